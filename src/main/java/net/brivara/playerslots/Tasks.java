/*
 * Static helpers that schedule plugin work on the server scheduler. The plugin reference is read
 * once when the class loads, so it is usable only after onEnable has set the instance.
 */
package net.brivara.playerslots;

import java.util.function.Consumer;

import org.bukkit.scheduler.BukkitRunnable;

public class Tasks {

    private static final PlayerSlots plugin = PlayerSlots.getInstance();

    public static void runLater(Runnable runnable, long delay) {
        plugin.getServer().getScheduler().runTaskLater(plugin, runnable, delay);
    }

    public void runTimer(BukkitRunnable runnable, long period) {
        runnable.runTaskTimer(plugin, 0, period);
    }

    public void runRepeating(Consumer<BukkitRunnable> consumer) {
        // -1 means no run limit, with one run every 20 ticks starting without delay.
        runRepeating(consumer, -1, 20, 0);
    }

    public static void runRepeating(Consumer<BukkitRunnable> consumer, long maxRuns, long period, long delay) {
        new RepeatingTask(consumer, maxRuns).runTaskTimer(plugin, delay, period);
    }

}
