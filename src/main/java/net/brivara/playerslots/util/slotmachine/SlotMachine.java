/*
 * Represents one slot machine placed on a sign. It holds its type name, its own UUID and its
 * owner's UUID, and these are the only fields Gson stores. The block, the current session and the
 * resolved SlotMachineType are transient: Gson leaves them out, so they must be set again after
 * loading. infoPlayer reads the type's cost, so it needs setType to have been called.
 */
package net.brivara.playerslots.util.slotmachine;

import java.util.UUID;

import net.brivara.playerslots.PlayerSlots;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;

public class SlotMachine {


    private final String slotType;
    private final UUID uuid, ownerUUID;

    private transient Block block;
    private transient SlotSession slotSession;
    private transient SlotMachineType type;

    public SlotMachine(String slotType, UUID slotUUID, UUID ownerUUID) {
        uuid = slotUUID;
        this.ownerUUID = ownerUUID;
        this.slotType = slotType;

    }

    public Block getBlock() {
        return block;
    }

    public void setBlock(Block block) {
        this.block = block;
    }

    public SlotSession getSlotSession() {
        return slotSession;
    }

    public void setSlotSession(SlotSession slotSession) {
        this.slotSession = slotSession;
    }

    public String infoAdmin() {
        // The session part prints the session's toString, or "null" when no session is set.
        return String.format("uuid: %s\nowner: %s\ntype: %s\nsession %s", getUuid().toString(), getOwnerUUID().toString(), getSlotType(), slotSession != null ? slotSession.toString() : "null");
    }
    public String infoPlayer() {
        // Looks up the owner's name through Bukkit's offline-player record and formats the cost
        // with the economy.
        return String.format("Owner: %s\n Cost: %s" , Bukkit.getOfflinePlayer(getOwnerUUID()).getName(), PlayerSlots.getInstance().getEconomy().format(type.cost));
    }

    public SlotMachineType getType() {
        return type;
    }

    public void setType(SlotMachineType type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "{" +
                "slotType=" + getSlotType() +
                ", uuid=" + getUuid() +
                ", ownerUUID=" + getOwnerUUID() +
                '}';
    }

    public String getSlotType() {
        return slotType;
    }

    public UUID getUuid() {
        return uuid;
    }

    public UUID getOwnerUUID() {
        return ownerUUID;
    }
}
