/*
 * Runs the slot machine life cycle against a Vault economy: creating machines on signs, asking for
 * a second press before play, holding the bet and the owner's reserve during a spin, then settling
 * and cleaning up. Creation runs startCreate and then tryCreate. Play runs tryPlay, confirmPlay
 * and startGame, which launches ReelSpinTask; that task calls finishSpin, and a win there starts
 * the blink and payout tasks. An entry in the sessions map marks a machine busy, and the tasks
 * stop once their session is gone from it.
 */
package net.brivara.playerslots;

import static java.lang.String.format;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.brivara.playerslots.u3b6.Message;
import net.brivara.playerslots.u3b6.SlotEvent;
import net.brivara.playerslots.u3b6.SlotUtils;
import net.brivara.playerslots.u3b6.u3b4.SlotState;
import net.brivara.playerslots.u3b6.u3b4.Slot;
import net.brivara.playerslots.u3b6.u3b4.SlotMachineType;
import net.brivara.playerslots.u3b6.u3b4.SlotResult;
import net.brivara.playerslots.u3b6.u3b4.SlotResultCombo;
import net.brivara.playerslots.u3b6.u3b4.SlotSession;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * Tracks pending creations keyed by player UUID, play confirmations keyed by slot.getUuid(), and
 * running games keyed by slot.getUuid().
 */
public class SlotManager {

    /**
     * Package visible so that the spin, blink and payout tasks draw through this same helper.
     */
    final SlotUtils util;
    final PlayerSlots plugin;

    private final NamespacedKey key;

    /**
     * Maps a player UUID to the machine type name they asked to create. The entry is consumed by
     * tryCreate or tryPlay, or dropped after 15 seconds.
     */
    private final Map<UUID, String> pendingCreations = new HashMap<>();
    /**
     * Maps a slot UUID to the players who pressed once and are still inside their 60 second
     * confirmation window.
     */
    private final Map<UUID, List<UUID>> confirmations = new HashMap<>();
    /**
     * Maps a slot UUID to its current session. An entry makes the machine busy unless its state is
     * IDLE.
     */
    private final Map<UUID, SlotSession> sessions = new HashMap<>();

    /**
     * Null until reload runs at the end of onEnable, and replaced as a whole on every reload.
     */
    private Map<String, SlotMachineType> machineTypes;

    public SlotManager(PlayerSlots plugin) {
        this.plugin = plugin;
        this.util = new SlotUtils();
        this.key = new NamespacedKey(plugin, "slot-machine");
    }

    public void abortSessions() {

        // Gives back the two amounts startGame withdraws, maxPayout and the machine's cost. Each
        // session is then marked ABORTED so finishSpin pays nothing again.
        for (SlotSession active : sessions.values()) {

            // Only sessions mid-spin still hold withdrawn money. Sessions in DISPLAY_WIN were
            // already settled by finishSpin.
            if (active.getState() != SlotState.PLAYING)
                continue;

            plugin.getLogger().warning(Message.ABORT_SESSIONS.toString());

            // Recomputed from the machine type rather than read from the session.
            float max = maxPayout(active.getMachineType());

            OfflinePlayer pOwner = Bukkit.getOfflinePlayer(active.getOwnerUUID());
            plugin.getEconomy().depositPlayer(pOwner, max);
            plugin.getEconomy().depositPlayer(active.getPlayer(), active.getMachineType().cost);

            active.setState(SlotState.ABORTED);
        }
    }

    /**
     * Rereads the config file and rebuilds the type map. Slots find their type by name, so a type
     * that disappears makes tryPlay report NOT_FOUND for its machines.
     */
    public void reload() {
        plugin.reloadConfig();
        machineTypes = plugin.getHandler().load();
    }

    /**
     * A result missing from machine.winMultipliers pays 0. Example: result multiplier 5, bet 10, streak
     * multiplier 1.5 gives 75.
     */
    private float payout(SlotMachineType machine, SlotResult result, float bet, int streak) {

        // A loss returns before any lookup, so LOSS needs no entry in winMultipliers.
        if (result == SlotResult.LOSS)
            return 0;

        // result multiplier * bet * streak multiplier
        return machine.winMultipliers.getOrDefault(result, 0.F) * bet * machine.getSymbolMultipliers().get(streak);
    }

    /**
     * First step of creation. It remembers the requested type for 20 * 15 ticks (15 seconds at 20
     * ticks per second) so that the next block given to tryCreate can become that machine.
     */
    public void startCreate(Player player, String type) {

        final SlotMachineType machine;

        // An unknown type stores nothing, so the later tryCreate returns false.
        if ((machine = getMachineTypes().get(type)) == null) {
            util.sendPrefixedMessage(player, format(Message.NOT_FOUND.toString(), type));
            return;
        }

        util.sendPrefixedMessage(player, format(Message.PRE_CREATE.toString(), plugin.getEconomy().format(machine.creationFee)));

        pendingCreations.put(player.getUniqueId(), type);

        Tasks.runLater(() -> pendingCreations.remove(player.getUniqueId()), 20 * 15);
    }

    public boolean tryCreate(Player player, Block block) {

        String type;

        // The pending entry is consumed before any check, so any failed attempt needs a new
        // startCreate.
        if ((type = pendingCreations.remove(player.getUniqueId())) == null)
            return false;

        if (!util.isEmptySign(block))
            return util.sendPrefixedMessage(player, Message.CREATE_WRONG_BLOCK.toString());

        SlotMachineType machine = getMachineTypes().get(type);

        // Both checks run against the same balance, so it must cover the larger of the two
        // amounts, not their sum. Only machine.creationFee is withdrawn.
        float max = maxPayout(machine) * 3;

        // the creator needs to be able to afford three times the maximum payout per spin

        if (!plugin.getEconomy().has(player, max))
            return util.sendPrefixedMessage(player, format(Message.NEED_TO_CREATE.toString(), plugin.getEconomy().format(max)));

        // Example: with a maximum payout of 50 and a fee of 20, a balance of 150 passes both
        // checks and leaves 130 after the withdrawal.
        if (!plugin.getEconomy().has(player, machine.creationFee))
            return util.sendPrefixedMessage(player, format(Message.CANT_AFFORD_CREATE.toString(), plugin.getEconomy().format(machine.creationFee)));

        plugin.getEconomy().withdrawPlayer(player, machine.creationFee);

        // A fresh random id keys this machine in the confirmations and sessions maps. The creator
        // is recorded as owner.
        Slot slot = new Slot(type, UUID.randomUUID(), player.getUniqueId());

        slot.setMachineType(machine);
        slot.setBlock(block);

        // Stored on the block under the "slot-machine" key; getSlot reads it back with the same
        // key.
        util.setStoredData(block, key, slot.toString());
        util.spin(slot);

        util.sendActionBar(player, Message.CREATED.toString());

        return true;
    }

    /**
     * A machine is free when it has no session or its session is IDLE. An IDLE entry is dropped
     * here so that startGame can register the new one.
     */
    private boolean checkAvailable(Slot slot, Player player) {

        SlotSession active;

        if ((active = sessions.get(slot.getUuid())) == null)
            return true;

        if (active.getState() == SlotState.IDLE) {
            sessions.remove(slot.getUuid());
            return true;
        }

        // a game is running; only other players are told the machine is busy

        if (!active.getPlayer().getUniqueId().equals(player.getUniqueId()))
            util.sendActionBar(player, Message.BUSY.toString());

        return false;
    }

    /**
     * Checks run in order: a pending creation, type, permission, ownership, availability and the
     * player's balance for the bet. Only then does confirmPlay decide whether to ask again or
     * start.
     */
    public boolean tryPlay(Player player, Slot slot) {

        // A player with a pending creation is not treated as playing, and that pending creation is
        // discarded.
        if (pendingCreations.remove(player.getUniqueId()) != null)
            return false;

        final SlotMachineType machine;

        if ((machine = machineTypes.get(slot.getSlotType())) == null)
            return !util.sendPrefixedMessage(player, format(Message.NOT_FOUND.toString(), slot.getSlotType()));

        // The node is the plugin's name followed by ".play".
        if (!player.hasPermission(plugin.getName() + ".play"))
            return !util.sendPrefixedMessage(player, Message.NO_PERMISSIONS.toString());

        if (slot.getOwnerUUID().equals(player.getUniqueId()))
            return !util.sendActionBar(player, Message.PLAY_SELF.toString());

        // check if we can start a new game

        if (!checkAvailable(slot, player))
            return false;

        // prep for confirmations

        if (!confirmations.containsKey(slot.getUuid()))
            confirmations.put(slot.getUuid(), new ArrayList<>());

        if (!plugin.getEconomy().has(player, machine.cost))
            return !util.sendActionBar(player, format(Message.CANT_AFFORD.toString(), plugin.getEconomy().format(machine.cost)));

        // confirmPlay reads this slot's confirmation list without a null check, which is why the
        // list is created above before any path can reach it.
        return confirmPlay(player, slot);
    }

    /**
     * Checks the owner's balance against the maximum payout on every press and starts nothing if
     * it falls short. A player's first press records them and asks for a second press. A press
     * while recorded starts the game.
     */
    public boolean confirmPlay(Player player, Slot slot) {

        SlotMachineType machine = machineTypes.get(slot.getSlotType());

        float max = maxPayout(machine);

        OfflinePlayer pOwner = Bukkit.getOfflinePlayer(slot.getOwnerUUID());

        if (!plugin.getEconomy().has(pOwner, max)) { // the owner can't cover the maximum payout
            // Null skips the owner message, so only the sign text changes.
            markOutOfOrder(slot, null);
            return true;
        }

        // Rewriting the title also replaces an earlier out-of-order text once the owner can cover
        // the payout again.
        util.writeSign(slot.getBlock(), SlotUtils.formatTitle(slot));

        // confirming phase

        List<UUID> list = confirmations.get(slot.getUuid());

        if (!list.contains(player.getUniqueId())) {

            list.add(player.getUniqueId());

            // Removal is 20 * 60 ticks, or 60 seconds, later. startGame does not remove the
            // player, so further presses inside that window start games with no second press.
            Tasks.runLater(() -> list.remove(player.getUniqueId()), 20 * 60);

            return util.sendPrefixedMessage(player, format(Message.PRESS_AGAIN_TO_PLAY.toString(), plugin.getEconomy().format(machine.cost)));
        }

        // start game

        startGame(player, slot);
        return true;
    }

    /**
     * Withdraws the bet from the player and the maximum payout from the owner as a reserve, with
     * no balance check of its own. It then creates the session with weighted symbol indices,
     * registers it and starts the reels.
     */
    public void startGame(Player player, Slot slot) {

        SlotMachineType machine = machineTypes.get(slot.getSlotType());
        float max = maxPayout(machine);

        OfflinePlayer pOwner = Bukkit.getOfflinePlayer(slot.getOwnerUUID());

        // take the bet from the player and reserve the maximum payout from the owner

        plugin.getEconomy().withdrawPlayer(player, machine.cost);
        plugin.getEconomy().withdrawPlayer(pOwner, max);

        UUID owner = slot.getOwnerUUID();
        // These row arrays are placeholders; startReels replaces each one with a shuffled reel.
        int[][] grid = new int[machine.reels][machine.symbols.size()];

        slot.setSession(new SlotSession(machine, owner, player, grid, SlotUtils.weightedIndices(machine.reels, machine.getSymbolWeight())));


        // Registering before startReels matters because the tasks use isActive, which looks for
        // this entry, and because it makes checkAvailable report the machine busy.
        sessions.put(slot.getUuid(), slot.getSession());

        util.sendActionBar(player, format(Message.START_GAME.toString(), plugin.getEconomy().format(machine.cost)));
        startReels(slot, machine);
    }

    // get the maximum possible payout for the machine

    public float maxPayout(SlotMachineType machine) {
        // Streak index 0 on the highest outcome at the machine's cost. This value is reserved in
        // startGame, refunded in abortSessions and settled in finishSpin, and is recomputed from
        // the current machine type each time.
        return payout(machine, util.highestOutcome(machine), machine.cost, 0);
    }


    /**
     * Removing the entry frees the machine for checkAvailable and makes isActive false, which
     * stops a running BlinkTask on its next run.
     */
    void removeSessionLater(Slot slot, int t) {
        Tasks.runLater(() -> sessions.remove(slot.getUuid()), t);
    }

    /**
     * Matches the session object itself, so a newer session on the same slot does not keep an
     * older task running.
     */
    public boolean isActive(SlotSession active) {
        return active != null && sessions.containsValue(active);
    }

    /**
     * Only an owner who is online is messaged. The sign keeps this text until confirmPlay writes
     * the title again.
     */
    public void markOutOfOrder(Slot slot, OfflinePlayer pOwner) {
        util.writeSign(slot.getBlock(), "[Out of order]");
        if (pOwner instanceof Player)
            util.sendPrefixedMessage((Player) pOwner, Message.OUT_OF_ORDER.toString());
    }


    /**
     * Each reel becomes a shuffled index array and is rotated until row 1 holds that reel's
     * payline symbol, so the grid starts on the same outcome ReelSpinTask later stops at.
     */
    private void startReels(Slot slot, SlotMachineType machine) {
        SlotSession active = slot.getSession();

        int[][] grid = active.grid;
        int[] target = active.getPayline();
        Location loc = active.getPlayer().getLocation();
        Sound stop = machine.sounds.get(SlotEvent.REEL_LOCK);
        Sound spin = machine.sounds.get(SlotEvent.SPIN);

        for (int col = 0; col < grid.length; col++) {
            grid[col] = util.shuffledIndices(machine.symbols.size());
            while (grid[col][1] != target[col])
                util.rotate(grid[col]);
        }

        // First run after 1 tick, then every machine.spinCount ticks.
        new ReelSpinTask(this, machine, grid, target, loc, stop, slot, spin, active).runTaskTimer(plugin, 1, machine.spinCount);

    }

    /**
     * Called by ReelSpinTask once every reel has locked. It settles the money and then starts
     * either the win display or the session cleanup after a loss.
     */
    final void finishSpin(Slot slot) {

        SlotMachineType machine = machineTypes.get(slot.getSlotType());

        SlotSession active = slot.getSession();

        // sessions aborted on shutdown have already been refunded

        if (active.getState() == SlotState.ABORTED)
            return;

        Player player = active.getPlayer();
        OfflinePlayer pOwner = Bukkit.getOfflinePlayer(slot.getOwnerUUID());

        // basic payout

        SlotResultCombo reelResult = active.getResult();

        float winnings = payout(machine, reelResult.result, machine.cost, reelResult.symbol);
        // Example: with a cost of 10 and a maximum payout of 50, a win of 20 gives the owner back
        // 50 - 20 + 10 = 40, a net loss of 10. A loss gives back 60, a net gain of the bet.
        float rest = maxPayout(machine) - winnings + machine.cost;

        // settled, win or loss: no longer PLAYING, so abortSessions refunds nothing; busy until removed
        active.setState(SlotState.DISPLAY_WIN);

        if (winnings > 0) {

            plugin.getEconomy().depositPlayer(player, winnings);

            // Session removal on a win is left to PayoutTask, when its count finishes.
            startPayoutCount(slot, machine, winnings);

            if (pOwner instanceof Player)
                util.sendPrefixedMessage((Player) pOwner, format(Message.PLAYER_WON.toString(), player.getName(), plugin.getEconomy().format(winnings)));


        } else {

            SlotUtils.playSound(player, machine.sounds.get(SlotEvent.LOSE), 1.F);

            if (pOwner instanceof Player)
                util.sendPrefixedMessage((Player) pOwner, format(Message.PLAYER_LOST.toString(), plugin.getEconomy().format(machine.cost)));

            // The delayed removal is itself queued from a task 5 ticks later, so after a loss the
            // machine stays busy for at least those 5 ticks.
            Tasks.runLater(() -> removeSessionLater(slot, 0), 5L);

        }

        // give the owner the reserved payout minus the winnings, plus the bet

        plugin.getEconomy().depositPlayer(pOwner, rest);

        // the owner can no longer cover the maximum payout
        if (!plugin.getEconomy().has(pOwner, maxPayout(machine)))
            markOutOfOrder(slot, pOwner);

    }

    /**
     * Result positions hold -1 for reels that did not win, which BlinkTask skips. The blink starts
     * after 4 ticks and redraws every 6.
     */
    public void startBlink(Slot slot) {

        int[][] grid = slot.getSession().grid;
        int[] streaks = slot.getSession().getResult().positions;

        SlotSession active = slot.getSession();
        new BlinkTask(this, streaks, active, slot, grid).runTaskTimer(plugin, 4, 6);

    }

    /**
     * Both tasks start after 4 ticks. The count runs every tick and removes the session when it
     * ends, so a short count can stop the blink before all of its redraws.
     */
    public void startPayoutCount(Slot slot, SlotMachineType machine, float winnings) {

        Player player = slot.getSession().getPlayer();

        startBlink(slot);

        new PayoutTask(this, player, machine, winnings, slot).runTaskTimer(plugin, 4, 1);

    }

    public Map<String, SlotMachineType> getMachineTypes() {
        return machineTypes;
    }

    /**
     * Returns null when the block holds no stored slot. Otherwise it attaches the machine type by
     * name, which may be null if that type is no longer loaded, and any running session.
     */
    public Slot getSlot(Block block) {

        Slot slot;

        // get slot

        if ((slot = util.loadSlot(block, key)) != null) {
            slot.setMachineType(getMachineTypes().get(slot.getSlotType()));
            slot.setSession(sessions.get(slot.getUuid()));
        }

        return slot;
    }
}
