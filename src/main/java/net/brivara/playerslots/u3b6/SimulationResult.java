/*
 * Holds the totals of one simulation run and renders them as a chat report. The report gives win
 * and loss counts with the win rate, hits per winning combo, hits per symbol in the machine's
 * colors, and then spend, winnings, profit and RTP. It keeps the combo map and hit array it is
 * given, not copies.
 */
package net.brivara.playerslots.u3b6;

import java.util.Map;

import net.brivara.playerslots.u3b6.u3b4.SlotMachineType;
import net.brivara.playerslots.u3b6.u3b4.SlotResult;

public class SimulationResult {

    SlotMachineType config;

    public final int wins;
    public final int losses;
    public final float totalWon;
    public final float totalSpent;
    public final int spins;


    private final Map<SlotResult, Integer> combos;
    private final int[] symbolHits;

    public SimulationResult(SlotMachineType config, int spins, int wins, int losses, float totalWon, float totalSpent, Map<SlotResult, Integer> combos, int[] symbolHits) {
        this.config = config;
        this.spins = spins;
        this.wins = wins;
        this.losses = losses;
        this.totalWon = totalWon;
        this.totalSpent = totalSpent;
        this.combos = combos;
        this.symbolHits = symbolHits;
    }

    public Map<SlotResult, Integer> getCombos() {
        return combos;
    }


    /**
     * Takes RTP as a ratio and prints it as a percentage. It is red ('c') below 0.85 or above 1
     * and green ('a') otherwise, so 0.92 prints as 92.0% in green and 1.05 as 105.0% in red.
     */
    public static String formatRtp(float f) {
        return String.format("\u00A7%s%,.1f%%\u00A7r", f < 0.85 || f > 1 ? "c" : "a", f * 100);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("******************************************************");
        // Win rate divides by spins, so a zero-spin result prints NaN.
        sb.append(String.format("\nTotal wins: %,d\nTotal losses: %,d\nWR: %.1f%%", wins, losses, (float)wins / (float)spins * 100));
        sb.append("\n******************************************************");
        sb.append("\nCombos:");
        for (SlotResult c : combos.keySet()) {
            sb.append(String.format("\nx%s: %d", c.value, getCombos().get(c)));
        }

        sb.append("\n******************************************************");
        sb.append("\nSymbols:");

        for (int i = 0;i < symbolHits.length;i++) {
            // Indexes config.symbolColorCodes and config.symbols in step with symbolHits, so both need at least
            // symbolHits.length entries.
            sb.append(String.format("\n\u00A7%s%c\u00A7r: x%d", config.symbolColorCodes.get(i), config.symbols.get(i), symbolHits[i]));
        }

        sb.append("\n******************************************************");
        // RTP is totalWon / totalSpent, so 900 won on 1,000 spent gives 0.9 and prints 90.0%.
        sb.append(String.format("\nTotal spent: %,.0f\nTotal won: %,.0f\nProfit: %,.0f\nRTP: %s", totalSpent, totalWon, totalWon - totalSpent, formatRtp(totalWon / totalSpent)));
        sb.append("\n******************************************************");



        return sb.toString();
    }
}
