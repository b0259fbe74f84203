/* Stand-in for the Bukkit/Spigot API type of the same name: only the members that PlayerSlots and bStats call. */
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {

    String getName();

    UUID getUniqueId();
}
