/* Stand-in for the Bukkit/Spigot API type of the same name: only the members that PlayerSlots and bStats call. */
package org.bukkit;

public interface World {

    void playSound(Location location, Sound sound, float volume, float pitch);
}
