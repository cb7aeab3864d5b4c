/*
 * Sets up the plugin when the server enables it, and saves chest data when it is disabled.
 * onEnable writes the default config if it is absent, then builds one shared ChestUtils,
 * ChestManager, RequestManager and MessageUtils. Only after that does it register the two
 * listeners and the command executors, because the command constructors read these helpers through
 * the getters. Every other class reaches the same single instances through the getters below.
 */
package com.pellelor;

import com.pellelor.commands.ClaimChestCommand;
import com.pellelor.commands.HelpCommand;
import com.pellelor.commands.OpenRequestCommand;
import com.pellelor.commands.RequestResponseCommand;
import com.pellelor.commands.UnlockChestCommand;
import com.pellelor.listeners.ChestListener;
import com.pellelor.listeners.SignListener;
import com.pellelor.managers.ChestManager;
import com.pellelor.managers.RequestManager;
import com.pellelor.utils.ChestUtils;
import com.pellelor.utils.MessageUtils;

import org.bukkit.plugin.java.JavaPlugin;

public class PelleLorPlugin extends JavaPlugin {

    /**
     * These four helpers are created once in onEnable and live as long as the plugin; the getters
     * hand out these exact references.
     */
    private ChestManager chestManager;
    private RequestManager requestManager;
    private MessageUtils messageUtils;
    private ChestUtils chestUtils;

    @Override
    public void onEnable() {
        // Save default config
        saveDefaultConfig();

        // Initialize managers
        this.chestUtils = new ChestUtils();
        // Built before any listener or command, because ClaimChestCommand and UnlockChestCommand
        // copy getChestManager() and getMessageUtils() into final fields in their constructors,
        // and would keep null if they were built first.
        this.chestManager = new ChestManager(this);
        this.requestManager = new RequestManager(this);
        this.messageUtils = new MessageUtils(this);

        // Register event listeners
        getServer().getPluginManager().registerEvents(new SignListener(this), this);
        getServer().getPluginManager().registerEvents(new ChestListener(this), this);

        // Register commands with tab completers
        getCommand("openrequest").setExecutor(new OpenRequestCommand(this));
        // One class serves both responses; the boolean picks accept (true) or deny (false).
        // getCommand returns null for any name not declared in plugin.yml, so each of these
        // command names must be declared there.
        getCommand("acceptrequest").setExecutor(new RequestResponseCommand(this, true));
        getCommand("denyrequest").setExecutor(new RequestResponseCommand(this, false));
        getCommand("unlockchest").setExecutor(new UnlockChestCommand(this));
        getCommand("claimchest").setExecutor(new ClaimChestCommand(this));

        // Register HelpCommand as both executor and tab completer
        HelpCommand helpCommand = new HelpCommand(this);
        // The same instance is both executor and completer, so /pellelor and its tab completion
        // share one topic list.
        getCommand("pellelor").setExecutor(helpCommand);
        getCommand("pellelor").setTabCompleter(helpCommand);

        // Plugin header logging
        getLogger().info("==================================================");
        getLogger().info("           PelleLor v1.1.0 Enabled            ");
        getLogger().info("==================================================");
        getLogger().info("  Made by sampledev chat.sample.example           ");
        getLogger().info("==================================================");
        getLogger().info("  Sign format: [:username:]                       ");
        getLogger().info("  Commands: /openrequest, /acceptrequest, /denyrequest");
        getLogger().info("           /unlockchest, /claimchest, /pellelor");
        getLogger().info("==================================================");
    }

    /**
     * Persists chest protections through ChestManager before shutdown; it relies on onEnable
     * having set chestManager.
     */
    @Override
    public void onDisable() {
        // Save data on plugin disable
        chestManager.saveData();

        // Plugin header logging
        getLogger().info("==================================================");
        getLogger().info("           PelleLor v1.1.0 Disabled           ");
        getLogger().info("==================================================");
        getLogger().info("  Made by sampledev chat.sample.example           ");
        getLogger().info("==================================================");
    }

    public ChestManager getChestManager() {
        return chestManager;
    }

    public RequestManager getRequestManager() {
        return requestManager;
    }

    public MessageUtils getMessageUtils() {
        return messageUtils;
    }

    public ChestUtils getChestUtils() {
        return chestUtils;
    }
}
