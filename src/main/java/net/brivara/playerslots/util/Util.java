/*
 * Collects the helpers for slot machines shown on sign blocks: player messages, the payout table,
 * reel shuffles and weighted draws, scoring a draw, and reading, writing and drawing signs. A
 * machine's data is a JSON string in the block's persistent data container: getData reads it,
 * getSlotMachine parses it with Gson and attaches the block, and setData writes a string back.
 * Sign text comes from initSign, or from a session's reels, through setSign, which turns symbol
 * indices into colored text on the sign's four lines. One static Random serves both the reel
 * shuffles and the weighted symbol draws.
 */
package net.brivara.playerslots.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Random;

import net.brivara.playerslots.PlayerSlots;
import net.brivara.playerslots.util.slotmachine.SlotMachine;
import net.brivara.playerslots.util.slotmachine.SlotMachineType;
import net.brivara.playerslots.util.slotmachine.SlotResult;
import net.brivara.playerslots.util.slotmachine.SlotResultCombo;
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

public class Util {

    /**
     * Shared by getWheel and getSymbol. rand uses Math.random instead.
     */
    private static final Random random = new Random();
    /**
     * Gson skips transient fields, so a parsed SlotMachine has no block, session or type until
     * they are set.
     */
    private final Gson gson = new GsonBuilder().create();

    private final static TableBuilder tableBuilder = new TableBuilder(0,"...", "§7");

    /**
     * Shows the text on the action bar, with legacy § color codes turned into components. Always
     * returns true.
     */
    public static boolean sendMessage(Player player, String message) {
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(message));
        return true;
    }

    /**
     * Puts the plugin's bracketed prefix before the text and shows the message in gray. Always
     * returns true.
     */
    public static boolean sendChatMessagePrefix(Player player, String message)  {
        String msg = String.format("%s §7%s" , getPrefixBrackets() , message);
        player.sendMessage(msg);
        return true;
    }

    /**
     * Row 0 is the header: an empty white cell, then "X" plus the value of each result that has a
     * multiplier. The columns follow SlotResult declaration order, so the header and the rows line
     * up. Each cell's payout is winMultiplier × cost × the symbol's multiplier. For example, cost
     * 10, a multiplier of 2 and a symbol multiplier of 1.5 give a formatted 30. symbolColorCodes
     * needs at least as many entries as symbols.
     */
    public static String buildTable(SlotMachineType type) {
        Economy eco = PlayerSlots.getInstance().getEconomy();
        String[][] tableData = new String[type.symbols.size() + 1][type.winMultipliers.size() + 1];
        String[] header = new String[type.winMultipliers.size() + 1];
        header[0] = "§f";
        int k = 1;
        for (SlotResult result : SlotResult.values()) {
            if (type.winMultipliers.containsKey(result)) {
                header[k++] = "§fX" + result.value;
            }
        }
        tableData[0] = header;

        for (int i = 0; i < type.symbols.size(); i++) {

            String[] row = new String[type.winMultipliers.size() + 1];
            row[0] = "§" + type.symbolColorCodes.get(i) + type.symbols.get(i);
            int j = 1;
            for (SlotResult result : SlotResult.values()) {
                if (type.winMultipliers.containsKey(result)) {
                    row[j++] = "§" + type.symbolColorCodes.get(i) + eco.format(type.winMultipliers.get(result) * type.cost * type.getSymbolMultipliers().get(i));
                }
            }
            tableData[i + 1] = row;
        }
        return tableBuilder.build(tableData);
    }

    /**
     * Walks SlotResult backwards from its last constant and returns the first one this type has a
     * multiplier for. If the type has none, it returns LOSS.
     */
    public SlotResult getHighestCombo(SlotMachineType type) {
        SlotResult highest = SlotResult.LOSS;

        for(int i = SlotResult.values().length - 1; i >= 0; i--) {
            SlotResult r = SlotResult.values()[i];
            if(type.winMultipliers.containsKey(r))
                return r;
        }
        return highest;
    }

    /**
     * Takes characters from the sixteen color codes in order and wraps around past the end. Size 3
     * gives a, b, c. Size 18 gives all sixteen, then a and b. Size 0 gives an empty list.
     */
    public static List<Character> getDefaultcolors(int size) {

        List<Character> colors = new ArrayList<>();
        String allColors = "abcdef0123456789";

        for (int i = 0; i < size; i++) {
            // Resetting i here starts the codes over, and the size check below ends the loop,
            // since i then never reaches size.
            if (i >= allColors.length())
                i = 0;
            if (colors.size() >= size)
                return colors;

            colors.add(allColors.charAt(i));
        }
        return colors;
    }

    /**
     * Adds the same element size times; a size of zero or less adds nothing.
     */
    public static void fill(Collection c, int size, Object e) {
        for (int i = 0; i < size; i++)
            c.add(e);
    }

    /**
     * Fills the array with 0..n-1, then swaps each slot with a random slot. Swaps only move
     * values, so the result is always a permutation with each symbol index appearing once.
     */
    public int[] getWheel(int symbolLength) {

        int[] wheel = new int[symbolLength];

        for (int i = 0; i < symbolLength; i++) {
            wheel[i] = i;
        }

        for (int i = 0; i < wheel.length; i++) {
            int randomIndexToSwap = random.nextInt(wheel.length);
            int temp = wheel[randomIndexToSwap];
            wheel[randomIndexToSwap] = wheel[i];
            wheel[i] = temp;
        }
        return wheel;
    }

    /**
     * getState returns a snapshot, so the value reaches the world only when update writes it back.
     * The block must be a tile entity for the cast to work.
     */
    public void setData(Block block, NamespacedKey key, String data) {
        TileState tileState = (TileState) block.getState();
        PersistentDataContainer pdc = tileState.getPersistentDataContainer();
        pdc.set(key, PersistentDataType.STRING, data);
        tileState.update();
    }

    /**
     * Matches any material whose name ends in SIGN, such as OAK_SIGN and OAK_WALL_SIGN.
     */
    public static boolean isSign(Block block) {
        return block.getType().toString().endsWith("SIGN");
    }

    /**
     * True only for a sign whose lines are all zero-length. Non-sign blocks give false.
     */
    public boolean isEmptySign(Block block) {
        if (!isSign(block))
            return false;

        Sign sign = (Sign) block.getState();

        for (String line : sign.getLines()) {
            if (line.length() > 0) return false;
        }

        return true;
    }

    /**
     * Sums the weights once, then makes size independent weighted draws. Each entry is an index
     * into weights.
     */
    public static int[] getRNG(int size, List<Float> weights) {

        float totalWeight = (float) weights.stream().mapToDouble(e -> e).sum();
        int[] rng = new int[size];
        for (int i = 0; i < size; i++) {
            rng[i] = getSymbol(totalWeight, weights);
        }
        return rng;
    }


    private static int getSymbol(float totalWeight, List<Float> weights) {
        // rand falls in [0, totalWeight). Each weight is subtracted in turn, and the index that
        // takes it below zero is picked. With weights [1, 3] and r = 0.5: rand = 2, then 1, then
        // −2, so index 1. A symbol's chance is its weight over the total.
        float r = random.nextFloat();
        float rand = r * totalWeight;
        for (int i = 0; i < weights.size(); i++) {
            rand -= weights.get(i);
            if (rand < 0) return i;
        }
        // This is reached only if no subtraction went below zero, for example through float
        // rounding near the total. The last symbol is then used.
        return weights.size() - 1;
    }

    /**
     * The result has only its block set. Its type and session stay null until the caller sets
     * them.
     */
    public SlotMachine getSlotMachine(Block block, NamespacedKey key) {
        String data = getData(block, key);
        SlotMachine slotMachine = gson.fromJson(data, SlotMachine.class);
        if(slotMachine != null)
            slotMachine.setBlock(block);

        return slotMachine;
    }

    /**
     * Returns null for a non-sign block or a missing key. Otherwise it returns the stored string,
     * which getSlotMachine parses as JSON.
     */
    public String getData(Block block, NamespacedKey key) {
        if (!isSign(block))
            return null;

        TileState tileState = (TileState) block.getState();
        PersistentDataContainer pdc = tileState.getPersistentDataContainer();

        if (!pdc.has(key, PersistentDataType.STRING))
            return null;

        return pdc.get(key, PersistentDataType.STRING);
    }

    /**
     * Plays at volume 1 at the player's location, so nearby players hear it too.
     */
    public static void playSound(Player player, Sound sound, float pitch) {
        player.getWorld().playSound(player.getLocation(), sound, 1, pitch);
    }
    public static void playSound(Location location, Sound sound, float pitch) {
        location.getWorld().playSound(location, sound, 1, pitch);
    }

    /**
     * Gives each reel its own shuffled wheel of every symbol index and then draws the sign.
     * setSign reads three rows per wheel, so the type needs at least three symbols.
     */
    public void initSign(SlotMachine slotMachine) {
        int[][] reels = new int[slotMachine.getType().reels][];
        for(int i = 0; i < reels.length; i++) {
            reels[i] = getWheel(slotMachine.getType().symbols.size());
        }
        setSign(slotMachine, reels);
    }

    public void setSign(Block block, String... lines) {
        Sign sign = (Sign) block.getState();
        setSign(sign, lines);
    }
    /**
     * Empty strings are skipped, so those lines keep their current text. update is needed to push
     * the snapshot's changes to the world.
     */
    public void setSign(Sign sign, String... lines) {
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].isEmpty()) continue;
            sign.setLine(i, lines[i]);
        }
        sign.update();
    }

    public static float rand(float max) {
        return (float) (Math.random() * max);
    }

    /**
     * Shifts every entry one place right, and the last moves to the front: [0,1,2] becomes
     * [2,0,1]. The array must not be empty.
     */
    public void rotate(int[] wheel) {
            int temp = wheel[wheel.length - 1];
            for(int i = wheel.length - 1; i > 0 ; i--) {
                wheel[i] = wheel[i - 1];
            }
            wheel[0] = temp;

    }


    /**
     * same counts the matching neighbour pairs in the current run, so a run of n equal symbols
     * reaches n−1. The longest run's count is used as an index into SlotResult.values(). Trace
     * [2,2,2,5]: same goes 1, 2, 0, so the result is values()[2], symbol is 2 and positions is
     * [2,2,2,−1]. Only a strictly longer run replaces the earlier one, so on a tie the first run
     * wins. With no matching pair the result is values()[0] and symbol is −1.
     */
    public static SlotResultCombo getWinType(int[] rng) {
        SlotResult result = SlotResult.LOSS;
        int[] positions = new int[rng.length];
        Arrays.fill(positions, -1);
        int biggestCombo = 0;
        int same = 0;

        int symbol = -1;
        for (int i = 0; i < rng.length - 1; i++) {
            if (rng[i] == rng[i + 1])
                same++;
            else
                same = 0;


            if (same > biggestCombo) {
                // A longer run drops the marks of an earlier one and marks every reel of its own.
                Arrays.fill(positions, -1);
                Arrays.fill(positions, i - same + 1, i + 1, rng[i]);
                symbol = rng[i];
                if(i < rng.length - 1)
                    positions[i + 1] = rng[i + 1];

                biggestCombo = same;
            }
        }
        result = SlotResult.values()[biggestCombo];

        return new SlotResultCombo(positions, symbol, result);
    }


    /**
     * Shows the type name in bold gold, with underscores turned into spaces.
     */
    public static String getHeader(SlotMachine slotMachine) {
        return String.format("§6§l%s", slotMachine.getSlotType().replace("_", " "));
    }

    public static String getPrefixBrackets() {
        return String.format("§6[%s]§r", PlayerSlots.getInstance().getName());
    }

    /**
     * Needs a session to be set, since it draws that session's current reels.
     */
    public void setSign(SlotMachine slotMachine) {

        int[][] reels = slotMachine.getSlotSession().reels;
        setSign(slotMachine, reels);
    }

    public void setSign(SlotMachine slotMachine, int[][] reels) {
        setSign(slotMachine, reels, null);
    }

    public void setSign(SlotMachine slotMachine, int[][] reels, String[] indicator) {
        if (!isSign(slotMachine.getBlock()))
            return;

        List<Character> symbols = slotMachine.getType().symbols;
        List<Character> symbolColorCodes = slotMachine.getType().symbolColorCodes;
        SlotMachineType type = slotMachine.getType();

        Sign sign = (Sign) slotMachine.getBlock().getState();
        String[] lines = new String[4];

        lines[0] = getHeader(slotMachine);

        for (int i = 0; i < 3; i++) {
            StringBuilder line = new StringBuilder();

            if (i == 1) {
                if (reels.length <= 5)
                    line.append("§f").append(type.leftIndicator).append("§r ");
            }

            for (int j = 0; j < reels.length; j++) {
                int index = reels[j][i];
                char symbol = symbols.get(index);
                // A symbol with no color code of its own falls back to '0'.
                char symbolColorCode = index >= symbolColorCodes.size() ? '0' : symbolColorCodes.get(index);
                String extra = "";

                // Per-reel indicator text goes after the color code and before the symbol, and
                // only on the middle row. A null array or a null entry adds nothing.
                if (indicator != null && i == 1 && indicator[j] != null) {
                    extra = indicator[j];
                }

                line.append(String.format("§%c%s%c§r", symbolColorCode, extra, symbol));

                if (j != reels.length - 1) {
                    line.append(" ");
                }
            }

            if (i == 1) {
                if (reels.length <= 5)
                    line.append(" §f").append(type.rightIndicator).append("§r");
            }
            lines[i + 1] = line.toString();
        }
        setSign(sign, lines);
    }

}
