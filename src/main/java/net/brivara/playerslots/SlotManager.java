package net.brivara.playerslots;

import static java.lang.String.format;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.brivara.playerslots.u3b6.u3b2_2;
import net.brivara.playerslots.u3b6.u3b4.u3b2;
import net.brivara.playerslots.u3b6.u3b4.u3b4;
import net.brivara.playerslots.u3b6.u3b4.u3b5;
import net.brivara.playerslots.u3b6.u3b4.u3b6;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * Tracks pending creations keyed by player UUID, play confirmations keyed by session.τ(), and
 * running games keyed by session.τ().
 */
public class SlotManager {

    final net.brivara.playerslots.u3b6.u3c3 blocks;
    final PlayerSlots plugin;

    private final NamespacedKey key;

    private final Map pendingCreations = new HashMap<>();
    private final Map confirmations = new HashMap<>();
    private final Map sessions = new HashMap<>();

    private Map machineTypes;

    public SlotManager(PlayerSlots plugin) {
        this.plugin = plugin;
        this.blocks = new net.brivara.playerslots.u3b6.u3c3();
        this.key = new NamespacedKey(plugin, "slot-machine");
    }

    public void abortSessions() {

        // Gives back the two amounts startGame withdraws, maxPayout and the machine's β. Each
        // session is then marked ABORTED so finishSpin pays nothing again.
        for (net.brivara.playerslots.u3b6.u3b4.u3c3 active : (Collection<net.brivara.playerslots.u3b6.u3b4.u3c3>) sessions.values()) {

            if (active.θ() != u3b2.PLAYING)
                continue;

            plugin.getLogger().warning(u3b2_2.ABORT_SESSIONS.toString());

            float max = maxPayout(active.σ());

            OfflinePlayer player = Bukkit.getOfflinePlayer(active.τ());
            plugin.getEconomy().depositPlayer(player, max);
            plugin.getEconomy().depositPlayer(active.δ(), active.σ().β);

            active.β(u3b2.ABORTED);
        }
    }

    public void reload() {
        plugin.reloadConfig();
        // Replaces the whole map. Sessions whose type name is no longer present will look up null.
        machineTypes = plugin.getHandler().β();
    }

    /**
     * A result missing from machine.τ pays 0. Example: result multiplier 5, bet 10, streak
     * multiplier 1.5 gives 75.
     */
    private float payout(u3b5 machine, u3b6 result, float bet, int streak) {

        if (result == u3b6.LOSS)
            return 0;

        // result multiplier * bet * streak multiplier
        return ((float)machine.τ.getOrDefault(result, 0.F)) * bet * (Float) machine.ε().get(streak);
    }

    public void startCreate(Player player, String type) {

        final u3b5 machine;

        if ((machine = (u3b5) getMachineTypes().get(type)) == null) {
            blocks.δ(player, format(u3b2_2.NOT_FOUND.toString(), type));
            return;
        }

        blocks.δ(player, format(u3b2_2.PRE_CREATE.toString(), plugin.getEconomy().format(machine.δ)));

        pendingCreations.put(player.getUniqueId(), type);

        // Expires after 300 ticks (15 s at 20 ticks/s). A repeat call does not renew the time: the
        // earlier timer still removes the entry.
        Tasks.runLater(() -> pendingCreations.remove(player.getUniqueId()), 20 * 15);
    }

    public boolean tryCreate(Player player, Block block) {

        String type;

        // Removed up front, so any failure below ends the pending creation and the player must
        // start over.
        if ((type = (String) pendingCreations.remove(player.getUniqueId())) == null)
            return false;

        if (!blocks.δ(block))
            return blocks.δ(player, u3b2_2.CREATE_WRONG_BLOCK.toString());

        u3b5 machine = (u3b5) getMachineTypes().get(type);

        // Both checks run against the same balance, so it must cover the larger of the two
        // amounts, not their sum. Only machine.δ is withdrawn.
        float max = maxPayout(machine) * 3;

        // the creator needs to be able to afford three times the maximum payout per spin

        if (!plugin.getEconomy().has(player, max))
            return blocks.δ(player, format(u3b2_2.NEED_TO_CREATE.toString(), plugin.getEconomy().format(max)));

        if (!plugin.getEconomy().has(player, machine.δ))
            return blocks.δ(player, format(u3b2_2.CANT_AFFORD_CREATE.toString(), plugin.getEconomy().format(machine.δ)));

        plugin.getEconomy().withdrawPlayer(player, machine.δ);

        u3b4 session = new u3b4(type, UUID.randomUUID(), player.getUniqueId());

        session.β(machine);
        session.β(block);

        // Stored on the block under the "slot-machine" key; getSession reads it back with the same
        // key.
        blocks.β(block, key, session.toString());
        blocks.β(session);

        blocks.β(player, u3b2_2.CREATED.toString());

        return true;
    }

    /**
     * Free when no game is recorded or the recorded one is IDLE; an IDLE entry is dropped here. A
     * busy machine returns false with no message when the caller is its current player.
     */
    private boolean checkAvailable(u3b4 session, Player player) {

        net.brivara.playerslots.u3b6.u3b4.u3c3 active;

        if ((active = (net.brivara.playerslots.u3b6.u3b4.u3c3) sessions.get(session.τ())) == null)
            return true;

        if (active.θ() == u3b2.IDLE) {
            sessions.remove(session.τ());
            return true;
        }

        // a game is running; only other players are told the machine is busy

        if (!active.δ().getUniqueId().equals(player.getUniqueId()))
            blocks.β(player, u3b2_2.BUSY.toString());

        return false;
    }

    public boolean tryPlay(Player player, u3b4 session) {

        // Using any machine while a creation is pending cancels the creation, and that click does
        // not play.
        if (pendingCreations.remove(player.getUniqueId()) != null)
            return false;

        final u3b5 machine;

        if ((machine = (u3b5) machineTypes.get(session.σ())) == null)
            return !blocks.δ(player, format(u3b2_2.NOT_FOUND.toString(), session.σ()));

        if (!player.hasPermission(plugin.getName() + ".play"))
            return !blocks.δ(player, u3b2_2.NO_PERMISSIONS.toString());

        if (session.π().equals(player.getUniqueId()))
            return !blocks.β(player, u3b2_2.PLAY_SELF.toString());

        // check if we can start a new game

        if (!checkAvailable(session, player))
            return false;

        // prep for confirmations

        if (!confirmations.containsKey(session.τ()))
            confirmations.put(session.τ(), new ArrayList<>());

        if (!plugin.getEconomy().has(player, machine.β))
            return !blocks.β(player, format(u3b2_2.CANT_AFFORD.toString(), plugin.getEconomy().format(machine.β)));

        // Availability is checked before the player's balance, so a busy machine never reports
        // that the player can't afford it.
        return confirmPlay(player, session);
    }

    /**
     * Two-step play. The first click lists the player for 1200 ticks; a second click within that
     * time starts the game. The owner's cover is rechecked on every click.
     */
    public boolean confirmPlay(Player player, u3b4 session) {

        u3b5 machine = (u3b5) machineTypes.get(session.σ());

        float max = maxPayout(machine);

        OfflinePlayer pOwner = Bukkit.getOfflinePlayer(session.π());

        if (!plugin.getEconomy().has(pOwner, max)) { // the owner can't cover the maximum payout
            // A null owner means the out-of-order notice is only written to the block and no
            // message is sent. Returns true without starting a game.
            markOutOfOrder(session, null);
            return true;
        }

        blocks.β(session.β(), net.brivara.playerslots.u3b6.u3c3.δ(session));

        // confirming phase

        List list = (List) confirmations.get(session.τ());

        if (!list.contains(player.getUniqueId())) {

            list.add(player.getUniqueId());

            // Removes by player UUID from the list captured here, even if a game has already
            // started.
            Tasks.runLater(() -> list.remove(player.getUniqueId()), 20 * 60);

            return blocks.δ(player, format(u3b2_2.PRESS_AGAIN_TO_PLAY.toString(), plugin.getEconomy().format(machine.β)));
        }

        // start game

        startGame(player, session);
        return true;
    }

    /**
     * The owner's maximum payout is held for the whole spin; finishSpin returns what the player
     * did not win.
     */
    public void startGame(Player player, u3b4 session) {

        u3b5 machine = (u3b5) machineTypes.get(session.σ());
        float max = maxPayout(machine);

        OfflinePlayer pOwner = Bukkit.getOfflinePlayer(session.π());

        // take the bet from the player and reserve the maximum payout from the owner

        plugin.getEconomy().withdrawPlayer(player, machine.β);
        plugin.getEconomy().withdrawPlayer(pOwner, max);

        UUID owner = session.π();
        // Every row is replaced in startReels before it is read.
        int[][] block = new int[machine.ε][machine.θ.size()];

        net.brivara.playerslots.u3b6.u3c3 util = blocks;

        session.β(new net.brivara.playerslots.u3b6.u3b4.u3c3(machine, owner, player, block, net.brivara.playerslots.u3b6.u3c3.β(machine.ε, machine.ζ())));


        // From here checkAvailable treats the machine as busy, and isActive keeps the reel, blink
        // and payout tasks running.
        sessions.put(session.τ(), session.δ());

        blocks.β(player, format(u3b2_2.START_GAME.toString(), plugin.getEconomy().format(machine.β)));
        startReels(session, machine);
    }

    // get the maximum possible payout for the machine

    public float maxPayout(u3b5 machine) {
        // The best outcome at the base bet and streak 0. The same value is reserved from the owner
        // and tested by the out-of-order checks.
        return payout(machine, blocks.δ(machine), machine.β, 0);
    }


    void removeSessionLater(u3b4 session, int t) {
        Tasks.runLater(() -> sessions.remove(session.τ()), t);
    }

    /**
     * Becomes false once removeSessionLater has removed the session, which ends BlinkTask.
     */
    public boolean isActive(net.brivara.playerslots.u3b6.u3b4.u3c3 active) {
        return active != null && sessions.containsValue(active);
    }

    public void markOutOfOrder(u3b4 session, OfflinePlayer pOwner) {
        blocks.β(session.β(), "[Out of order]");
        if (pOwner instanceof Player)
            blocks.δ((Player) pOwner, u3b2_2.OUT_OF_ORDER.toString());
    }


    private void startReels(u3b4 session, u3b5 machine) {
        net.brivara.playerslots.u3b6.u3b4.u3c3 active = session.δ();

        int[][] b = active.β;
        int[] target = active.ζ();
        Location loc = active.δ().getLocation();
        Sound stop = (Sound) machine.ζ.get(net.brivara.playerslots.u3b6.u3b6.REEL_LOCK);
        Sound spin = (Sound) machine.ζ.get(net.brivara.playerslots.u3b6.u3b6.SPIN);

        // Each row is shifted until index 1 holds that reel's target. ReelSpinTask then stops a
        // reel only when index 1 matches again.
        for (int col = 0; col < b.length; col++) {
            b[col] = blocks.δ(machine.θ.size());
            while (b[col][1] != target[col])
                blocks.β(b[col]);
        }

        // First run after 1 tick, then every machine.φ ticks.
        new ReelSpinTask(this, machine, b, target, loc, stop, session, spin, active).runTaskTimer(plugin, 1, machine.φ);

    }

    final void finishSpin(u3b4 session) {

        u3b5 machine = (u3b5) machineTypes.get(session.σ());

        net.brivara.playerslots.u3b6.u3b4.u3c3 active = session.δ();

        // sessions aborted on shutdown have already been refunded

        if (active.θ() == u3b2.ABORTED)
            return;

        Player player = active.δ();
        OfflinePlayer pOwner = Bukkit.getOfflinePlayer(session.π());

        // basic payout

        net.brivara.playerslots.u3b6.u3b4.u3b8 reelResult = active.ε();

        float winnings = payout(machine, reelResult.ε, machine.β, reelResult.δ);
        // The owner gets back the reserve minus the winnings, plus the bet. Example: max 100,
        // winnings 30, bet 10 gives the owner 80. A loss returns max plus bet, here 110.
        float rest = maxPayout(machine) - winnings + machine.β;

        if (winnings > 0) {

            plugin.getEconomy().depositPlayer(player, winnings);

            active.β(u3b2.DISPLAY_WIN);

            startPayoutCount(session, machine, winnings);

            if (pOwner instanceof Player)
                blocks.δ((Player) pOwner, format(u3b2_2.PLAYER_WON.toString(), player.getName(), plugin.getEconomy().format(winnings)));


        } else {

            net.brivara.playerslots.u3b6.u3c3.β(player, (Sound) machine.ζ.get(net.brivara.playerslots.u3b6.u3b6.LOSE), 1.F);

            if (pOwner instanceof Player)
                blocks.δ((Player) pOwner, format(u3b2_2.PLAYER_LOST.toString(), plugin.getEconomy().format(machine.β)));

            // On a loss the session is removed after 5 ticks. On a win, PayoutTask removes it when
            // counting ends.
            Tasks.runLater(() -> removeSessionLater(session, 0), 5L);

        }

        // give the owner the reserved payout minus the winnings, plus the bet

        plugin.getEconomy().depositPlayer(pOwner, rest);

        // the owner can no longer cover the maximum payout
        if (!plugin.getEconomy().has(pOwner, maxPayout(machine)))
            markOutOfOrder(session, pOwner);

    }

    public void startBlink(u3b4 session) {

        int[][] b = session.δ().β;
        int[] streaks = session.δ().ε().β;

        net.brivara.playerslots.u3b6.u3b4.u3c3 active = session.δ();
        new BlinkTask(this, streaks, active, session, b).runTaskTimer(plugin, 4, 6);

    }

    public void startPayoutCount(u3b4 session, u3b5 machine, float winnings) {

        Player player = session.δ().δ();

        startBlink(session);

        new PayoutTask(this, player, machine, winnings, session).runTaskTimer(plugin, 4, 1);

    }

    public Map getMachineTypes() {
        return machineTypes;
    }

    /**
     * The machine is re-attached from the current machineTypes on every lookup, so a type removed
     * by reload leaves it null.
     */
    public u3b4 getSession(Block block) {

        u3b4 session;

        // get session

        if ((session = blocks.β(block, key)) != null)
            session.β((u3b5) getMachineTypes().get(session.σ()));

        return session;
    }
}
