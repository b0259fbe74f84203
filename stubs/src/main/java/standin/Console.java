/*
 * The stand-in server's console: reads lines from standard input and prints every chat and
 * action-bar message, sound and log line. Tests drive the same verbs through execute().
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class Console {

    private final StandInServer server;
    private final Consumer<String> out;

    public Console(StandInServer server, Consumer<String> out) {
        this.server = server;
        this.out = out;
    }

    /** java -jar <this jar> <plugin jar> [server folder] */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: java -jar <stand-in jar> <plugin jar> [server folder]");
            System.exit(2);
        }
        Consumer<String> out = System.out::println;
        StandInServer server = new StandInServer(new File(args.length > 1 ? args[1] : "server"), true, out);
        server.loadPlugin(new File(args[0]));
        Console console = new Console(server, out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && console.execute(line)) {
        }
        server.stop();
        // The plugin's metrics keep a thread of their own, so the process ends here.
        System.exit(0);
    }

    /** Runs one console line; returns false at "stop". */
    public boolean execute(String line) {
        line = line.stripLeading();
        if (line.isBlank())
            return true;
        String[] w = line.trim().split(" +");
        try {
            // Each verb is matched here before any server command. A plugin command named join,
            // money, balance, block, sign, as, click, sneak, break, perm, tab or tick therefore
            // cannot be run from this console, and only lines that start with another word reach
            // dispatch.
            switch (w[0]) {
                case "stop":
                    return false;
                case "join":
                    server.join(w[1], w.length > 2 && w[2].equals("op"));
                    break;
                case "money":
                    server.setBalance(player(w[1]), Double.parseDouble(w[2]));
                    break;
                case "balance":
                    out.accept("[balance] " + w[1] + ": " + server.economy().format(server.economy().getBalance(player(w[1]))));
                    break;
                case "block":
                    server.setBlock(num(w[1]), num(w[2]), num(w[3]), Material.valueOf(w[4].toUpperCase()));
                    break;
                case "sign":
                    String[] lines = server.signLines(num(w[1]), num(w[2]), num(w[3]));
                    for (int i = 0; i < lines.length; i++)
                        out.accept("[sign " + (i + 1) + "] " + lines[i]);
                    break;
                case "as":
                    server.dispatch(player(w[1]), line.split(" +", 3)[2]);
                    break;
                case "click":
                    server.click(player(w[1]), num(w[2]), num(w[3]), num(w[4]));
                    break;
                case "sneak":
                    server.setSneaking(player(w[1]), Boolean.parseBoolean(w[2]));
                    break;
                case "break":
                    out.accept("[break] " + (server.breakBlock(player(w[1]), num(w[2]), num(w[3]), num(w[4])) ? "cancelled" : "broken"));
                    break;
                case "perm":
                    server.setPermission(player(w[1]), w[2], Boolean.parseBoolean(w[3]));
                    break;
                case "tab":
                    CommandSender sender = w[1].equalsIgnoreCase("console") ? server.console : player(w[1]);
                    out.accept("[tab] " + server.tabComplete(sender, line.split(" +", 3)[2]));
                    break;
                case "tick":
                    server.tick(Long.parseLong(w[1]));
                    break;
                default:
                    server.dispatch(server.console, line);
            }
        } catch (RuntimeException ex) {
            out.accept("[console] cannot run '" + line + "': " + ex + " (verbs: join, money, balance, block, sign, as, click, sneak, break, perm, tab, tick, stop)");
        }
        return true;
    }

    private Player player(String name) {
        Player player = server.getPlayer(name);
        if (player == null)
            throw new IllegalArgumentException("no player named " + name + " has joined");
        return player;
    }

    private static int num(String value) {
        return Integer.parseInt(value);
    }
}
