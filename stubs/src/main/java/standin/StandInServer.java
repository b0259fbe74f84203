/*
 * Stand-in server: not a Minecraft server, only the host's part that the plugin needs, done as
 * Bukkit does it. It loads the plugin from its jar by plugin.yml, keeps players, a world of blocks,
 * a tick-driven scheduler, commands, events, permissions and services, and a "Vault" plugin whose
 * Economy keeps balances in memory. Everything a player or the console receives is printed.
 */
package standin;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.scheduler.BukkitScheduler;

public final class StandInServer implements Server, PluginManager, ServicesManager, World {

    private record Registered(Listener listener, Method method, EventHandler handler, Plugin plugin) {
    }

    private final Consumer<String> out;
    private final Logger logger = Logger.getAnonymousLogger();
    private final StandInScheduler scheduler = new StandInScheduler(logger);
    private final JavaPluginLoader loader;
    private final StandInEconomy economy = new StandInEconomy();
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final Map<Class<?>, RegisteredServiceProvider<?>> services = new HashMap<>();
    private final List<Registered> handlers = new ArrayList<>();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final Map<String, StandInBlock> blocks = new HashMap<>();

    /** The console: an op that holds every permission. */
    public final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print("[chat CONSOLE] " + message);
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean isOp() {
            return true;
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    };

    /** Keeps plugins/ under folder; withVault adds the "Vault" plugin and its Economy. */
    public StandInServer(File folder, boolean withVault, Consumer<String> out) {
        this.out = out;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                print(record.getLevel() + ": " + record.getMessage());
                if (record.getThrown() != null)
                    print(record.getThrown().toString());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        Bukkit.setServer(this);
        loader = new JavaPluginLoader(this, new File(folder, "plugins"));
        if (withVault) {
            Plugin vault = new VaultPlugin();
            plugins.put(vault.getName(), vault);
            services.put(Economy.class, new RegisteredServiceProvider<>(Economy.class, economy, vault));
        }
    }

    private final class VaultPlugin implements Plugin {
        private final PluginDescriptionFile description = new PluginDescriptionFile(Map.of("name", "Vault", "version", "1.7.3", "main", "net.milkbowl.vault.Vault"));

        @Override
        public String getName() {
            return description.getName();
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public PluginDescriptionFile getDescription() {
            return description;
        }

        @Override
        public Logger getLogger() {
            return logger;
        }
    }

    synchronized void print(String line) {
        out.accept(line);
    }

    /** Loads the plugin from its jar (or class folder), registers its commands and enables it. */
    public Plugin loadPlugin(File file) throws Exception {
        Map.Entry<Plugin, Map<String, Object>> loaded = loader.loadPlugin(file);
        Plugin plugin = loaded.getKey();
        plugins.put(plugin.getName(), plugin);
        // Only each node's default is kept; child permissions listed under a node are ignored
        // here, while Bukkit grants them along with the parent.
        if (loaded.getValue().get("permissions") instanceof Map<?, ?> permissions)
            permissions.forEach((node, spec) -> permissionDefaults.put(node.toString().toLowerCase(Locale.ENGLISH),
                    spec instanceof Map<?, ?> map ? String.valueOf(map.get("default")) : "op"));
        // Only names and usage are read from plugin.yml; aliases are not registered, so an alias
        // dispatches as an unknown command here, unlike Bukkit.
        plugin.getDescription().getCommands().forEach((name, spec) ->
                commands.put(name.toLowerCase(Locale.ENGLISH), new PluginCommand(spec == null ? null : (String) spec.get("usage"), plugin)));
        logger.info("Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
        loader.enablePlugin(plugin);
        return plugin;
    }

    /** Disables every plugin, as a server does when it stops. */
    public void stop() {
        // Plugins are disabled in the order they were added here; Bukkit's plugin manager disables
        // them in reverse order.
        plugins.values().forEach(this::disablePlugin);
    }

    boolean permissionDefault(String node, boolean op) {
        // Only true, false, "not op" and "!op" are told apart here; other spellings Bukkit
        // accepts, such as "notop", fall to the op default.
        switch (permissionDefaults.getOrDefault(node, "op").toLowerCase(Locale.ENGLISH)) {
            case "true":
                return true;
            case "false":
                return false;
            case "not op":
            case "!op":
                return !op;
            default:
                return op;
        }
    }

    public Player join(String name, boolean op) {
        return players.computeIfAbsent(name.toLowerCase(Locale.ENGLISH), key -> new StandInPlayer(this, name, op));
    }

    public Economy economy() {
        return economy;
    }

    public void setBalance(OfflinePlayer player, double amount) {
        economy.setBalance(player, amount);
    }

    public void setSneaking(Player player, boolean sneaking) {
        ((StandInPlayer) player).setSneaking(sneaking);
    }

    public void setPermission(Player player, String node, boolean value) {
        ((StandInPlayer) player).setPermission(node, value);
    }

    StandInBlock getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(x + " " + y + " " + z, key -> new StandInBlock(Material.AIR));
    }

    public void setBlock(int x, int y, int z, Material type) {
        getBlockAt(x, y, z).setType(type);
    }

    public String[] signLines(int x, int y, int z) {
        return getBlockAt(x, y, z).lines();
    }

    public void tick(long ticks) {
        scheduler.tick(ticks);
    }

    /** A right-click on the block, fired once per hand as Bukkit does. */
    public void click(Player player, int x, int y, int z) {
        for (EquipmentSlot hand : EquipmentSlot.values())
            callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, getBlockAt(x, y, z), hand));
    }

    /** Returns true when a listener cancelled the break; otherwise the block becomes air. */
    public boolean breakBlock(Player player, int x, int y, int z) {
        BlockBreakEvent event = callEvent(new BlockBreakEvent(getBlockAt(x, y, z), player));
        if (!event.isCancelled())
            getBlockAt(x, y, z).setType(Material.AIR);
        return event.isCancelled();
    }

    /** Runs a command line ("/" optional) for the sender, as the server's command map does. */
    public void dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.replaceFirst("^/", "").split(" ");
        PluginCommand command = commands.get(parts[0].toLowerCase(Locale.ENGLISH));
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        try {
            command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        } catch (Throwable ex) {
            logger.log(Level.SEVERE, "Unhandled exception executing '" + commandLine + "' in " + command.getPlugin().getName(), ex);
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
    }

    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] parts = commandLine.replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = commands.get(parts[0].toLowerCase(Locale.ENGLISH));
        // With no space after the command name this gives an empty list, where Bukkit would
        // complete command names.
        return command == null || parts.length < 2 ? List.of() : command.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    public <T extends Event> T callEvent(T event) {
        for (Registered registered : new ArrayList<>(handlers)) {
            if (!registered.method().getParameterTypes()[0].isInstance(event)
                    || registered.handler().ignoreCancelled() && event instanceof Cancellable && ((Cancellable) event).isCancelled())
                continue;
            try {
                registered.method().invoke(registered.listener(), event);
            } catch (InvocationTargetException ex) {
                logger.log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName() + " to " + registered.plugin().getName(), ex.getCause());
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
        }
        return event;
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public boolean isPluginEnabled(Plugin plugin) {
        return plugin != null && plugins.containsValue(plugin) && plugin.isEnabled();
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled() || !(plugin instanceof org.bukkit.plugin.java.JavaPlugin))
            return;
        logger.info("Disabling " + plugin.getName());
        loader.disablePlugin(plugin);
        scheduler.cancelTasks(plugin);
        handlers.removeIf(registered -> registered.plugin() == plugin);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found here, inherited ones included; Bukkit also registers
        // non-public @EventHandler methods declared on the listener's class.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler != null && method.getParameterCount() == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0]))
                handlers.add(new Registered(listener, method, handler, plugin));
        }
        handlers.sort(Comparator.comparing(registered -> registered.handler().priority()));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) services.get(service);
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Nothing is played and the volume is dropped; only the sound, place and pitch are
        // printed.
        print(String.format(Locale.US, "[sound] %s at %s pitch %.1f", sound, location, pitch));
    }

    @Override
    public String getName() {
        return "StandIn";
    }

    @Override
    public String getVersion() {
        return "1.0 (stand-in)";
    }

    @Override
    public boolean getOnlineMode() {
        return false;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(players.values());
    }

    @Override
    public Player getPlayer(String name) {
        return players.get(name.toLowerCase(Locale.ENGLISH));
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        for (StandInPlayer player : players.values())
            if (player.getUniqueId().equals(id))
                return player;
        return new OfflinePlayer() {
            @Override
            public String getName() {
                return null;
            }

            @Override
            public UUID getUniqueId() {
                return id;
            }
        };
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public ServicesManager getServicesManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        // The name is looked up as given, so a mixed-case name finds nothing here, whereas
        // Bukkit's command map lowercases it.
        return commands.get(name);
    }

    @Override
    public Logger getLogger() {
        return logger;
    }
}
