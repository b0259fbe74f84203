/* Stand-in for the Bukkit/Spigot API type of the same name: only the members that PlayerSlots and bStats call. */
package org.bukkit.block;

import org.bukkit.Material;

public interface Block {

    Material getType();

    BlockState getState();
}
