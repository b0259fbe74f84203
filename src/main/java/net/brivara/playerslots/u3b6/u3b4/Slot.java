/*
 * Represents one placed slot machine. The type name, the slot's own UUID and the owner UUID are
 * fixed when the slot is constructed. The block, the current session and the machine type are
 * attached later through setters. describe and toString print the identity fields, and getInfo
 * also reads the attached machine type to show the cost.
 */
package net.brivara.playerslots.u3b6.u3b4;

import java.util.UUID;

import net.brivara.playerslots.PlayerSlots;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;

public class Slot {

    private final String slotType;
    private final UUID uuid;
    private final UUID ownerUUID;

    /**
     * These three fields are transient, so default serialization skips them; after deserialization
     * they stay null until the setters assign them again.
     */
    private transient Block block;
    private transient SlotSession session;
    private transient SlotMachineType machineType;

    public Slot(String slotType, UUID uuid, UUID ownerUUID){
        this.uuid = uuid;
        this.ownerUUID = ownerUUID;
        this.slotType = slotType;

    }


    public Block getBlock() {
        return block;
    }

    public void setBlock(Block block) {
        this.block = block;
    }

    public SlotSession getSession() {
        return session;
    }

    public void setSession(SlotSession session) {
        this.session = session;
    }

    public String describe(){
        // Prints the word null in place of a session when none is attached, so a slot with no
        // session can still be described.
        return String.format("uuid: %s\nowner: %s\ntype: %s\nsession %s", getUuid().toString(), getOwnerUUID().toString(), getSlotType(), session != null ? session.toString() : "null");
    }


    public String getInfo(){
        // Requires setMachineType to have run first, because it reads machineType.cost. The owner
        // name comes from the server's offline-player lookup, and the cost is formatted by the
        // plugin's economy.
        return String.format("Owner: %s\n Cost: %s", Bukkit.getOfflinePlayer(getOwnerUUID()).getName(),
                PlayerSlots.getInstance().getEconomy().format(machineType.cost));
    }

    public SlotMachineType getMachineType() {
        return machineType;
    }

    public void setMachineType(SlotMachineType machineType) {
        this.machineType = machineType;
    }

    @Override
    public String toString() {
        return "{" + "slotType=" + getSlotType() + ", uuid=" + getUuid() + ", ownerUUID=" + getOwnerUUID() + '}';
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
