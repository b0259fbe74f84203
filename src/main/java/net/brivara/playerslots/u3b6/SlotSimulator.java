/*
 * Estimates a machine's return to player by playing random spins offline. Each spin is charged the
 * cost, and payouts are added for winning combos. summarize runs a short simulation per machine
 * type and lists the types by RTP.
 */
package net.brivara.playerslots.u3b6;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.brivara.playerslots.u3b6.u3b4.SlotMachineType;
import net.brivara.playerslots.u3b6.u3b4.SlotResult;
import net.brivara.playerslots.u3b6.u3b4.SlotResultCombo;

public class SlotSimulator {

    /**
     * Runs 10,000 spins per type and returns one line per name, highest RTP first.
     */
    public static String summarize(Collection<SlotMachineType> configs) {
        Map<String, Float> summaryMap = new LinkedHashMap<>();
        StringBuilder builder = new StringBuilder();

        for(SlotMachineType config : configs) {


            SimulationResult sim = simulate(config, 10_000);

            // Configs sharing the same name overwrite each other in this map.
            summaryMap.put(config.name, sim.totalWon / sim.totalSpent);


        }

        summaryMap.entrySet()
                .stream()
                .sorted(Map.Entry.comparingByValue(Comparator.reverseOrder()))
                .forEach(c -> builder.append(c.getKey()).append(": ").append(SimulationResult.formatRtp(c.getValue())).append("\n"));


        return builder.toString();
    }


    public static SimulationResult simulate(SlotMachineType config, int spins) {
        int reelCount = config.reels;
        float bet = config.cost;

        Map<SlotResult, Integer> wins = new HashMap<>();
        int[] hitTally = new int[config.symbols.size()];

        int winCount = 0;
        int loseCount = 0;
        float totalWon = 0f;
        float totalSpent = 0f;


        for(int i = 0;i < spins;i++) {

            // Each spin draws reelCount symbol indices by weight and evaluates them into a result
            // and a symbol.
            SlotResultCombo wheel = SlotUtils.evaluate(SlotUtils.weightedIndices(reelCount, config.getSymbolWeight()));
            float cash = 0;
            totalSpent += config.cost;

            // A spin pays only when wheel.result is a key of config.winMultipliers.
            if(config.winMultipliers.containsKey(wheel.result)) {

                wins.put(wheel.result, wins.getOrDefault(wheel.result, 0) + 1);
                // wheel.symbol must be below config.symbols.size(), or this index throws.
                hitTally[wheel.symbol]++;

                // The payout is bet times the combo multiplier times the symbol's multiplier: bet
                // 10, combo 5 and symbol 2 pay 100.
                cash = bet * config.winMultipliers.get(wheel.result) * config.getSymbolMultipliers().get(wheel.symbol);

            }


            // Only a positive payout counts as a win. A combo whose multipliers give 0 is still
            // tallied in the combo and symbol counts, but it is recorded as a loss.
            if(cash > 0) {
                winCount++;
                totalWon += cash;

            }
            else {
                loseCount++;
            }
        }

        return new SimulationResult(config, spins, winCount, loseCount, totalWon, totalSpent, wins, hitTally);
    }
}
