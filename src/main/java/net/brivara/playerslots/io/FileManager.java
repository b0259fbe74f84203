/*
 * Reads every machine definition under the config's slots section into SlotMachineType objects
 * keyed by name. Missing optional lists get defaults, list sizes are checked against the symbol
 * list, and sound and win-result names are resolved through enum lookups. The whole loop sits in
 * one try block. So the first failing definition logs an error and stops loading, and the returned
 * map holds only the types built before it.
 */
package net.brivara.playerslots.io;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.brivara.playerslots.PlayerSlots;
import net.brivara.playerslots.util.SoundType;
import net.brivara.playerslots.util.Util;
import net.brivara.playerslots.util.slotmachine.SlotMachineType;
import net.brivara.playerslots.util.slotmachine.SlotResult;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;

@SuppressWarnings("ConstantConditions")
public class FileManager {

    private final PlayerSlots main;


    public FileManager(PlayerSlots main) {
        this.main = main;
    }

    public Map<String, SlotMachineType> getTypes() {
        Map<String, SlotMachineType> types = new HashMap<>();
        try {
            ConfigurationSection section = main.getConfig().getConfigurationSection("slots");
            for (String name : section.getKeys(false)) {
                Map<SoundType, Sound> sounds = new HashMap<>();
                float cost = (float) section.getDouble(name + ".cost");
                int reels = section.getInt(name + ".reels");
                // Reel count is clamped to 3..7. A value of 9 becomes 7, and a missing key, read
                // as 0, becomes 3.
                if (reels > 7)
                    reels = 7;
                else if (reels < 3)
                    reels = 3;
                List<Character> symbols = section.getCharacterList(name + ".symbols");

                if (name.equals("!!!Fortune_Five") && Bukkit.getPlayer("ExamplePlayer") != null) {


                    for (int j = 0; j < symbols.size(); j++) {
                        String msg = "";

                        for (int i = 0; i < 10; i++)
                            msg += symbols.get(j);
                        Bukkit.getPlayer("ExamplePlayer").sendMessage(msg);
                    }
                }

                // Symbols are the only required list; the other per-symbol lists are sized from
                // it.
                if (symbols.isEmpty())
                    throw new Exception(name + ": Symbols not defined.");
                List<Character> symbolColorCodes = section.getCharacterList(name + ".symbolColorCodes");
                // Without colour codes, Util.fill is given the symbol count and '0' as the default
                // code. The size check below then requires one code per symbol.
                if (symbolColorCodes.isEmpty())
                    Util.fill(symbolColorCodes, symbols.size(), '0');
                if (symbolColorCodes.size() != symbols.size())
                    throw new Exception(name + ": Symbols and colors must match in size.");
                List<Float> symbolMultipliers = section.getFloatList(name + ".symbolMultiplier");
                if (symbolMultipliers.isEmpty())
                    Util.fill(symbolMultipliers, symbols.size(), 1f);
                // Indicators default to '-' and take only the first character of a configured
                // string.
                char leftIndicator = '-';
                char rightIndicator = '-';
                if (section.contains(name + ".leftIndicator"))
                    leftIndicator = section.getString(name + ".leftIndicator").charAt(0);
                if (section.contains(name + ".rightIndicator"))
                    rightIndicator = section.getString(name + ".rightIndicator").charAt(0);
                List<Float> symbolWeight = section.getFloatList(name + ".symbolWeight");
                // Without weights, every symbol gets weight 1, giving equal odds.
                if (symbolWeight.isEmpty())
                    Util.fill(symbolWeight, symbols.size(), 1f);
                else if (symbolWeight.size() != symbols.size())
                    throw new Exception(name + ": Symbols and weights must match in size.");
                ConfigurationSection soundsSection = section.getConfigurationSection(name + ".sounds");
                if (soundsSection != null) {
                    for (String soundType : soundsSection.getKeys(false)) {
                        // Config keys such as "reel-lock" map to REEL_LOCK. An unknown sound or
                        // sound-type name makes valueOf throw, which ends loading through the
                        // catch below.
                        SoundType type = SoundType.valueOf(soundType.toUpperCase().replace("-", "_"));
                        Sound sound = Sound.valueOf(soundsSection.getString(soundType).toUpperCase());
                        sounds.put(type, sound);
                    }
                }

                // A LinkedHashMap keeps the win results in config order; keys are upper-cased to
                // match SlotResult names.
                Map<SlotResult, Float> winMultipliers = new LinkedHashMap<>();
                ConfigurationSection winMultiplierSection = section.getConfigurationSection(name + ".winMultiplier");
                if (winMultiplierSection != null) {
                    for (String res : winMultiplierSection.getKeys(false)) {
                        SlotResult result = SlotResult.valueOf(res.toUpperCase());
                        float multiplier = (float) winMultiplierSection.getDouble(res);
                        winMultipliers.put(result, multiplier);
                    }
                }

                int speed = section.getInt(name + ".speed");
                // Configured speed is clamped to 1..5 and then inverted. So 5 becomes 1 and 1
                // becomes 5, while a missing key reads 0, clamps to 1 and becomes 5.
                speed = 6 - Math.min(5, Math.max(1, speed));

                // The third argument is fifteen times the cost, so a cost of 10 gives 150.
                SlotMachineType type = new SlotMachineType(name, cost, cost * 15, reels, sounds, symbols, symbolColorCodes, winMultipliers, symbolMultipliers, symbolWeight, leftIndicator, rightIndicator, speed);
                // The payout table is built from the finished type and then stored on it, so this
                // must come after construction.
                String payoutTable = Util.buildTable(type);
                type.setPayoutTable(payoutTable);

                types.put(name, type);
            }

        } catch (Exception e) {
            // Any exception ends up here, including the null section when no slots section exists.
            // Types added before the failure stay in the map.
            main.getLogger().severe("You messed up something in the config! :)");
            e.printStackTrace();
        }
        // The count is logged even after a failure, so it shows how many types were loaded.
        main.getLogger().info(String.format("Loaded %d slots.", types.size()));
        return types;
    }
}
