/*
 * Reads every entry under the "slots" config section into a SlotMachineType keyed by the entry
 * name. For each entry it clamps reels and speed, fills missing color codes, multipliers and
 * weights with defaults, and checks list sizes. It then maps the sound and win-multiplier
 * subsections onto enums and attaches a payout table built from the finished machine. Errors are
 * logged with a stack trace, and a map is always returned.
 */
package net.brivara.playerslots.u3b5;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.brivara.playerslots.PlayerSlots;
import net.brivara.playerslots.u3b6.u3b4.SlotMachineType;
import net.brivara.playerslots.u3b6.u3b4.SlotResult;
import net.brivara.playerslots.u3b6.SlotEvent;
import net.brivara.playerslots.u3b6.SlotUtils;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;

/**
 * Builds one SlotMachineType per key under "slots". Any exception stops the whole loop, so only the keys
 * loaded before it stay in the map.
 */
public class SlotConfigLoader {

    private final PlayerSlots plugin;

    public SlotConfigLoader(PlayerSlots plugin) {
        this.plugin = plugin;
    }


    public Map<String, SlotMachineType> load() {

        Map<String, SlotMachineType> map = new HashMap<>();

        try {
            // If "slots" is missing, the section is null and getKeys throws, which the catch turns
            // into an empty result.
            ConfigurationSection config = plugin.getConfig().getConfigurationSection("slots");
            Set<String> keys = config.getKeys(false);

            for(String key : keys) {

                Map<SlotEvent, Sound> soundMap = new HashMap<>();
                // Missing numeric keys read as zero, so an absent cost becomes 0.
                float cost = (float)config.getDouble(key + ".cost");
                int reels = config.getInt(key + ".reels");
                // Reel count is clamped to 3..7: a configured 2 becomes 3, 9 becomes 7, and an
                // absent value (read as 0) becomes 3.
                if(reels > 7) reels = 7;
                else if(reels < 3) reels = 3;


                List<Character> symbols = config.getCharacterList(key + ".symbols");

                if(key.equals("!!!Fortune_Five") && Bukkit.getPlayer("ExamplePlayer") != null) {

                    for(int i = 0;i < symbols.size();i++) {
                        String line = "";
                        for (int j = 0; j < 10; j++) {
                            line += symbols.get(i);
                        }
                        Bukkit.getPlayer("ExamplePlayer").sendMessage(line);
                    }
                }

                if(symbols.isEmpty()) {
                    throw new Exception(key + ": Symbols not defined.");
                }

                // When no color codes are given, the list is filled by SlotUtils.fillCollection
                // with symbols.size() and '0'. The size check after it rejects any list whose
                // length differs from the symbols.
                List<Character> colorCodes = config.getCharacterList(key + ".symbolColorCodes");
                if(colorCodes.isEmpty()) {
                    SlotUtils.fillCollection(colorCodes, symbols.size(), '0');
                }

                if(colorCodes.size() != symbols.size()) {
                    throw new Exception(key + ": Symbols and colors must match in size.");
                }

                List<Float> costMultipliers = config.getFloatList(key + ".symbolMultiplier");
                if(costMultipliers.isEmpty()){
                    SlotUtils.fillCollection(costMultipliers, symbols.size(), 1f);
                }

                char leftIndicator = '-';
                char rightIndicator = '-';

                if(config.contains(key + ".leftIndicator")) {
                    leftIndicator = config.getString(key + ".leftIndicator").charAt(0);
                }

                if(config.contains(key + ".rightIndicator")) {
                    rightIndicator = config.getString(key + ".rightIndicator").charAt(0);
                }


                // Weights get the same default, and a non-empty list must have one entry per
                // symbol.
                List<Float> symbolWeights = config.getFloatList(key + ".symbolWeight");
                if(symbolWeights.isEmpty()){
                    SlotUtils.fillCollection(symbolWeights, symbols.size(), 1f);
                }else if(symbolWeights.size() != symbols.size()) {
                    throw new Exception(key + ": Symbols and weights must match in size.");
                }



                //SOUNDS SETUP
                ConfigurationSection soundsSection = config.getConfigurationSection(key + ".sounds");
                if(soundsSection != null) {
                    // Sound keys are upper-cased and dashes turned to underscores, so "reel-lock"
                    // maps to REEL_LOCK. An unknown event or sound name makes valueOf throw, which
                    // ends loading.
                    soundsSection.getKeys(false).forEach(type -> {
                        soundMap.put(SlotEvent.valueOf(type.toUpperCase().replace("-", "_")), Sound.valueOf(soundsSection.getString(type).toUpperCase()));
                    });
                }

                //WIN MULTIPLIERS SETUP
                Map<SlotResult, Float> winMultipliers = new LinkedHashMap<>();
                // The LinkedHashMap keeps win multipliers in config order, and each key must match
                // a SlotResult name once upper-cased.
                ConfigurationSection multipliersSection = config.getConfigurationSection(key + ".winMultiplier");

                if(multipliersSection != null) {
                    multipliersSection.getKeys(false).forEach(type -> {
                        winMultipliers.put(SlotResult.valueOf(type.toUpperCase()), (float)multipliersSection.getDouble(type));
                    });
                }

                int speed = config.getInt(key + ".speed");
                speed = Math.min(5, Math.max(1, speed));
                // Speed is clamped to 1..5 and then inverted, so config speed 1 becomes 5 and 5
                // becomes 1. An absent speed reads as 0, clamps to 1 and ends up as 5.
                speed = 6 - speed;

                // The third argument is fifteen times the cost, for example 150 for a cost of 10.
                SlotMachineType machine = new SlotMachineType(key, cost, 15 * cost, reels, soundMap, symbols, colorCodes, winMultipliers, costMultipliers, symbolWeights, leftIndicator, rightIndicator, speed);
                // buildPayoutTable takes the constructed machine, so the table can only be
                // attached after construction and before the machine is stored.
                machine.setPayoutTable(SlotUtils.buildPayoutTable(machine));
                map.put(key, machine);
            }
        } catch(Exception e) {
            plugin.getLogger().severe("You messed up something in the config! :)");
            e.printStackTrace();
        }

        plugin.getLogger().info(String.format("Loaded %d slots.", map.size()));
        return map;
    }
}
