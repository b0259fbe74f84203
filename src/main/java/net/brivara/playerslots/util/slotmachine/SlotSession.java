/*
 * Tracks one play of a machine by one player: the type, the owner, the reels shown on the sign and
 * the drawn symbol indices. A new session's status is PLAYING, and its result stays null until
 * setResult is called; both can then change. Two sessions are equal only when they share the
 * random sessionUUID made in the constructor, so a set or map keeps each session apart even when
 * their reels or results match. toString reads the player, so the player must not be null.
 */
package net.brivara.playerslots.util.slotmachine;

import java.util.Objects;
import java.util.UUID;

import org.bukkit.entity.Player;

public class SlotSession {

    private final Player player;
    /**
     * Indexed [reel][row]. Util.setSign reads rows 0–2 from it, so each reel needs at least three
     * entries.
     */
    public final int[][] reels;
    private final int[] RNG;
    private final SlotMachineType type;
    private final UUID ownerUUID;
    private SessionStatus status = SessionStatus.PLAYING;
    private SlotResultCombo result;
    private final UUID sessionUUID;

    public UUID getSessionUUID() {
        return sessionUUID;
    }

    public SlotSession(SlotMachineType type, UUID ownerUUID,  Player player, int[][] reels, int[] rng) {
        this.ownerUUID = ownerUUID;
        this.type = type;
        this.player = player;
        this.reels = reels;
        this.RNG = rng;
        sessionUUID = UUID.randomUUID();
    }

    public Player getPlayer() {
        return player;
    }

    public SlotResultCombo getResult() {
        return result;
    }

    public void setResult(SlotResultCombo result) {
        this.result = result;
    }

    public int[] getRNG() {
        return RNG;
    }


    @Override
    public String toString() {
        // The result prints as "null" while none has been set.
        return String.format("player-name: %s\nplayer-uuid: %s\nResult: %s", player.getName(), player.getUniqueId(), result);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SlotSession that = (SlotSession) o;
        return sessionUUID.equals(that.sessionUUID);
    }

    @Override
    public int hashCode() {
        // Only sessionUUID, as in equals, so the hash stays the same while the session changes.
        return Objects.hash(sessionUUID);
    }

    public SessionStatus getStatus() {
        return status;
    }

    public void setStatus(SessionStatus status) {
        this.status = status;
    }

    public SlotMachineType getType() {
        return type;
    }

    public UUID getOwnerUUID() {
        return ownerUUID;
    }
}
