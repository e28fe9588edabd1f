/*
 * Drives the time of day from the wall clock instead of the game loop. On the first enabled server
 * tick it restores the saved world time, moved forward by the real time passed since the state
 * file was written, applies it, and turns off the ADVANCE_TIME game rule. On later ticks it
 * converts the milliseconds since the previous tick into world ticks at the configured day length,
 * carries the fractional remainder, and writes whole ticks to the overworld or to every level.
 * World time and a timestamp go to a file in the world folder on some advancing ticks and on
 * server stop.
 */
package com.alravik.realday;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.ServerLevelData;

public class TimeManager {
    /**
     * Stored in the world's root folder, so each world keeps its own saved time.
     */
    private static final String STATE_FILE_NAME = "realday-state.properties";
    private static final String WORLD_TIME_KEY = "world_time";
    private static final String TIMESTAMP_KEY = "timestamp";

    private final ConfigManager configManager;
    /**
     * Null until initialize runs; loadSavedTime and persistState both rely on it being set first.
     */
    private Path statePath;

    /**
     * This field is the source of truth: each advancing tick overwrites the levels' day time with
     * it.
     */
    private long currentWorldTime;
    private long lastUpdateMillis;
    /**
     * Sub-tick remainder carried between ticks; it is below 1 after each update.
     */
    private double fractionalTicks;
    /**
     * False until the first enabled tick and again after server stop.
     */
    private boolean initialized;

    public TimeManager(ConfigManager configManager) {
        this.configManager = configManager;
    }

    public void initialize(MinecraftServer server) {
        // The world path is known only once a server exists, so it cannot be resolved in the
        // constructor.
        this.statePath = server.getWorldPath(LevelResource.ROOT).resolve(STATE_FILE_NAME);
        this.currentWorldTime = this.loadSavedTime(server);
        this.lastUpdateMillis = System.currentTimeMillis();
        this.fractionalTicks = 0.0D;
        this.initialized = true;

        this.applyWorldTime(server, this.currentWorldTime);
        this.disableVanillaDaylightCycle(server);
        this.persistState(System.currentTimeMillis());
    }

    public void registerEvents() {
        ServerTickEvents.END_SERVER_TICK.register(this::onServerTick);
        ServerLifecycleEvents.SERVER_STOPPING.register(this::onServerStopping);
    }

    public void onServerTick(MinecraftServer server) {
        // While disabled nothing runs and lastUpdateMillis is not refreshed, so on re-enabling the
        // first tick's elapsed time spans the whole disabled period and the clock jumps forward by
        // it.
        if (!this.configManager.isEnabled()) {
            return;
        }

        long now = System.currentTimeMillis();

        if (!this.initialized) {
            // The initializing tick only sets the baseline and does not advance time.
            this.initialize(server);
            return;
        }

        if (this.lastUpdateMillis <= 0L) {
            this.lastUpdateMillis = now;
            return;
        }

        long elapsedMillis = now - this.lastUpdateMillis;
        this.lastUpdateMillis = now;

        // If the clock went backwards or no millisecond passed, nothing advances, but the stamp
        // has still moved to now.
        if (elapsedMillis <= 0L) {
            return;
        }

        // With the default 86400-second day, a 50 ms tick gives 50 × 24000 / 86,400,000 ≈ 0.0139
        // world ticks, so roughly 72 server ticks pass per world tick.
        double worldTicksToAdvance = TimeMath.realMillisToWorldTicks(elapsedMillis, this.configManager.getDayLengthSeconds());
        if (worldTicksToAdvance <= 0.0D) {
            return;
        }

        this.fractionalTicks += worldTicksToAdvance;

        // The cast truncates, which here is the floor since the sum is positive: 2.7 gives 2 whole
        // ticks and keeps 0.7.
        long wholeTicks = (long) this.fractionalTicks;
        this.fractionalTicks -= wholeTicks;

        if (wholeTicks <= 0L) {
            return;
        }

        this.currentWorldTime += wholeTicks;
        this.applyWorldTime(server, this.currentWorldTime);
        // Repeated on each advance, so the rule is turned back off if it was switched on
        // meanwhile.
        this.disableVanillaDaylightCycle(server);

        // Checked only on ticks that advanced the clock, so with slow days a save happens less
        // often than every 200 server ticks.
        if (server.getTickCount() % 200L == 0L) {
            this.persistState(now);
        }
    }

    public void onConfigReload() {
        // Only the baseline moves; the world time and the fractional ticks are kept, and the
        // moments since the last tick are not counted.
        this.lastUpdateMillis = System.currentTimeMillis();
    }

    public void onServerStopping(MinecraftServer server) {
        // Skipped when never initialized, because statePath would still be null.
        if (this.initialized) {
            this.persistState(System.currentTimeMillis());
            // This manager is created once in onInitialize, so clearing the flag makes a later
            // server in the same process run initialize again and read that world's state file.
            this.initialized = false;
        }
    }

    private void applyWorldTime(MinecraftServer server, long worldTime) {
        // When syncing, every level gets the same day time; otherwise only the overworld is set.
        if (this.configManager.isSyncAllDimensions()) {
            for (ServerLevel world : server.getAllLevels()) {
                ((ServerLevelData) world.getLevelData()).setDayTime(worldTime);
            }
            return;
        }

        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        if (overworld != null) {
            ((ServerLevelData) overworld.getLevelData()).setDayTime(worldTime);
        }
    }

    private void disableVanillaDaylightCycle(MinecraftServer server) {
        if (this.configManager.isSyncAllDimensions()) {
            for (ServerLevel world : server.getAllLevels()) {
                // The rule is written only when it is currently true, so levels where it is
                // already off are left untouched.
                if (Boolean.TRUE.equals(world.getGameRules().get(GameRules.ADVANCE_TIME))) {
                    world.getGameRules().set(GameRules.ADVANCE_TIME, false, server);
                }
            }
            return;
        }

        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        if (overworld != null && Boolean.TRUE.equals(overworld.getGameRules().get(GameRules.ADVANCE_TIME))) {
            overworld.getGameRules().set(GameRules.ADVANCE_TIME, false, server);
        }
    }

    private long loadSavedTime(MinecraftServer server) {
        Properties properties = new Properties();

        if (Files.exists(this.statePath)) {
            try (InputStream stream = Files.newInputStream(this.statePath)) {
                properties.load(stream);
            } catch (IOException exception) {
                RealDayMod.LOGGER.warn("Unable to load RealDay persistence state", exception);
            }
        }

        String savedTimeValue = properties.getProperty(WORLD_TIME_KEY);
        String timestampValue = properties.getProperty(TIMESTAMP_KEY);
        // With no saved state, the world carries on from the overworld's current day time, or from
        // 0 if there is no overworld.
        if (savedTimeValue == null || timestampValue == null) {
            ServerLevel overworld = server.getLevel(Level.OVERWORLD);
            return overworld == null ? 0L : overworld.getLevelData().getDayTime();
        }

        try {
            long savedWorldTime = Long.parseLong(savedTimeValue);
            long savedTimestamp = Long.parseLong(timestampValue);
            // Clamped at zero so a clock behind the saved stamp cannot move time backwards.
            long elapsedMillis = Math.max(0L, System.currentTimeMillis() - savedTimestamp);
            // For a 1-hour gap at the default day length, 3,600,000 × 24000 / 86,400,000 = 1000
            // ticks, so a saved 1000 restores as 2000; any fraction is dropped.
            long additionalTicks = (long) TimeMath.realMillisToWorldTicks(
                    elapsedMillis,
                    this.configManager.getDayLengthSeconds()
            );
            return savedWorldTime + additionalTicks;
        } catch (NumberFormatException ignored) {
            // Malformed numbers take the same fallback as missing ones.
            ServerLevel overworld = server.getLevel(Level.OVERWORLD);
            return overworld == null ? 0L : overworld.getLevelData().getDayTime();
        }
    }

    private void persistState(long timestamp) {
        Properties properties = new Properties();
        // Loading extrapolates from this pair, so the world time and its timestamp must be written
        // together.
        properties.setProperty(WORLD_TIME_KEY, Long.toString(this.currentWorldTime));
        properties.setProperty(TIMESTAMP_KEY, Long.toString(timestamp));

        try {
            Files.createDirectories(this.statePath.getParent());
            // The file is overwritten each time; a failure is logged and the game continues with
            // the in-memory time.
            try (OutputStream stream = Files.newOutputStream(this.statePath)) {
                properties.store(stream, "RealDay persistence");
            }
        } catch (IOException exception) {
            RealDayMod.LOGGER.warn("Unable to persist RealDay state", exception);
        }
    }
}
