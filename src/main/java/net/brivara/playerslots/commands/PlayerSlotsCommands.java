/*
 * Handles the /playerslots command and its tab completion. Operator subcommands (reload and
 * simulate) are checked first, so they also work from the console. Every other path needs a player
 * with the plugin's create permission, and there only "create <type>" does anything; all other
 * input ends in the help text. Both the command and the completer read machine types from the slot
 * manager's map of types keyed by name.
 */
package net.brivara.playerslots.commands;

import java.util.ArrayList;
import java.util.List;

import net.brivara.playerslots.PlayerSlots;
import net.brivara.playerslots.util.Message;
import net.brivara.playerslots.u3b6.SlotSimulator;
import net.brivara.playerslots.u3b6.SlotUtils;
import net.brivara.playerslots.u3b6.u3b4.SlotMachineType;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class PlayerSlotsCommands implements CommandExecutor, TabCompleter {

    private final PlayerSlots main;

    public PlayerSlotsCommands(PlayerSlots main) {
        this.main = main;
    }

    /**
     * Builds the usage text. The header takes the first author listed in the plugin description,
     * so at least one author must be declared. Operator-only lines are added only for operators,
     * and it returns true so callers can return its result directly.
     */
    private boolean sendHelp(CommandSender sender) {

        StringBuilder message = new StringBuilder();
        message.append(ChatColor.GRAY).append(String.format("%s v%s by %s",
                main.getDescription().getName(),
                main.getDescription().getVersion(),
                main.getDescription().getAuthors().get(0))).append(ChatColor.RESET);
        message.append("\n/playerslots create <type>");

        if (sender.isOp()) {
            message.append("\n/playerslots reload");
            message.append("\n/playerslots simulate");
            message.append("\n/playerslots simulate <type> <spins>");
        }

        sender.sendMessage(message.toString());
        return true;
    }


    @Override
    public boolean onCommand(CommandSender sender, Command command, String alias, String[] args) {

        // Operator subcommands are handled before the player check, so an operator at the console
        // can reload or simulate. Any other operator input falls through to the player path below.
        if (sender.isOp()) {
            if (args.length == 1 && args[0].equals("reload")) {
                main.getSlotManager().reload();
                sender.sendMessage(String.format("%s §7%s", SlotUtils.getPrefix(), "Config reloaded!"));
                return true;
            } else if (args.length > 0 && args[0].equals("simulate")) {

                // For example "simulate classic 100000" looks up the type named classic and runs
                // 100,000 spins. An unknown type or a non-numeric spin count shows the help
                // instead.
                if (args.length == 3) {
                    try {
                        String strType = args[1];
                        int spins = Integer.parseInt(args[2]);
                        SlotMachineType type = main.getSlotManager().getMachineTypes().get(strType);
                        if (type == null)
                            return sendHelp(sender);
                        // Requests above 50,000,000 spins are refused rather than run.
                        if (spins <= 50000000) {
                            sender.sendMessage(String.format(Message.START_SIM.toString(), type.name, spins));
                            sender.sendMessage(SlotSimulator.simulate(type, spins).toString());
                        } else {
                            sender.sendMessage(Message.TOO_MANY_SPINS_SIM.toString());
                        }
                        return true;
                    } catch (NumberFormatException nfe) {
                        return sendHelp(sender);
                    }
                } else if (args.length == 1) {
                    sender.sendMessage(Message.SIM.toString());
                    String simulation = SlotSimulator.summarize(main.getSlotManager().getMachineTypes().values());
                    sender.sendMessage(simulation);
                } else {
                    sendHelp(sender);
                }
                return true;
            }
        }

        // Console senders get here only on non-operator paths or with operator input that matched
        // no subcommand.
        if(!(sender instanceof Player)) {
            sender.sendMessage(Message.ONLY_PLAYER.toString());
            return true;
        }

        Player player = (Player) sender;

        // The permission node is the plugin name followed by ".create".
        if (!sender.hasPermission(main.getName() + ".create")) {
            SlotUtils.sendPrefixedMessage(player, "You don't have permissions for this.");
            return true;
        }

        // The type name is passed on exactly as typed; checking it is left to the slot manager.
        if (args.length == 2 && args[0].equals("create")) {
            main.getSlotManager().startCreate(player, args[1]);
            return true;
        }

        return sendHelp(sender);
    }


    @Override
    public List<String> onTabComplete(CommandSender commandSender, Command command, String alias, String[] args) {
        List<String> out = new ArrayList<>();
        if (args.length == 1) {
            out.add("create");
            if (commandSender.isOp()) {
                out.add("reload");
                out.add("simulate");
            }
        } else if (args.length == 2) {
            // Type names are matched by case-sensitive prefix, and they are offered after simulate
            // even to non-operators.
            if (args[0].equals("create") || args[0].equals("simulate")) {
                for (String type : main.getSlotManager().getMachineTypes().keySet()) {
                    if (type.startsWith(args[1]))
                        out.add(type);
                }
            }
        }
        return out;
    }
}
