package com.alravik.realday;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;

class RealDayTest {
    private static final Path CONFIG = Path.of("config", "realday.properties");
    private static final Path STATE = Path.of("config", "realday-state.properties");

    private static Properties defaults;
    private static MinecraftServer server;

    private final List<String> replies = new ArrayList<>();
    private final CommandSourceStack source = new CommandSourceStack(message -> this.replies.add(message.getString()));

    @BeforeAll
    static void loadMod() throws IOException {
        Files.deleteIfExists(CONFIG);
        new RealDayMod().onInitialize();
        defaults = read(CONFIG);
        server = new MinecraftServer();
    }

    @Test
    void loadingWritesDefaultsAndRegistersTheCommand() throws CommandSyntaxException {
        assertEquals("86400", defaults.getProperty("day_length_seconds"));
        server.getDispatcher().execute("realday", this.source);
        assertEquals(List.of("RealDay is enabled and uses a " + RealDayMod.getConfigManager().getDayLengthSeconds() + " second day."), this.replies);
    }

    @Test
    void commandsSetAndReloadTheDayLength() throws Exception {
        server.getDispatcher().execute("realday set 120", this.source);
        assertEquals(List.of("RealDay day length set to 120 seconds."), this.replies);
        assertEquals("120", read(CONFIG).getProperty("day_length_seconds"));

        assertThrows(CommandSyntaxException.class, () -> server.getDispatcher().execute("realday set 59", this.source));
        assertEquals(120L, RealDayMod.getConfigManager().getDayLengthSeconds());

        Files.writeString(CONFIG, "day_length_seconds=300\n");
        server.getDispatcher().execute("realday reload", this.source);
        assertEquals(300L, RealDayMod.getConfigManager().getDayLengthSeconds());
    }

    @Test
    void clockAdvancesWithRealTime() throws Exception {
        ConfigManager config = new ConfigManager();
        config.setDayLengthSeconds(60L);
        MinecraftServer synced = tickTwice(config);
        for (ServerLevel level : synced.getAllLevels()) {
            long time = level.getLevelData().getGameTime();
            assertTrue(time >= 200L && time < 400L, "game time " + time);
            assertEquals(false, level.getGameRules().get(GameRules.ADVANCE_TIME));
        }

        config.setSyncAllDimensions(false);
        MinecraftServer overworldOnly = tickTwice(config);
        assertTrue(overworldOnly.getLevel(Level.OVERWORLD).getLevelData().getGameTime() >= 200L);
        assertEquals(0L, overworldOnly.getLevel(Level.NETHER).getLevelData().getGameTime());

        config.setEnabled(false);
        assertEquals(0L, tickTwice(config).getLevel(Level.OVERWORLD).getLevelData().getGameTime());
    }

    @Test
    void timeIsKeptAcrossRestarts() throws IOException {
        Files.writeString(STATE, "world_time=1000\ntimestamp=" + (System.currentTimeMillis() - 60000L) + "\n");
        ConfigManager config = new ConfigManager();
        config.setDayLengthSeconds(60L);
        TimeManager timeManager = new TimeManager(config);
        MinecraftServer restarted = new MinecraftServer();
        timeManager.onServerTick(restarted);
        long time = restarted.getLevel(Level.OVERWORLD).getLevelData().getGameTime();
        assertTrue(time >= 25000L && time < 25100L, "game time " + time);

        Files.delete(STATE);
        timeManager.onServerStopping(restarted);
        Properties state = read(STATE);
        assertEquals(Long.toString(time), state.getProperty("world_time"));
        assertTrue(System.currentTimeMillis() - Long.parseLong(state.getProperty("timestamp")) < 5000L);
    }

    @Test
    void configBoundsTheDayLength() throws IOException {
        ConfigManager config = new ConfigManager();
        Files.writeString(CONFIG, "day_length_seconds=30\n");
        config.load();
        assertEquals(60L, config.getDayLengthSeconds());
        Files.writeString(CONFIG, "day_length_seconds=abc\n");
        config.load();
        assertEquals(86400L, config.getDayLengthSeconds());
    }

    @Test
    void timeMathConvertsBetweenRealAndWorldTime() {
        assertEquals(1000L, TimeMath.realSecondsToWorldTicks(3600L, 86400L));
        assertEquals(3600L, TimeMath.worldTicksToRealSeconds(1000L, 86400L));
        assertEquals(600.0D, TimeMath.realMillisToWorldTicks(1500L, 60L));
        assertEquals(0L, TimeMath.realSecondsToWorldTicks(3600L, 0L));
        assertEquals(0L, TimeMath.worldTicksToRealSeconds(1000L, 0L));
        assertEquals(0.0D, TimeMath.realMillisToWorldTicks(1500L, 0L));
    }

    private static MinecraftServer tickTwice(ConfigManager config) throws Exception {
        Files.deleteIfExists(STATE);
        TimeManager timeManager = new TimeManager(config);
        MinecraftServer fresh = new MinecraftServer();
        timeManager.onServerTick(fresh);
        Thread.sleep(500L);
        timeManager.onServerTick(fresh);
        return fresh;
    }

    private static Properties read(Path path) throws IOException {
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(path)) {
            properties.load(reader);
        }
        return properties;
    }
}
