/*
 * Plugin entry point that connects the slot machine components to the server and to a Vault
 * economy. Enabling stores a static instance, creates the manager and config loader, obtains the
 * economy, registers the command and listener, then loads machine types. Disabling hands sessions
 * still mid-spin to the manager for refunds.
 */
package net.brivara.playerslots;

import net.brivara.playerslots.u3b2.SlotCommand;
import net.brivara.playerslots.u3b4.SlotListener;
import net.brivara.playerslots.u3b5.SlotConfigLoader;
import net.brivara.playerslots.u3b6.Message;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class PlayerSlots extends JavaPlugin {

    private static final int METRICS_PLUGIN_ID = 16779;

    private SlotManager slotManager;

    private Economy economy;
    private static PlayerSlots instance;
    private SlotConfigLoader handler;

    public PlayerSlots() {
        new org.bstats.bukkit.Metrics(this, METRICS_PLUGIN_ID);
    }

    @Override
    public void onEnable() {

        // Set first because Tasks copies this instance into a static field when that class loads,
        // and all later scheduling goes through that field.
        instance = this;

        // set up config and managers

        saveDefaultConfig();
        slotManager = new SlotManager(this);
        handler = new SlotConfigLoader(this);


        // are we enabled?

        if (!this.getServer().getPluginManager().isPluginEnabled(this))
            return;

        // setup vault

        if (!setupEconomy()) {
            getLogger().severe(Message.NO_VAULT.toString());
            // Without an economy no bet or payout can be made, so the plugin disables itself
            // instead of running.
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        // register commands

        getCommand(getName()).setExecutor(new SlotCommand(this));

        // register listeners

        this.getServer().getPluginManager().registerEvents(new SlotListener(this), this);


        if (!isConfigUpToDate())
            getLogger().warning(Message.CONFIG_OUTDATED.toString());

        // load machine types from config

        slotManager.reload();

    }

    private boolean isConfigUpToDate() {
        // Compares the config's version value with the descriptor version as objects, so the value
        // must equal the version string for no warning to appear.
        return getConfig().get("version").equals(getDescription().getVersion());
    }

    @Override
    public void onDisable() {
        slotManager.abortSessions();
    }

    public SlotManager getSlotManager() {
        return slotManager;
    }


    /**
     * Returns false when the Vault plugin is absent or no Economy provider is registered with the
     * services manager. Otherwise it keeps the provider for getEconomy.
     */
    private boolean setupEconomy() {
        if (getServer().getPluginManager().getPlugin("Vault") == null)
            return false;
        RegisteredServiceProvider<Economy> reg = getServer().getServicesManager().getRegistration(Economy.class);
        if (reg == null)
            return false;
        economy = reg.getProvider();
        return economy != null;
    }

    public Economy getEconomy() {
        return economy;
    }

    public static PlayerSlots getInstance() {
        return instance;
    }

    public SlotConfigLoader getHandler() {
        return handler;
    }
}
