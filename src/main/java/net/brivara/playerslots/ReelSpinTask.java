package net.brivara.playerslots;

import net.brivara.playerslots.u3b6.u3b4.u3b4;
import net.brivara.playerslots.u3b6.u3b4.u3b5;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Spins reels once per period and locks them from left to right, at most one per run. When the
 * last reel locks, the result is computed and paid.
 */
class ReelSpinTask extends BukkitRunnable {

    int reelsStopped;
    final u3b5 machine;
    final int[][] reels;
    final int[] targets;
    final Location location;
    final Sound stopSound;
    final u3b4 session;
    final Sound spinSound;
    final net.brivara.playerslots.u3b6.u3b4.u3c3 active;
    final SlotManager manager;

    ReelSpinTask(SlotManager manager, u3b5 machine, int[][] reels, int[] targets, Location location, Sound stopSound, u3b4 session, Sound spinSound, net.brivara.playerslots.u3b6.u3b4.u3c3 active) {
        reelsStopped = 0;
        this.manager = manager;
        this.machine = machine;
        this.reels = reels;
        this.targets = targets;
        this.location = location;
        this.stopSound = stopSound;
        this.session = session;
        this.spinSound = spinSound;
        this.active = active;
    }

    @Override
    public void run() {

        // shift all the reels that need shifting
        for (int i = reelsStopped; i < machine.ε; i++)
            manager.blocks.β(reels[i]);

        // Only the leftmost spinning reel is tested, so a later reel that already matches keeps
        // spinning until its turn.
        if (reels[reelsStopped][1] == targets[reelsStopped]) {
            net.brivara.playerslots.u3b6.u3c3.β(location, stopSound, 1.0F);
            reelsStopped++;
        }

        manager.blocks.ε(session);

        net.brivara.playerslots.u3b6.u3c3.β(location, spinSound, 2.0F);

        // Cancelled before finishSpin, so the task cannot run again while the payout is handled.
        if (reelsStopped >= reels.length) {
            cancel();
            active.β(net.brivara.playerslots.u3b6.u3c3.δ(targets));
            manager.finishSpin(session);
        }

    }
}
