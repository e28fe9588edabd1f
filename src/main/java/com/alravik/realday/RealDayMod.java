/*
 * Fabric entry point that wires the configuration and the time manager together and registers a
 * realday command. onInitialize loads the config before handing it to the TimeManager, registers
 * the tick and stop listeners and the commands, then publishes itself through a static instance
 * that the getters and command handlers read. The command reports status to anyone, and for
 * gamemaster-level sources reloads the file or sets a new day length, each time resetting the time
 * manager's timing baseline.
 */
package com.alravik.realday;

import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RealDayMod implements ModInitializer {
    public static final String MOD_ID = "realday";
    /**
     * Shared logger that ConfigManager and TimeManager also write to.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Assigned at the end of onInitialize; the static getters return null before then.
     */
    private static RealDayMod instance;

    private ConfigManager configManager;
    private TimeManager timeManager;

    @Override
    public void onInitialize() {
        this.configManager = new ConfigManager();
        // Loading first means the day length is already clamped when the log line below reads it.
        this.configManager.load();
        this.timeManager = new TimeManager(configManager);
        this.timeManager.registerEvents();
        this.registerCommands();
        // The command lambdas reach the managers through the static getters only when a command
        // runs, not when it is registered.
        instance = this;

        LOGGER.info("RealDay initialized with {} second day length", configManager.getDayLengthSeconds());
    }

    public static RealDayMod getInstance() {
        return instance;
    }

    public static ConfigManager getConfigManager() {
        return instance == null ? null : instance.configManager;
    }

    public static TimeManager getTimeManager() {
        return instance == null ? null : instance.timeManager;
    }

    private void registerCommands() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(
                Commands.literal("realday")
                        .executes(context -> {
                            // The bare command has no permission check, so any source can read the
                            // status.
                            ConfigManager config = getConfigManager();
                            context.getSource().sendSuccess(() -> Component.literal(
                                    "RealDay is " + (config.isEnabled() ? "enabled" : "disabled") + " and uses a " + config.getDayLengthSeconds() + " second day."
                            ), false);
                            return 1;
                        })
                        .then(Commands.literal("reload")
                                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                                .executes(context -> {
                                    getConfigManager().load();
                                    // Resets the time manager's last-update stamp to now, so the
                                    // next tick measures elapsed time from the reload.
                                    getTimeManager().onConfigReload();
                                    context.getSource().sendSuccess(() -> Component.literal("RealDay configuration reloaded."), false);
                                    return 1;
                                }))
                        .then(Commands.literal("set")
                                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                                .then(Commands.argument("seconds", IntegerArgumentType.integer((int) ConfigManager.MIN_DAY_LENGTH_SECONDS, (int) ConfigManager.DEFAULT_DAY_LENGTH_SECONDS))
                                        .executes(context -> {
                                            // Brigadier limits the argument to 60 through 86400,
                                            // so an out-of-range value is rejected before this
                                            // runs; both bounds fit in an int, so the casts are
                                            // exact.
                                            int seconds = IntegerArgumentType.getInteger(context, "seconds");
                                            ConfigManager config = getConfigManager();
                                            config.setDayLengthSeconds(seconds);
                                            // Saving keeps the new length in the file, so a later
                                            // reload or restart does not revert it.
                                            config.save();
                                            // The new rate applies from the next tick; the carried
                                            // fractional ticks and the current world time are left
                                            // as they are.
                                            getTimeManager().onConfigReload();
                                            context.getSource().sendSuccess(() -> Component.literal(
                                                    "RealDay day length set to " + seconds + " seconds."
                                            ), false);
                                            return 1;
                                        })))));
    }
}
