/*
 * Animates the payout after a win. Each tick it raises a shown amount toward the winnings, plays a
 * cash-out sound at the player and writes the amount to their action bar. The money is deposited
 * before this task starts, so the count only changes what is displayed. Reaching the total ends
 * the task and schedules removal of the session, which frees the machine.
 */
package net.brivara.playerslots;

import net.brivara.playerslots.u3b6.Message;
import net.brivara.playerslots.u3b6.u3b4.Slot;
import net.brivara.playerslots.u3b6.u3b4.SlotMachineType;
import net.brivara.playerslots.u3b6.SlotEvent;
import net.brivara.playerslots.u3b6.SlotUtils;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

class PayoutTask extends BukkitRunnable {

    float displayed = 0.0F;
    boolean firstTick = true;
    final Player player;
    final SlotMachineType machine;
    final float winnings;
    final Slot slot;
    final SlotManager manager;

    PayoutTask(SlotManager manager, Player player, SlotMachineType machine, float winnings, Slot slot) {
        this.manager = manager;
        this.player = player;
        this.machine = machine;
        this.winnings = winnings;
        this.slot = slot;
    }

    @Override
    public void run() {

        if (firstTick) {
            SlotUtils.playSound(player, machine.sounds.get(SlotEvent.WIN), 2.0F);
            firstTick = false;
        }

        // count up in steps of 15% of the winnings below 30, otherwise 5%
        displayed += SlotUtils.randomFloat(winnings * (winnings < 30 ? .15F : .05F));

        SlotUtils.playSound(player.getLocation(), machine.sounds.get(SlotEvent.CASH_OUT), 2.0F);

        // Clamping before the last action bar update makes the final message show the exact
        // winnings rather than an overshoot.
        if (displayed >= winnings) {
            displayed = winnings;
            cancel();

            manager.removeSessionLater(slot, 0);
        }

        SlotUtils.sendActionBar(player, String.format(Message.WON.toString(), manager.plugin.getEconomy().format(displayed)));

    }
}
