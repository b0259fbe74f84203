/*
 * Carries the totals of one simulation run and formats them as a chat report: win rate, combo
 * counts, per-symbol counts, money totals and RTP. The report reads the type's symbols and colour
 * codes with the same index used for symbolCount. So the array must be sized to the type's symbol
 * list.
 */
package net.brivara.playerslots.util;

import java.util.Map;

import net.brivara.playerslots.util.slotmachine.SlotMachineType;
import net.brivara.playerslots.util.slotmachine.SlotResult;

public class SimulationResult {
    SlotMachineType type;

    public final int wins;
    public final int losses;
    public final float winMoney;
    public final float spendMoney;
    public final int spins;

    /**
     * Simulate passes a HashMap here, so combos are printed in no fixed order.
     */
    private final Map<SlotResult, Integer> hands;
    private final int[] symbolCount;

    public SimulationResult(SlotMachineType type, int spins, int wins, int losses, float winMoney, float spendMoney, Map<SlotResult, Integer> hands, int[] symbolCount) {
        this.type = type;
        this.spins = spins;
        this.wins = wins;
        this.losses = losses;
        this.winMoney = winMoney;
        this.spendMoney = spendMoney;
        this.hands = hands;
        this.symbolCount = symbolCount;
    }

    public Map<SlotResult, Integer> getHands() {
        return hands;
    }

    public static String displayRTP(float rtp) {
        // Colour code c (red) marks an RTP below 0.85 or above 1, and a (green) anything in
        // between. For example, 0.92 prints as §a92.0%§r.
        return String.format("§%s%.1f%%§r", rtp < 0.85 || rtp > 1 ? 'c' : 'a', rtp * 100);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("******************************************************");

        // Win rate is wins over spins as a percentage; 2,300 wins in 10,000 spins prints 23.0%.
        builder.append(String.format("\nTotal wins: %d\nTotal losses: %d\nWR: %.1f%%", wins, losses, 100.f * ((float) wins / spins)));

        builder.append("\n******************************************************");

        builder.append("\nCombos:");
        for (SlotResult s : hands.keySet())
            builder.append(String.format("\nx%s: %d", s.value, getHands().get(s)));

        builder.append("\n******************************************************");

        builder.append("\nSymbols:");


        for (int i = 0; i < symbolCount.length; i++)
            builder.append(String.format("\n§%s%c§r: x%d", type.symbolColorCodes.get(i), type.symbols.get(i), symbolCount[i]));

        builder.append("\n******************************************************");

        // Profit is won minus spent, so a negative figure means the machine took in more than it
        // paid out.
        builder.append(String.format("\nTotal spent: %.0f\nTotal won: %.0f\nProfit: %.0f\nRTP: %s", spendMoney, winMoney, winMoney - spendMoney,
                displayRTP(winMoney / spendMoney)));

        builder.append("\n******************************************************");

        return builder.toString();
    }
}
