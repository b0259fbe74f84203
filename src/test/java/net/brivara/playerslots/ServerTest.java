package net.brivara.playerslots;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.Console;
import standin.StandInServer;

/**
 * Runs the plugin from target/classes in the stand-in server, one server per test class, and
 * drives it through the console's verbs.
 */
abstract class ServerTest {

    static final String SOUNDS = "    sounds: {spin: UI_BUTTON_CLICK, reel-lock: BLOCK_NOTE_BLOCK_BELL, win: ENTITY_PLAYER_LEVELUP,"
            + " lose: ENTITY_VILLAGER_NO, cash-out: ENTITY_EXPERIENCE_ORB_PICKUP}\n";

    /** Sure always spins three 7s and wins 60 (maximum payout 60); Dud never pays (maximum 20). */
    static final String CONFIG = "version: '1.0.0'\nslots:\n"
            + "  Sure:\n    cost: 10\n    reels: 3\n    speed: 5\n    symbols: ['7', '$', '#']\n    symbolColorCodes: ['c', 'e', 'a']\n"
            + "    symbolMultiplier: [2, 1, 1]\n    symbolWeight: [1, 0, 0]\n    winMultiplier: {two: 1, three: 3}\n" + SOUNDS
            + "  Dud:\n    cost: 10\n    reels: 3\n    speed: 5\n    symbols: ['7', '$', '#']\n    winMultiplier: {seven: 2}\n" + SOUNDS;

    static final List<String> out = Collections.synchronizedList(new ArrayList<>());
    static StandInServer server;
    static Console console;
    static Path configFile;

    /** Starts a server whose plugin folder holds config (null: the shipped config.yml). */
    static void start(String config, boolean vault) throws Exception {
        Path folder = Files.createTempDirectory("playerslots");
        configFile = folder.resolve("plugins/PlayerSlots/config.yml");
        if (config != null) {
            Files.createDirectories(configFile.getParent());
            Files.writeString(configFile, config);
        }
        server = new StandInServer(folder.toFile(), vault, out::add);
        server.loadPlugin(new File("target/classes"));
        console = new Console(server, out::add);
    }

    /** Runs console lines and returns what they printed. */
    static String run(String... lines) {
        int from = out.size();
        for (String line : lines)
            console.execute(line);
        return String.join("\n", out.subList(from, out.size()));
    }

    static double balance(String name) {
        return server.economy().getBalance(server.getPlayer(name));
    }

    /** The middle row of the sign at x 64 0. */
    static String reels(int x) {
        return server.signLines(x, 64, 0)[2];
    }

    /** The owner creates a machine of the type on a new blank sign at x 64 0. */
    static String create(String owner, String type, int x) {
        return run("as " + owner + " playerslots create " + type, "block " + x + " 64 0 OAK_SIGN", "click " + owner + " " + x + " 64 0");
    }

    /** Clicks twice to start a game, then ticks until it has been paid and cleared. */
    static String play(String player, int x) {
        return run("click " + player + " " + x + " 64 0", "click " + player + " " + x + " 64 0", "tick 1000");
    }
}
