/*
 * Estimates how much a machine type pays back by playing many random spins offline. Simulate draws
 * reel outcomes using the type's symbol weights, classifies each draw and pays it from the type's
 * multipliers, then collects the counts in a SimulationResult. SimulateAll runs a short simulation
 * per type and ranks the types by return to player.
 */
package net.brivara.playerslots.util;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.brivara.playerslots.util.slotmachine.SlotMachineType;
import net.brivara.playerslots.util.slotmachine.SlotResult;
import net.brivara.playerslots.util.slotmachine.SlotResultCombo;

public class Simulation {


    public static String SimulateAll(Collection<SlotMachineType> types) {

        // Keyed by type name, so two types sharing a name keep only the later figure.
        Map<String, Float> RTP = new LinkedHashMap<>();

        StringBuilder builder = new StringBuilder();

        for(SlotMachineType type : types) {
            // Each type gets 10,000 spins. RTP is total won over total spent, so 9,500 won from
            // 10,000 spent gives 0.95.
            SimulationResult result = Simulate(type, 10_000);
            RTP.put(type.name, result.winMoney / result.spendMoney);
        }

        // Sorted highest RTP first, with one line per type.
        RTP.entrySet().stream()
                .sorted(Map.Entry.<String, Float>comparingByValue(Comparator.reverseOrder()))
                .forEach(e -> builder.append(e.getKey()).append(": ").append(SimulationResult.displayRTP(e.getValue())).append("\n"));

        return builder.toString();
    }

    public static SimulationResult Simulate(SlotMachineType type, int spins) {
        int reels = type.reels;
        final float bet = type.cost;
        int wins = 0;
        int losses = 0;
        float winMoney = 0.f;
        float spendMoney = 0.f;
        Map<SlotResult, Integer> hands = new HashMap<>();
        // Indexed like type.symbols; counts which symbol formed each paying combo.
        int[] symbolCount = new int[type.symbols.size()];
        for (int i = 0; i < spins; i++) {
            int[] rng = Util.getRNG(reels, type.getSymbolWeights());
            SlotResultCombo combo = Util.getWinType(rng);
            float win = 0.f;
            spendMoney += type.cost;
            // Results without a configured multiplier pay nothing and are counted in neither hands
            // nor symbolCount.
            if(type.winMultipliers.containsKey(combo.result)) {
                hands.put(combo.result, hands.getOrDefault(combo.result, 0) + 1);
                symbolCount[combo.symbol]++;
                // Payout is bet × result multiplier × symbol multiplier. For example, a bet of 10,
                // a result multiplier of 2.5 and a symbol multiplier of 2 give 50.
                win = bet * type.winMultipliers.get(combo.result) * type.getSymbolMultipliers().get(combo.symbol);
            }
            // A zero payout counts as a loss.
            if(win > 0.f) {
                wins++;
                winMoney += win;
            }
            else {
                losses++;
            }
        }
        return new SimulationResult(type, spins, wins, losses, winMoney, spendMoney, hands, symbolCount);
    }
}
