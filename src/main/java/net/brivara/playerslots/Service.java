/*
 * Runs sign-based slot machines that one player owns and other players play, with all money moved
 * through the plugin's economy. A player first asks to create a machine of a named type, then
 * clicks an empty sign while that request is pending, and tryCreate stores the machine on the
 * block under one namespaced key. Play goes through tryPlay, then tryPlay2 (a press-twice
 * confirmation), then play, spin and results, and a win also runs showWin and showCombo. The
 * owner's jackpot and the player's cost are withdrawn before the reels spin, then settled in
 * results or refunded by abortSessions. The sessions map keeps a machine busy until a scheduled
 * removal clears it.
 */
package net.brivara.playerslots;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.brivara.playerslots.util.Message;
import net.brivara.playerslots.util.SoundType;
import net.brivara.playerslots.util.Util;
import net.brivara.playerslots.util.slotmachine.SessionStatus;
import net.brivara.playerslots.util.slotmachine.SlotMachine;
import net.brivara.playerslots.util.slotmachine.SlotMachineType;
import net.brivara.playerslots.util.slotmachine.SlotResult;
import net.brivara.playerslots.util.slotmachine.SlotResultCombo;
import net.brivara.playerslots.util.slotmachine.SlotSession;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class Service {

    private final Util util;
    private final PlayerSlots main;
    private final NamespacedKey slotMachineKey;

    /**
     * Maps a player to the type name they asked to create; the entry is consumed by the next
     * tryCreate or tryPlay, or dropped by the delayed removal.
     */
    private final Map<UUID, String> playerCreationList = new HashMap<>();
    /**
     * Per machine UUID, the players who have pressed once and are waiting to confirm; a press by a
     * listed player starts a game.
     */
    private final Map<UUID, List<UUID>> activePlayers = new HashMap<>();
    /**
     * Machine UUID to its current session; while an entry exists and is not IDLE, canUse blocks
     * other players, and isActive stops the combo animation once it is removed.
     */
    private final Map<UUID, SlotSession> sessions = new HashMap<>();

    /**
     * Assigned only in reload, so reload must run before any type lookup or these methods read a
     * null map.
     */
    private Map<String, SlotMachineType> slotTypes;

    public Service(PlayerSlots main) {
        this.main = main;
        util = new Util();
        // The same key is used by tryCreate to write block data and by getSlotMachine to read it
        // back.
        slotMachineKey = new NamespacedKey(main, "slot-machine");
    }

    /**
     * Refunds only PLAYING sessions: the owner gets the jackpot and the player the cost, exactly
     * what play withdrew. ABORTED then makes a later results call return without paying again.
     */
    public void abortSessions() {

        for (SlotSession session : sessions.values()) {

            if (session.getStatus() != SessionStatus.PLAYING)
                continue;

            main.getLogger().warning(Message.ABORT_SESSIONS.toString());

            float payBack = getJackPot(session.getType());
            OfflinePlayer owner = Bukkit.getOfflinePlayer(session.getOwnerUUID());

            main.getEconomy().depositPlayer(owner, payBack);
            main.getEconomy().depositPlayer(session.getPlayer(), session.getType().cost);
            session.setStatus(SessionStatus.ABORTED);
        }
    }

    public void reload() {
        main.reloadConfig();
        this.slotTypes = main.getFileManager().getTypes();
    }

    /**
     * LOSS pays nothing; otherwise the payout is win multiplier times bet times the symbol's
     * multiplier. Example: multiplier 3, bet 5 and symbol multiplier 2 give 30, and a result with
     * no configured multiplier pays 0.
     */
    private float getPrice(SlotMachineType type, SlotResult result, float bet, int symbol) {
        if (result == SlotResult.LOSS)
            return 0.0f;

        return type.winMultipliers.getOrDefault(result, 0.0f) * bet * type.getSymbolMultipliers().get(symbol);
    }

    public void createGame(Player player, String game) {

        SlotMachineType type = getSlotTypes().get(game);

        if (type == null) {
            Util.sendChatMessagePrefix(player, String.format(Message.NOT_FOUND.toString(), game));
            return;
        }

        Util.sendChatMessagePrefix(player, String.format(Message.PRE_CREATE.toString(), main.getEconomy().format(type.creationFee)));
        playerCreationList.put(player.getUniqueId(), game);
        // 300 ticks is 15 seconds at the normal 20 ticks per second; after that a sign click no
        // longer creates a machine.
        Run.later(() -> playerCreationList.remove(player.getUniqueId()), 300); // 15 sec
    }

    public boolean tryCreate(Player player, Block block) {

        // Removing the entry first means a failed attempt, such as a wrong block or too little
        // money, also cancels the pending creation.
        String slotTypeName = playerCreationList.remove(player.getUniqueId());
        if (slotTypeName == null)
            return false;

        if (!util.isEmptySign(block))
            return Util.sendChatMessagePrefix(player, Message.CREATE_WRONG_BLOCK.toString());

        SlotMachineType type = getSlotTypes().get(slotTypeName);

        // The creator must hold three jackpots, though only the fee is taken here; the jackpot
        // itself is withdrawn from the owner for each game in play.
        float requiredStartingBalance = getJackPot(type) * 3;

        if (!main.getEconomy().has(player, requiredStartingBalance))
            return Util.sendChatMessagePrefix(player, String.format(Message.NEED_TO_CREATE.toString(), main.getEconomy().format(requiredStartingBalance)));

        if (!main.getEconomy().has(player, type.creationFee))
            return Util.sendChatMessagePrefix(player, String.format(Message.CANT_AFFORD_CREATE.toString(), main.getEconomy().format(type.creationFee)));

        main.getEconomy().withdrawPlayer(player, type.creationFee);

        SlotMachine slotMachine = new SlotMachine(slotTypeName, UUID.randomUUID(), player.getUniqueId());
        slotMachine.setType(type);
        slotMachine.setBlock(block);

        // Stores the serialized machine in the block's data, which getSlotMachine later reads
        // back.
        util.setData(block, slotMachineKey, slotMachine.toString());

        util.initSign(slotMachine);
        Util.sendMessage(player, Message.CREATED.toString());
        return true;
    }

    /**
     * A missing or IDLE session frees the machine, and an IDLE one is dropped. Any other status
     * blocks play, and only a different player is told it is busy, so the current player's extra
     * clicks are ignored without a message.
     */
    private boolean canUse(SlotMachine slotMachine, Player player) {

        SlotSession currentSession = sessions.get(slotMachine.getUuid());
        if (currentSession == null)
            return true;

        SessionStatus status = currentSession.getStatus();

        if (status == SessionStatus.IDLE) {
            sessions.remove(slotMachine.getUuid());
            return true;
        }

        if (!currentSession.getPlayer().getUniqueId().equals(player.getUniqueId()))
            Util.sendMessage(player, Message.BUSY.toString());

        return false;
    }

    public boolean tryPlay(Player player, SlotMachine slotMachine) {

        // Clicking an existing machine cancels a pending creation, and that click is not handled
        // as play.
        String slotTypeString = playerCreationList.remove(player.getUniqueId());
        if (slotTypeString != null)
            return false;

        SlotMachineType type = slotTypes.get(slotMachine.getSlotType());
        // The early exits return the negation of the message helper's result rather than a fixed
        // value.
        if (type == null)
            return !Util.sendChatMessagePrefix(player, String.format(Message.NOT_FOUND.toString(), slotMachine.getSlotType()));

        if (!player.hasPermission(main.getName() + ".play"))
            return !Util.sendChatMessagePrefix(player, Message.NO_PERMISSIONS.toString());

        if (slotMachine.getOwnerUUID().equals(player.getUniqueId()))
            return !Util.sendMessage(player, Message.PLAY_SELF.toString());

        if (!canUse(slotMachine, player))
            return false;

        // Creates the confirm list lazily; tryPlay2 reads it without a null check, so this must
        // run first.
        if (!activePlayers.containsKey(slotMachine.getUuid()))
            activePlayers.put(slotMachine.getUuid(), new ArrayList<>());

        if (!main.getEconomy().has(player, type.cost))
            return !Util.sendMessage(player, String.format(Message.CANT_AFFORD.toString(), main.getEconomy().format(type.cost)));

        return tryPlay2(player, slotMachine);
    }

    /**
     * On every press the owner must still cover one jackpot, otherwise the sign goes out of order
     * with no chat message, since null is passed as the player.
     */
    public boolean tryPlay2(Player player, SlotMachine slotMachine) {
        SlotMachineType type = slotTypes.get(slotMachine.getSlotType());
        float jackpot = getJackPot(type);

        OfflinePlayer owner = Bukkit.getOfflinePlayer(slotMachine.getOwnerUUID());

        if (!main.getEconomy().has(owner, jackpot)) {
            putOutOfOrder(slotMachine, null);
            return true;
        }

        util.setSign(slotMachine.getBlock(), Util.getHeader(slotMachine));

        List<UUID> activePlayers = this.activePlayers.get(slotMachine.getUuid());

        // On a first press the player is listed for 1200 ticks (one minute) and told the price,
        // and a press while listed plays. The entry is not cleared when a game starts, so later
        // presses in that minute play without asking again.
        if (!activePlayers.contains(player.getUniqueId())) {
            activePlayers.add(player.getUniqueId());
            Run.later(() -> activePlayers.remove(player.getUniqueId()), 1200);
            return Util.sendChatMessagePrefix(player, String.format(Message.PRESS_AGAIN_TO_PLAY.toString(), main.getEconomy().format(type.cost)));
        } else
            play(player, slotMachine);

        return true;
    }


    public void play(Player player, SlotMachine slotMachine) {
        SlotMachineType type = slotTypes.get(slotMachine.getSlotType());
        float jackpot = getJackPot(type);

        OfflinePlayer owner = Bukkit.getOfflinePlayer(slotMachine.getOwnerUUID());

        // The cost and the full jackpot are taken up front so the owner's largest possible payout
        // is held for the whole spin; results returns the unused part.
        main.getEconomy().withdrawPlayer(player, type.cost);
        main.getEconomy().withdrawPlayer(owner, jackpot);

        UUID ownerUUID = slotMachine.getOwnerUUID();
        // One row per reel; spin replaces each row with a fresh wheel, so these sizes are only
        // initial.
        int[][] reels = new int[type.reels][type.symbols.size()];

        // The RNG array holds one target symbol per reel and fixes the outcome before any
        // animation.
        slotMachine.setSlotSession(new SlotSession(type, ownerUUID, player, reels, Util.getRNG(type.reels, type.getSymbolWeights())));
        sessions.put(slotMachine.getUuid(), slotMachine.getSlotSession());
        Util.sendMessage(player, String.format(Message.START_GAME.toString(), main.getEconomy().format(type.cost)));
        spin(slotMachine, type);
    }

    /**
     * Prices the highest combo at the machine's cost using symbol 0's multiplier. Example: win
     * multiplier 10, cost 5 and symbol multiplier 2 give a jackpot of 100.
     */
    public float getJackPot(SlotMachineType type) {
        return getPrice(type, util.getHighestCombo(type), type.cost, 0);
    }

    private void invokeReset(SlotMachine slotMachine, int delayTicks) {
        // Removing the session frees the machine for canUse and makes isActive false, which ends
        // showCombo's loop.
        Run.later(() -> sessions.remove(slotMachine.getUuid()), delayTicks);
    }

    public boolean isActive(SlotSession slotSession) {
        return slotSession != null && sessions.containsValue(slotSession);
    }

    public void putOutOfOrder(SlotMachine slotMachine, OfflinePlayer offlinePlayer) {
        util.setSign(slotMachine.getBlock(), "[Out of order]");
        if (offlinePlayer instanceof Player)
            Util.sendChatMessagePrefix(((Player) offlinePlayer), Message.OUT_OF_ORDER.toString());
    }

    private void spin(SlotMachine slotMachine, SlotMachineType type) {

        SlotSession slotSession = slotMachine.getSlotSession();
        int[][] wheels = slotSession.reels;
        int[] rng = slotSession.getRNG();

        Location location = slotSession.getPlayer().getLocation();

        Sound reelLockSound = type.sounds.get(SoundType.REEL_LOCK);
        Sound reelSpinSound = type.sounds.get(SoundType.SPIN);

        // Each reel is turned until its target sits at index 1, the shown row, so once the timer
        // starts turning it, the reel must come back around to the target before it locks.
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = util.getWheel(type.symbols.size());
            while (wheels[i][1] != rng[i]) {
                util.rotate(wheels[i]);
            }
        }

        // Runs every type.speed ticks after a one-tick delay. Every unlocked reel turns each tick,
        // and at most the current reel locks per tick, so the reels stop left to right.
        new BukkitRunnable() {
            int wheelPlay = 0; // What wheel should be rotating

            @Override
            public void run() {
                for (int i = wheelPlay; i < type.reels; i++) //Only rotate the wheels that have not locked yet
                    util.rotate(wheels[i]);

                if (wheels[wheelPlay][1] == rng[wheelPlay]) { // If currently spinning reel reaches the target rng it eventually stops by incrementing the wheel index
                    Util.playSound(location, reelLockSound, 1);
                    wheelPlay++;
                }

                util.setSign(slotMachine);

                Util.playSound(location, reelSpinSound, 2);

                if (wheelPlay >= wheels.length) { // all wheels have locked
                    cancel();

                    // The result comes from the RNG targets, not from reading the wheels, so the
                    // animation cannot change the outcome.
                    slotSession.setResult(Util.getWinType(rng));

                    results(slotMachine);

                }
            }

        }.runTaskTimer(main, 1L, type.speed);


    }


    private void results(SlotMachine slotMachine) {
        SlotMachineType type = slotTypes.get(slotMachine.getSlotType());
        SlotSession slotSession = slotMachine.getSlotSession();

        if (slotSession.getStatus() == SessionStatus.ABORTED)
            return;

        Player player = slotSession.getPlayer();

        OfflinePlayer owner = Bukkit.getOfflinePlayer(slotMachine.getOwnerUUID());

        SlotResultCombo combo = slotMachine.getSlotSession().getResult();
        float win = getPrice(type, combo.result, type.cost, combo.symbol);

        // Owner settlement is the withheld jackpot minus the win, plus the player's cost. Example:
        // jackpot 100, cost 5 and win 20 give a payBack of 85, leaving the owner 15 down; a loss
        // gives 105, leaving them 5 up.
        float payBack = getJackPot(type) - win + type.cost;

        // settled, win or loss: no longer PLAYING, so abortSessions refunds nothing; busy until removed
        slotSession.setStatus(SessionStatus.DISPLAY_WIN);

        if (win > 0) {

            main.getEconomy().depositPlayer(player, win);
            showWin(slotMachine, type, win);

            if (owner instanceof Player)
                Util.sendChatMessagePrefix(((Player) owner), String.format(Message.PLAYER_WON.toString(), player.getName(), main.getEconomy().format(win)));

        } else {
            Util.playSound(player, type.sounds.get(SoundType.LOSE), 1f);
            if (owner instanceof Player)
                Util.sendChatMessagePrefix(((Player) owner), String.format(Message.PLAYER_LOST.toString(), main.getEconomy().format(type.cost)));

            // A loss has no count-up animation, so the session is removed after a short delay; a
            // win is reset by showWin when its count finishes.
            Run.later(() -> invokeReset(slotMachine, 0), 5);
        }

        main.getEconomy().depositPlayer(owner, payBack);

        // Checked after payBack, so the owner's new balance decides whether the next game could be
        // covered.
        if (!main.getEconomy().has(owner, getJackPot(type)))
            putOutOfOrder(slotMachine, owner);
    }

	/**
	 * Flashes an underline on the winning reel positions every 6 ticks after a 4-tick delay: even
	 * counts underline, odd counts clear, and positions of -1 are never marked. After count 6
	 * (seven frames), or once the session is gone, the sign is redrawn without indicators.
	 */
	public void showCombo(SlotMachine slotMachine) {
		int[][] reels = slotMachine.getSlotSession().reels;
		int[] combo = slotMachine.getSlotSession().getResult().positions;
		SlotSession session = slotMachine.getSlotSession();

		new BukkitRunnable() {
			int count = 0;
			final String[] indicator = new String[combo.length];

			@Override
			public void run() {

				if (!isActive(session) || count > 6) {
					cancel();
					util.setSign(slotMachine, reels, null);
					return;
				}

				for (int i = 0; i < combo.length; i++) {
					if (combo[i] == -1)
						continue;

					indicator[i] = (count % 2 == 0 ? "§n" : "");

				}

				util.setSign(slotMachine, reels, indicator);
				count++;
			}
		}.runTaskTimer(main, 4L, 6L);

	}

    public void showWin(SlotMachine slotMachine, SlotMachineType type, float winAmount) {

        Player player = slotMachine.getSlotSession().getPlayer();

        showCombo(slotMachine);

        // Counts a displayed amount up each tick by a random step based on 15% of the win when it
        // is under 30 and 5% otherwise, plays the win sound once, and shows the running total
        // every tick.
        new BukkitRunnable() {
            float amount = 0.0f;
            boolean first = true;

            @Override
            public void run() {

                if (first) {
                    Util.playSound(player, type.sounds.get(SoundType.WIN), 2);
                    first = false;
                }

                amount += Util.rand(winAmount * (winAmount < 30 ? 0.15F : 0.05F));

                Util.playSound(player.getLocation(), type.sounds.get(SoundType.CASH_OUT), 2f);

                // On reaching the total the amount is clamped to the exact win, the task stops and
                // the machine is freed; the message below still shows this final value.
                if (amount >= winAmount) {
                    amount = winAmount; // correct value because it will most likely never stop at winAmount
                    cancel();
                    invokeReset(slotMachine, 0);
                }


                Util.sendMessage(player, String.format(Message.WON.toString(), main.getEconomy().format(amount)));
            }
        }.runTaskTimer(main, 4L, 1L);
    }


    public Map<String, SlotMachineType> getSlotTypes() {
        return slotTypes;
    }

    /**
     * Reads the machine stored by tryCreate, or null if the block has none, and attaches the
     * currently loaded type so it reflects the latest reload.
     */
    public SlotMachine getSlotMachine(Block block) {
        SlotMachine slotMachine = util.getSlotMachine(block, slotMachineKey);
        if (slotMachine != null) {
            SlotMachineType type = getSlotTypes().get(slotMachine.getSlotType());
            slotMachine.setType(type);
        }
        return slotMachine;
    }
}
