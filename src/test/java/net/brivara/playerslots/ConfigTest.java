/*
 * Checks how the plugin reads its config: the version check, the clamping and defaults applied to
 * each slot type, and what a faulty entry does. The server starts once with a version 0.9 config
 * holding three types. reload then rewrites the file with version 1.0.0 and the given slots
 * section, runs the reload command and returns what was logged.
 */
package net.brivara.playerslots;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Map;

import net.brivara.playerslots.u3b6.u3b4.SlotMachineType;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ConfigTest extends ServerTest {

    /**
     * Logged once when an entry fails to load.
     */
    static final String ERROR = "SEVERE: [PlayerSlots] You messed up something in the config! :)";

    @BeforeAll
    static void startServer() throws Exception {
        // Fortune_Five sets only symbols, Big sets reels and speed above their range, and Small
        // sets them below it and leaves out colours, multipliers and weights.
        start("version: '0.9'\nslots:\n  '!!!Fortune_Five':\n    symbols: ['a']\n  Big:\n    cost: 1\n    reels: 10\n    speed: 9\n    symbols: ['a', 'b', 'c']\n"
                + "  Small:\n    cost: 1\n    reels: 1\n    speed: 0\n    symbols: ['a', 'b', 'c']\n    winMultiplier: {three: 2}\n", true);
    }

    static Map<?, ?> types() {
        return PlayerSlots.getInstance().getSlotManager().getMachineTypes();
    }

    /** Reloads with the slots section and returns what was logged. */
    static String reload(String slots) throws Exception {
        Files.writeString(configFile, "version: '1.0.0'\nslots:\n" + slots);
        return run("playerslots reload");
    }

    @Test
    void aDifferentVersionOnlyWarns() {
        String log = String.join("\n", out);
        // Version 0.9 is not the expected one, yet all three types still load.
        assertTrue(log.contains("WARNING: [PlayerSlots] The config is outdated.\nINFO: [PlayerSlots] Loaded 3 slots."), log);
    }

    @Test
    void reelsAndSpeedAreClampedAndListsDefaulted() throws Exception {
        SlotMachineType big = (SlotMachineType) types().get("Big");
        SlotMachineType small = (SlotMachineType) types().get("Small");
        // Reels are held to 3 to 7, so 10 becomes 7 and, below, 1 becomes 3; speed 9 gives a
        // spinCount of 1 and speed 0 gives 5.
        assertEquals(7, big.reels);
        assertEquals(1, big.spinCount);
        assertEquals(3, small.reels);
        assertEquals(5, small.spinCount);
        assertEquals(15, small.creationFee);
        assertEquals("[0, 0, 0]", small.symbolColorCodes.toString());
        assertEquals("[1.0, 1.0, 1.0]", small.getSymbolMultipliers().toString());
        assertEquals("[1.0, 1.0, 1.0]", small.getSymbolWeight().toString());
        // With the default symbol multiplier 1 and a three-run multiplier of 2, a pays 1 × 1 × 2 =
        // $2.00, shown in the default colour code 0.
        assertTrue(small.getPayoutTable().contains("§0a§7......§0$2.00"), small.getPayoutTable());
    }

    @Test
    void aBadEntryStopsLoadingAndKeepsTheTypesBeforeIt() throws Exception {
        String entry = "    symbols: ['a', 'b', 'c']\n";
        String good = "  Good:\n" + entry;
        // The faults are colour codes or weights shorter than the three symbols, a name that is
        // not a Sound, a sound key the config does not know, a run of eight, an empty indicator
        // and, for the empty string, an entry with a cost but no symbols.
        String[] bad = {"    symbolColorCodes: ['a']\n", "    symbolWeight: [1, 2]\n", "    sounds: {spin: NO_SUCH_SOUND}\n",
                "    sounds: {jingle: UI_BUTTON_CLICK}\n", "    winMultiplier: {eight: 2}\n", "    leftIndicator: ''\n", ""};
        for (String line : bad) {
            // Good loads, Bad fails and After is never read, so each reload ends with Good as the
            // only type.
            String log = reload(good + "  Bad:\n" + (line.isEmpty() ? "    cost: 1\n" : entry + line) + "  After:\n" + entry);
            assertTrue(log.contains(ERROR + "\nINFO: [PlayerSlots] Loaded 1 slots."), line + log);
            assertEquals("[Good]", types().keySet().toString());
        }
    }
}
