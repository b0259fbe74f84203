/*
 * Helpers for sign-based slot machines: chat and action-bar output, payout tables, random reel
 * generation, win scoring and drawing results onto a sign. spin builds one shuffled symbol column
 * per reel and passes it to display, which writes a title line and three symbol rows. evaluate
 * scores an array of symbol indices by its longest run of equal neighbours. Strings go into a
 * sign's persistent data container through setStoredData, and loadSlot reads them back as JSON
 * through readStoredData. The random helpers share one static Random, except randomFloat.
 */
package net.brivara.playerslots.u3b6;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Random;

import net.brivara.playerslots.PlayerSlots;
import net.brivara.playerslots.u3b6.u3b4.Slot;
import net.brivara.playerslots.u3b6.u3b4.SlotMachineType;
import net.brivara.playerslots.u3b6.u3b4.SlotResult;
import net.brivara.playerslots.u3b6.u3b4.SlotResultCombo;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.block.TileState;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class SlotUtils {

	private static final Random random = new Random();

	private final Gson gson = new GsonBuilder().create();

	/**
	 * Shared by every call to buildPayoutTable, so all payout tables use the same formatting
	 * settings.
	 */
	private static final TableFormatter formatter = new TableFormatter(0, "...", "§7");

	public static boolean sendActionBar(Player player, String message) {
		player.spigot().sendMessage(ChatMessageType.ACTION_BAR,
				TextComponent.fromLegacyText(message));
		return true;
	}

	public static boolean sendPrefixedMessage(Player player, String message) {
		player.sendMessage(String.format("%s §7%s", getPrefix(), message));
		return true;
	}

	public static String buildPayoutTable(SlotMachineType machineConfig) {
		Economy eco = PlayerSlots.getInstance().getEconomy();

		// One header row plus one row per symbol, and one label column plus one column per outcome
		// that has a multiplier.
		String[][] stringArray = new String[machineConfig.symbols.size() + 1][machineConfig.winMultipliers.size() + 1];

		String[] outcomeStrings = new String[machineConfig.winMultipliers.size() + 1];
		outcomeStrings[0] = "§f";
		int index = 1;
		// Header cells follow SlotResult declaration order. The loop below uses the same order, so
		// each payout cell sits under its header.
		for (SlotResult outcome : SlotResult.values()) {
			if (machineConfig.winMultipliers.containsKey(outcome)) {
				outcomeStrings[index++] = "§f" + "X" + outcome.value;
			}
		}
		stringArray[0] = outcomeStrings;

		for (int i = 0; i < machineConfig.symbols.size(); i++) {
			String[] symbolRow = new String[machineConfig.winMultipliers.size() + 1];
			// If symbolColorCodes is shorter than symbols, get(i) throws here.
			symbolRow[0] = "§" + machineConfig.symbolColorCodes.get(i) + machineConfig.symbols.get(i);

			int payIndex = 1;
			for (SlotResult outcome : SlotResult.values()) {
				if (machineConfig.winMultipliers.containsKey(outcome)) {
					// Each cell is the outcome payout times cost times the factor at the same index
					// as the symbol.
					symbolRow[payIndex++] = "§" + machineConfig.symbolColorCodes.get(i) +
							eco.format(machineConfig.winMultipliers.get(outcome)
									* machineConfig.cost
									* machineConfig.getSymbolMultipliers().get(i));
				}
			}

			stringArray[i + 1] = symbolRow;
		}

		return formatter.format(stringArray);
	}

	/**
	 * Walks the enum from the last declared constant back to the first and returns the first one
	 * that has a multiplier. If none has one, the result is LOSS.
	 */
	public SlotResult highestOutcome(SlotMachineType config) {
		for (int i = SlotResult.values().length - 1; i >= 0; i--) {
			SlotResult outcome = SlotResult.values()[i];
			if (config.winMultipliers.containsKey(outcome)) {
				return outcome;
			}
		}
		return SlotResult.LOSS;
	}

	/**
	 * Cycles through the sixteen characters and wraps to the start when they run out. For amount
	 * 18 the result is all sixteen, then 'a' and 'b'.
	 */
	public static List<Character> hexChars(int amount) {
		List<Character> hexChars = new ArrayList<>();

		String str = "abcdef0123456789";

		for (int i = 0; i < amount; i++) {
			if (i >= str.length()) {
				// Resetting i keeps the loop running after wrapping. Only the size check below
				// stops it once the list has more than sixteen entries.
				i = 0;
			}
			if (hexChars.size() >= amount) {
				return hexChars;
			}
			hexChars.add(str.charAt(i));
		}
		return hexChars;
	}

	/**
	 * Adds the same filler reference amount times. It does not make separate copies.
	 */
	public static <T> void fillCollection(Collection<T> c, int amount, T filler) {
		for (int i = 0; i < amount; i++) {
			c.add(filler);
		}
	}

	public int[] shuffledIndices(int itemCount) {
		int[] indices = new int[itemCount];
		for (int i = 0; i < itemCount; i++) {
			indices[i] = i;
		}

		// Each position is swapped with a position drawn from the whole array. The result is still
		// a permutation of 0..itemCount-1.
		for (int i = 0; i < indices.length; i++) {
			int randomIndex = random.nextInt(indices.length);
			int temp = indices[randomIndex];
			indices[randomIndex] = indices[i];
			indices[i] = temp;
		}
		return indices;
	}

	public void setStoredData(Block signBlock, NamespacedKey namespacedKey, String data) {
		TileState tileState = (TileState) signBlock.getState();
		tileState.getPersistentDataContainer().set(namespacedKey, PersistentDataType.STRING, data);
		// getState returns a snapshot, so the stored value reaches the world only through update.
		tileState.update();
	}

	public static boolean isSignBlock(Block block) {
		// Matches any material name ending in SIGN, such as OAK_SIGN or OAK_WALL_SIGN.
		return block.getType().toString().endsWith("SIGN");
	}

	public boolean isEmptySign(Block block) {
		if (!isSignBlock(block)) {
			return false;
		}
		String[] lines = ((Sign) block.getState()).getLines();
		for (String line : lines) {
			if (line.length() > 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The total weight is summed once, and each of the itemCount entries is drawn on its own.
	 */
	public static int[] weightedIndices(int itemCount, List<Float> weights) {
		float totalWeight = (float) weights.stream().mapToDouble(d -> d).sum();
		int[] indices = new int[itemCount];
		for (int i = 0; i < itemCount; i++) {
			indices[i] = pickWeightedIndex(totalWeight, weights);
		}
		return indices;
	}

	private static int pickWeightedIndex(float totalWeight, List<Float> weights) {
		// The roll is in [0, total). Take weights [1, 3] and a roll of 2.5: subtracting 1 leaves
		// 1.5, and subtracting 3 goes below zero, so the pick is index 1.
		float roll = random.nextFloat() * totalWeight;
		for (int i = 0; i < weights.size(); i++) {
			roll -= weights.get(i);
			if (roll < 0) {
				return i;
			}
		}
		// Reached only if rounding never takes the roll below zero. An empty weight list returns
		// -1.
		return weights.size() - 1;
	}

	public Slot loadSlot(Block block, NamespacedKey key) {
		String storedData = readStoredData(block, key);
		// With no stored string, Gson returns null, and the caller gets null. The block is not
		// part of the JSON, so it is attached afterwards.
		Slot slot = gson.fromJson(storedData, Slot.class);
		if (slot != null) {
			slot.setBlock(block);
		}
		return slot;
	}

	public String readStoredData(Block block, NamespacedKey namespacedKey) {
		if (!isSignBlock(block)) {
			return null;
		}
		PersistentDataContainer container = ((TileState) block.getState()).getPersistentDataContainer();

		if (!container.has(namespacedKey, PersistentDataType.STRING)) {
			return null;
		}
		return container.get(namespacedKey, PersistentDataType.STRING);
	}

	public static void playSound(Player player, Sound sound, float pitch) {
		player.getWorld().playSound(player.getLocation(), sound, 1, pitch);
	}

	public static void playSound(Location l, Sound sound, float pitch) {
		l.getWorld().playSound(l, sound, 1, pitch);
	}

	public void spin(final Slot slot) {
		// display reads rows 0 to 2 of every reel, so the machine needs at least three symbols.
		int[][] spinIndices = new int[slot.getMachineType().reels][];
		for (int i = 0; i < spinIndices.length; i++) {
			spinIndices[i] = shuffledIndices(slot.getMachineType().symbols.size());
		}
		display(slot, spinIndices);
	}

	public void writeSign(Block block, String... data) {
		writeSign(((Sign) block.getState()), data);
	}

	public void writeSign(Sign sign, String... data) {
		for (int i = 0; i < data.length; i++) {
			// An empty string leaves that sign line unchanged instead of clearing it.
			if (!data[i].isEmpty()) {
				sign.setLine(i, data[i]);
			}
		}
		sign.update();
	}

	public static float randomFloat(float max) {
		return (float) (Math.random() * max);
	}

	public void rotate(final int[] strip) {
		// Shifts every entry right by one and moves the last to the front, so [0, 1, 2] becomes
		// [2, 0, 1]. An empty array throws.
		final int lastIndex = strip[strip.length - 1];
		for (int i = strip.length - 1; i > 0; i--) {
			strip[i] = strip[i - 1];
		}
		strip[0] = lastIndex;
	}

	// The outcome is picked by the longest run of equal adjacent symbols
	public static SlotResultCombo evaluate(final int[] spin) {
		final int[] matchingSymbolsIndices = new int[spin.length];
		Arrays.fill(matchingSymbolsIndices, -1);

		int count = 0;
		int type = -1;
		int repeats = 0;
		// repeats counts the equal adjacent pairs in the current run. For [2, 2, 2, 5] it reaches
		// 2, giving marks [2, 2, 2, -1], type 2 and outcome values()[2].
		for (int i = 0; i < spin.length - 1; i++) {
			if (spin[i] == spin[i + 1]) {
				repeats++;
			} else {
				repeats = 0;
			}
			// The comparison is strict, so a later run that only ties keeps the earlier marks.
			// With no pair at all, type stays -1 and the outcome is values()[0].
			if (repeats > count) {
				// A longer run drops the marks of an earlier one and marks every reel of its own.
				Arrays.fill(matchingSymbolsIndices, -1);
				Arrays.fill(matchingSymbolsIndices, i - repeats + 1, i + 1, spin[i]);
				type = spin[i];
				if (i < spin.length - 1) {
					matchingSymbolsIndices[i + 1] = spin[i + 1];
				}
				count = repeats;
			}
		}
		// The ordinal equals the pair count, so SlotResult must declare at least spin.length
		// constants.
		SlotResult outcome = SlotResult.values()[count];
		return new SlotResultCombo(matchingSymbolsIndices, type, outcome);
	}

	public static String formatTitle(Slot slot) {
		return String.format("§6§l%s", slot.getSlotType().replace("_", " "));
	}

	public static String getPrefix() {
		return String.format("§6[%s]§r", PlayerSlots.getInstance().getName());
	}

	public void showLast(Slot slot) {
		display(slot, slot.getSession().grid);
	}

	public void display(Slot slot, int[][] spin) {
		display(slot, spin, null);
	}

	public void display(Slot slot, int[][] spin, String[] decorations) {
		if (!isSignBlock(slot.getBlock())) {
			return;
		}

		List<Character> symbols = slot.getMachineType().symbols;
		List<Character> colors = slot.getMachineType().symbolColorCodes;
		SlotMachineType machineSettings = slot.getMachineType();

		Sign sign = (Sign) slot.getBlock().getState();

		String[] res = new String[4];

		res[0] = formatTitle(slot);

		for (int y = 0; y < 3; y++) {
			StringBuilder line = new StringBuilder();

			//Left-hand text on the middle row
			if (y == 1 && spin.length <= 5) {
				line.append("§f").append(machineSettings.startChar).append("§r ");
			}

			for (int x = 0; x < spin.length; x++) {
				int symbolIndex = spin[x][y];
				char symbol = symbols.get(symbolIndex);
				// A symbol without a colour code falls back to colour '0'.
				char color = symbolIndex >= colors.size() ? '0' : colors.get(symbolIndex);

				String decoration = "";
				// Decorations apply only to the middle row and are indexed by reel. They sit
				// between the colour code and the symbol.
				if (decorations != null && y == 1 && decorations[x] != null) {
					decoration = decorations[x];
				}
				line.append(String.format("§%c%s%c§r", color, decoration, symbol));
				if (!(x == spin.length - 1)) {
					line.append(" ");
				}
			}
			//Right-hand text on the middle row
			if (y == 1 && spin.length <= 5) {
				line.append(" §f").append(machineSettings.endChar).append("§r");
			}
			res[y + 1] = line.toString();
		}
		writeSign(sign, res);
	}
}
