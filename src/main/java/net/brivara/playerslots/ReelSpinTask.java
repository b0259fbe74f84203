/*
 * Animates a spin, one scheduler run at a time, and locks the reels left to right onto a payline
 * fixed before the spin. Each run rotates every reel still moving and locks the leftmost moving
 * reel once its row 1 shows its target. It then redraws and plays the spin sound. After the last
 * lock it stores the evaluated result on the session and calls finishSpin.
 */
package net.brivara.playerslots;

import net.brivara.playerslots.u3b6.SlotUtils;
import net.brivara.playerslots.u3b6.u3b4.Slot;
import net.brivara.playerslots.u3b6.u3b4.SlotMachineType;
import net.brivara.playerslots.u3b6.u3b4.SlotSession;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.scheduler.BukkitRunnable;

class ReelSpinTask extends BukkitRunnable {

    int reelsStopped;
    final SlotMachineType machine;
    final int[][] reels;
    final int[] targets;
    final Location location;
    final Sound stopSound;
    final Slot slot;
    final Sound spinSound;
    final SlotSession active;
    final SlotManager manager;

    ReelSpinTask(SlotManager manager, SlotMachineType machine, int[][] reels, int[] targets, Location location, Sound stopSound, Slot slot, Sound spinSound, SlotSession active) {
        reelsStopped = 0;
        this.manager = manager;
        this.machine = machine;
        this.reels = reels;
        this.targets = targets;
        this.location = location;
        this.stopSound = stopSound;
        this.slot = slot;
        this.spinSound = spinSound;
        this.active = active;
    }

    @Override
    public void run() {

        // shift all the reels that need shifting
        for (int i = reelsStopped; i < machine.reels; i++)
            manager.util.rotate(reels[i]);

        // At most one reel locks per run, and only the leftmost unlocked one. The end check below
        // runs in the same pass, so reelsStopped is never used to index past the last reel.
        if (reels[reelsStopped][1] == targets[reelsStopped]) {
            SlotUtils.playSound(location, stopSound, 1.0F);
            reelsStopped++;
        }

        manager.util.showLast(slot);

        SlotUtils.playSound(location, spinSound, 2.0F);

        if (reelsStopped >= reels.length) {
            cancel();
            active.setResult(SlotUtils.evaluate(targets));
            manager.finishSpin(slot);
        }

    }
}
