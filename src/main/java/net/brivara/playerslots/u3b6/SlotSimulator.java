package net.brivara.playerslots.u3b6;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.brivara.playerslots.u3b6.u3b4.u3b5;
import net.brivara.playerslots.u3b6.u3b4.u3b8;

/**
 * Runs slot spins without players or money to estimate return to player.
 */
public class SlotSimulator {

    public static String summarize(Collection<u3b5> configs) {
        Map<String, Float> summaryMap = new LinkedHashMap<>();
        StringBuilder builder = new StringBuilder();

        for(u3b5 config : configs) {


            SimulationResult sim = simulate(config, 10_000);

            // Configs sharing the same π overwrite each other in this map.
            summaryMap.put(config.π, sim.totalWon / sim.totalSpent);


        }

        // Sorted by RTP, highest first.
        summaryMap.entrySet()
                .stream()
                .sorted(Map.Entry.comparingByValue(Comparator.reverseOrder()))
                .forEach(c -> builder.append(c.getKey()).append(": ").append(SimulationResult.formatRtp(c.getValue())).append("\n"));


        return builder.toString();
    }


    public static SimulationResult simulate(u3b5 config, int spins) {
        int reelCount = config.ε;
        float bet = config.β;

        Map wins = new HashMap<>();
        int[] hitTally = new int[config.θ.size()];

        int winCount = 0;
        int loseCount = 0;
        float totalWon = 0f;
        float totalSpent = 0f;


        for(int i = 0;i < spins;i++) {

            u3b8 wheel = u3c3.δ(u3c3.β(reelCount, config.ζ()));
            float cash = 0;

            // A spin pays only when wheel.ε is a key of config.τ.
            if(config.τ.containsKey(wheel.ε)) {

                wins.put(wheel.ε, (int)wins.getOrDefault(wheel.ε, 0) + 1);
                // wheel.δ must be below config.θ.size(), or this index throws.
                hitTally[wheel.δ]++;

                // For example, bet 10 × combo value 3 × symbol value 1.5 pays 45.
                cash = bet * (Float) config.τ.get(wheel.ε) * (Float) config.ε().get(wheel.δ);

            }


            // A matched combo whose product is 0 still counts as a loss.
            if(cash > 0) {
                winCount++;
                totalWon += cash;

            }
            else {
                loseCount++;
                totalSpent += config.β;
            }
        }

        return new SimulationResult(config, spins, winCount, loseCount, totalWon, totalSpent, wins, hitTally);
    }
}
