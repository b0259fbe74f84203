/*
 * Handles the /playerslots command and its tab completion. Operators get reload and simulate,
 * which are checked before the player-only create path. Any operator input they do not match falls
 * through to create, and then to the help text. Simulations run on the calling thread through
 * SlotSimulator. Machine types come from the slot manager's map, keyed by config name.
 */
package net.brivara.playerslots.u3b2;

import java.util.ArrayList;
import java.util.List;

import net.brivara.playerslots.PlayerSlots;
import net.brivara.playerslots.u3b6.Message;
import net.brivara.playerslots.u3b6.SimulationResult;
import net.brivara.playerslots.u3b6.u3b4.SlotMachineType;
import net.brivara.playerslots.u3b6.SlotSimulator;
import net.brivara.playerslots.u3b6.SlotUtils;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class SlotCommand implements CommandExecutor, TabCompleter {

    private final PlayerSlots plugin;

    public SlotCommand(PlayerSlots playerSlots) {
        this.plugin = playerSlots;
    }

    /**
     * Builds the help text, listing reload and simulate only for operators, and always returns
     * true so callers can return its result to mark the command handled.
     */
    private boolean sendHelp(CommandSender sender) {


        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(String.format("%s v%s", plugin.getDescription().getName(), plugin.getDescription().getVersion()));
        stringBuilder.append("\n**************************");
        stringBuilder.append("\n/playerslots create <type>");

        if(sender.isOp()) {
            stringBuilder.append("\n/playerslots reload");
            stringBuilder.append("\n/playerslots simulate <type> <spins>");

        }
        stringBuilder.append("\n**************************");
        sender.sendMessage(stringBuilder.toString());
        return true;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String s, String[] args) {

        if(sender.isOp()) {

            //reload command
            if(args.length == 1 && args[0].equals("reload")) {
                // Only operators reach this reload, since it sits inside the isOp branch.
                plugin.getSlotManager().reload();
                sender.sendMessage(String.format("%s \u00a77%s", SlotUtils.getPrefix(), "Config reloaded!"));
                return true;
            }
            //simulate command
            else if(args.length > 0 && args[0].equals("simulate")) {

                if(args.length == 3) {

                    try {
                        // A non-numeric spin count throws NumberFormatException, which the catch
                        // below turns into the help text.
                        int rounds = Integer.parseInt(args[2]);

                        // The lookup is by exact config key, and an unknown name gives null and
                        // the help text.
                        SlotMachineType machine = plugin.getSlotManager().getMachineTypes().get(args[1]);

                        if(machine != null) {

                            // Spin counts above fifty million are refused before any simulation
                            // starts.
                            if(rounds > 50_000_000) {
                                sender.sendMessage(Message.TOO_MANY_SPINS_SIM.toString());
                                return true;
                            }

                            sender.sendMessage(String.format(Message.START_SIM.toString(), machine.name, rounds));
                            SimulationResult sim = SlotSimulator.simulate(machine, rounds);
                            sender.sendMessage(sim.toString());
                            return true;
                        }

                        else return sendHelp(sender);

                    }catch(NumberFormatException e) {
                        return sendHelp(sender);
                    }

                }else if(args.length == 1) {

                    // With just "simulate", every loaded type is run through a short simulation
                    // and ranked by RTP. Any other argument count returns false, which leaves
                    // Bukkit to show the command's usage.
                    sender.sendMessage(Message.SIM.toString());
                    sender.sendMessage(SlotSimulator.summarize(plugin.getSlotManager().getMachineTypes().values()));
                    return true;
                }else return false;




            }
        }

        //create command ("playerslots create <type>");
        if(!(sender instanceof Player)) {
            // Consoles and other non-player senders stop here, even for input that would otherwise
            // only show help.
            sender.sendMessage(Message.ONLY_PLAYER.toString());
            return true;
        }

        Player player = (Player)sender;
        // Creation needs the permission named by the plugin name plus ".create". This runs before
        // argument checks, so players without it never see the help text.
        if(!sender.hasPermission(plugin.getName() + ".create")) {
            SlotUtils.sendPrefixedMessage(player, "You don't have permissions for this.");
            return true;
        }


        if(args.length == 2 && args[0].equals("create")) {
            String type = args[1];
            // The type is passed on as typed, and startCreate decides what to do with an unknown
            // name.
            plugin.getSlotManager().startCreate(player, type);
            return true;
        }

        return sendHelp(sender);
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {

        // The first argument offers create, plus reload and simulate for operators. The second
        // argument, after create or simulate, offers machine names that start with what has been
        // typed, matched case-sensitively.
        List<String> completions = new ArrayList<>();

        if(args.length == 1) {
            completions.add("create");
            if(sender.isOp()) {
                completions.add("reload");
                completions.add("simulate");
            }
        } else if(args.length == 2 && (args[0].equals("create") || args[0].equals("simulate"))) {

            for(String name : plugin.getSlotManager().getMachineTypes().keySet()) {
                if(name.startsWith(args[1]))
                    completions.add(name);
            }
        }

        return completions;
    }
}
