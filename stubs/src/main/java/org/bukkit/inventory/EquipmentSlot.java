/* Stand-in for the Bukkit/Spigot API type of the same name: only the members that PlayerSlots and bStats call. */
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND, OFF_HAND
}
