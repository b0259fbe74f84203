/*
 * Tracks one player's play on a machine of a given type. It keeps the grid and payline it receives
 * and creates its own random UUID. The state starts at PLAYING, and a result combo can be attached
 * later. Equality and hashing depend only on that UUID.
 */
package net.brivara.playerslots.u3b6.u3b4;

import java.util.Objects;
import java.util.UUID;

import org.bukkit.entity.Player;

public class SlotSession {

    private final Player player;
    /**
     * This field is public and holds the same array that was passed in, so any change to its rows
     * shows through to every holder of the reference.
     */
    public final int[][] grid;
    private final int[] payline;
    private final SlotMachineType machineType;
    private final UUID ownerUUID;
    /**
     * Each new session starts in PLAYING. setState assigns any value without checking the move
     * between states.
     */
    private SlotState state = SlotState.PLAYING;
    private SlotResultCombo result;
    private final UUID sessionUuid;

    public UUID getSessionUuid() {
        return sessionUuid;
    }

    public SlotSession(SlotMachineType machineType, UUID ownerUUID, Player player, int[][] grid, int[] payline) {
        this.ownerUUID = ownerUUID;
        this.machineType = machineType;
        this.player = player;
        this.grid = grid;
        this.payline = payline;
        // Each instance gets a fresh random id. Two sessions with identical fields are still
        // unequal, because their ids differ.
        this.sessionUuid = UUID.randomUUID();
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

    public int[] getPayline() {
        return payline;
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
        SlotSession other = (SlotSession) o;
        return sessionUuid.equals(other.sessionUuid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sessionUuid);
    }

    public SlotState getState() {
        return state;
    }

    public void setState(SlotState state) {
        this.state = state;
    }

    public SlotMachineType getMachineType() {
        return machineType;
    }

    public UUID getOwnerUUID() {
        return ownerUUID;
    }


}
