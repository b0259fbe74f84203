/*
 * Makes the winning reels of a finished spin blink by redrawing the machine on each scheduler run
 * with an alternating label on every winning reel. Reels marked -1 keep a null label. The task
 * ends when its session leaves the manager.
 */
package net.brivara.playerslots;

import net.brivara.playerslots.u3b6.u3b4.Slot;
import net.brivara.playerslots.u3b6.u3b4.SlotSession;

import org.bukkit.scheduler.BukkitRunnable;

class BlinkTask extends BukkitRunnable {

    int ticks = 0;
    final String[] labels;
    final int[] winningReels;
    final SlotSession active;
    final Slot slot;
    final int[][] reels;
    final SlotManager manager;

    BlinkTask(SlotManager manager, int[] winningReels, SlotSession active, Slot slot, int[][] reels) {
        this.manager = manager;
        this.winningReels = winningReels;
        this.active = active;
        this.slot = slot;
        this.reels = reels;
        labels = new String[winningReels.length];
    }

    @Override
    public void run() {

        // The label frames are drawn on ticks 0 through 6, seven in all. On the next run the task
        // stops and redraws with no labels so no underline is left showing. It also stops this way
        // as soon as the session is no longer registered.
        if (!manager.isActive(active) || ticks > 6) {
            cancel();
            manager.util.display(slot, reels, null);
            return;
        }

        for (int i = 0; i < winningReels.length; i++) {
            if (winningReels[i] != -1) // only if a reel is winning
                labels[i] = ticks % 2 == 0 ? "\u00a7n" : ""; // alternate between underline and nothing
        }
        manager.util.display(slot, reels, labels);

        ticks++;
    }
}
