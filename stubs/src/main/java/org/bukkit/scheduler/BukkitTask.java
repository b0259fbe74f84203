/* Stand-in for the Bukkit/Spigot API type of the same name: only the members that PlayerSlots and bStats call. */
package org.bukkit.scheduler;

public interface BukkitTask {

    int getTaskId();

    void cancel();
}
