/*
 * Drives the /playerslots command from the console on one server that all tests here share,
 * covering reload, simulate and tab completion. Op joins as an operator and Nia as a plain player,
 * so the tests can compare what each may see and run. Tests that rewrite the config file write
 * CONFIG back and reload, so later tests still find the Sure and Dud types.
 */
package net.brivara.playerslots;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CommandTest extends ServerTest {

    /**
     * The usage lines for the operator subcommands, which simulate prints when it gets an unknown
     * type or a spin count that is not a number.
     */
    static final String HELP_FOR_OPS = "/playerslots reload\n/playerslots simulate <type> <spins>";

    @BeforeAll
    static void startServer() throws Exception {
        start(CONFIG, true);
        run("join Op op", "join Nia");
    }

    @Test
    void reloadReadsTheConfigAgain() throws Exception {
        // Renaming Dud to Fresh means that completing "F" can only succeed if reload really read
        // the file again.
        Files.writeString(configFile, CONFIG.replace("Dud:", "Fresh:"));
        String said = run("playerslots reload");
        // The two loaded slots are now Sure and Fresh.
        assertTrue(said.contains("INFO: [PlayerSlots] Loaded 2 slots.\n[chat CONSOLE] §6[PlayerSlots]§r §7Config reloaded!"), said);
        assertEquals("[tab] [Fresh]", run("tab Op playerslots create F"));
        // Writing CONFIG back and reloading as Op shows that an operator may reload too, and
        // leaves Sure and Dud for the other tests.
        Files.writeString(configFile, CONFIG);
        run("as Op playerslots reload");
        assertEquals("[tab] []", run("tab Op playerslots create F"));
    }

    @Test
    void simulateReportsTheSpins() {
        String said = run("playerslots simulate Sure 1000");
        assertTrue(said.contains("Starting a simulation for Sure with 1,000 spins."), said);
        assertTrue(said.contains("Total wins: 1,000\nTotal losses: 0\nWR: 100.0%"), said);
        assertTrue(said.contains("Combos:\nx3: 1000"), said);
        // Sure's weights [1, 0, 0] let only the 7 come up, so every spin is a run of three 7s.
        assertTrue(said.contains("§c7§r: x1000\n§e$§r: x0"), said);
        // Each spin costs 10 and pays 10 × symbol multiplier 2 × three-run multiplier 3 = 60, so
        // 1,000 spins spend 10,000 and win 60,000, giving an RTP of 60,000 / 10,000 = 600%.
        assertTrue(said.contains("Total spent: 10,000\nTotal won: 60,000\nProfit: 50,000\nRTP: §c600.0%§r"), said);
    }

    @Test
    void simulateRefusesWhatItCannotRun() {
        // 50,000,001 spins get a refusal of their own rather than the usage.
        assertTrue(run("playerslots simulate Sure 50000001").contains("Nope the server gonna crash."));
        assertTrue(run("playerslots simulate Nope 10").contains(HELP_FOR_OPS));
        assertTrue(run("playerslots simulate Sure ten").contains(HELP_FOR_OPS));
        // Without a spin count the full command summary is printed.
        assertTrue(run("playerslots simulate Sure").contains("/playerslots create <type> | reload | simulate [<type> <spins>]"));
        // Nia has no operator subcommands, so she sees only the create usage followed by the
        // separator line.
        String said = run("as Nia playerslots simulate Sure 10");
        assertTrue(said.contains("/playerslots create <type>\n****"), said);
    }

    @Test
    void simulateAloneRanksEveryTypeByRtp() throws Exception {
        // Nil comes before Sure in the loaded types, but pays nothing
        Files.writeString(configFile, CONFIG.replace("Dud:", "Nil:"));
        String said = run("playerslots reload", "playerslots simulate");
        Files.writeString(configFile, CONFIG);
        run("playerslots reload");
        // Nil keeps Dud's settings and pays nothing; although Nil loads before Sure, Sure is
        // listed first, so the ranking runs from highest RTP down.
        assertTrue(said.contains("Estimating RTP...\n[chat CONSOLE] Sure: §c600.0%§r\nNil: §c0.0%§r"), said);
    }

    @Test
    void tabCompletesSubcommandsAndTypes() {
        // Nia completes only create, while Op gets all three subcommands; type names complete in
        // config order, Sure before Dud.
        assertEquals("[tab] [create]", run("tab Nia playerslots "));
        assertEquals("[tab] [create, reload, simulate]", run("tab Op playerslots "));
        assertEquals("[tab] [Sure]", run("tab Nia playerslots create S"));
        assertEquals("[tab] [Sure, Dud]", run("tab console playerslots simulate "));
    }
}
