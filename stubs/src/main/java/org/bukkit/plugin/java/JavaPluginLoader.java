/* Stand-in for the Bukkit/Spigot API type of the same name: only the members that PlayerSlots and bStats call. */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.yaml.snakeyaml.Yaml;

/** Loads a plugin jar (or class folder) by its plugin.yml, and enables and disables it. */
public final class JavaPluginLoader {

    record Init(Server server, PluginDescriptionFile description, File dataFolder, Logger logger) {
    }

    static final ThreadLocal<Init> PENDING = new ThreadLocal<>();

    private final Server server;
    private final File pluginsFolder;

    public JavaPluginLoader(Server server, File pluginsFolder) {
        this.server = server;
        this.pluginsFolder = pluginsFolder;
    }

    /** Returns the plugin and the parsed plugin.yml, which also holds the permission defaults. */
    public Map.Entry<Plugin, Map<String, Object>> loadPlugin(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.getAbsoluteFile().toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> yaml;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null)
                throw new IllegalArgumentException(file + " does not contain plugin.yml");
            yaml = new Yaml().load(in);
        }
        PluginDescriptionFile description = new PluginDescriptionFile(yaml);
        String prefix = "[" + description.getName() + "] ";
        Logger logger = new Logger(description.getName(), null) {
            @Override
            public void log(LogRecord record) {
                record.setMessage(prefix + record.getMessage());
                super.log(record);
            }
        };
        logger.setParent(server.getLogger());
        PENDING.set(new Init(server, description, new File(pluginsFolder, description.getName()), logger));
        try {
            Plugin plugin = (Plugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
            return Map.entry(plugin, yaml);
        } finally {
            PENDING.remove();
        }
    }

    public void enablePlugin(Plugin plugin) {
        setEnabled(plugin, true);
    }

    public void disablePlugin(Plugin plugin) {
        // This only runs onDisable through setEnabled; unlike Bukkit's loader, it does not cancel
        // the plugin's scheduled tasks or unregister its listeners and services, so those stay
        // active after disabling.
        setEnabled(plugin, false);
    }

    private void setEnabled(Plugin plugin, boolean enabled) {
        try {
            ((JavaPlugin) plugin).setEnabled(enabled);
        } catch (Throwable ex) {
            server.getLogger().log(Level.SEVERE, "Error occurred while " + (enabled ? "enabling " : "disabling ") + plugin.getName(), ex);
        }
    }
}
