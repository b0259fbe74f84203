/* Stand-in for the Bukkit/Spigot API type of the same name: only the members that PlayerSlots and bStats call. */
package org.bukkit.block;

public interface Sign extends TileState {

    String[] getLines();

    void setLine(int index, String line);
}
