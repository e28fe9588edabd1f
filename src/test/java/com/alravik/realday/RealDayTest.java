/*
 * Drives the mod through the stubbed server, checking command replies, the saved config and state
 * files, and the day time of each level. Setup runs once: it initializes the mod, then builds one
 * shared server for the command tests. The tests share the mod's config manager and real files
 * under config and world in the working folder. The clock tests call TimeManager by hand around a
 * real sleep.
 */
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
import org.junit.jupiter.api.io.TempDir;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;

class RealDayTest {
    /**
     * Relative to the working folder, where the stub FabricLoader places the config folder, so
     * this is the file the mod reads and writes.
     */
    private static final Path CONFIG = Path.of("config", "realday.properties");
    private static final Path WORLD = Path.of("world");
    private static final Path STATE = WORLD.resolve("realday-state.properties");

    private static Properties defaults;
    private static MinecraftServer server;

    private final List<String> replies = new ArrayList<>();
    /**
     * Level 2 passes the permission checks of set and reload; JUnit builds a new instance for each
     * test, so replies never carry over.
     */
    private final CommandSourceStack source = new CommandSourceStack(message -> this.replies.add(message.getString()), 2);

    @BeforeAll
    static void loadMod() throws IOException {
        // Removes a config left by an earlier run, so onInitialize writes the defaults that are
        // read back just below.
        Files.deleteIfExists(CONFIG);
        // Must come before the server is built: the server constructor fires command registration,
        // and only listeners added by then reach its dispatcher.
        new RealDayMod().onInitialize();
        defaults = read(CONFIG);
        server = new MinecraftServer(WORLD);
    }

    @Test
    void loadingWritesDefaultsAndRegistersTheCommand() throws CommandSyntaxException {
        assertEquals("86400", defaults.getProperty("day_length_seconds"));
        // The reply shows the state at execution; enabling again before asserting keeps the shared
        // manager enabled for later tests.
        RealDayMod.getConfigManager().setEnabled(false);
        server.getDispatcher().execute("realday", this.source);
        RealDayMod.getConfigManager().setEnabled(true);
        assertEquals(List.of("RealDay is disabled and uses a " + RealDayMod.getConfigManager().getDayLengthSeconds() + " second day."), this.replies);
    }

    @Test
    void commandsSetAndReloadTheDayLength() throws Exception {
        server.getDispatcher().execute("realday set 120", this.source);
        assertEquals(List.of("RealDay day length set to 120 seconds."), this.replies);
        assertEquals("120", read(CONFIG).getProperty("day_length_seconds"));

        // 59 fails the argument's bounds during parsing, so the command never runs.
        assertThrows(CommandSyntaxException.class, () -> server.getDispatcher().execute("realday set 59", this.source));
        for (String command : List.of("realday set 300", "realday reload")) {
            // A level-0 source fails the permission requirement, so the stub dispatcher skips that
            // node and throws; the length is then checked unchanged.
            assertThrows(CommandSyntaxException.class, () -> server.getDispatcher().execute(command, new CommandSourceStack(message -> { }, 0)));
        }
        assertEquals(120L, RealDayMod.getConfigManager().getDayLengthSeconds());

        Files.writeString(CONFIG, "day_length_seconds=300\n");
        server.getDispatcher().execute("realday reload", this.source);
        assertEquals(300L, RealDayMod.getConfigManager().getDayLengthSeconds());
    }

    @Test
    void clockAdvancesWithRealTime() throws Exception {
        ConfigManager config = new ConfigManager();
        // A 60-second day of 24000 ticks runs 400 ticks per real second, so the 500 ms sleep gives
        // at least 200, and the upper bound allows up to one second.
        config.setDayLengthSeconds(60L);
        MinecraftServer synced = tickTwice(config);
        for (ServerLevel level : synced.getAllLevels()) {
            long time = level.getLevelData().getDayTime();
            assertTrue(time >= 200L && time < 400L, "day time " + time);
            // The mod turns this rule off so the game does not also advance time; both levels
            // share one rules object.
            assertEquals(false, level.getGameRules().get(GameRules.ADVANCE_TIME));
        }

        config.setSyncAllDimensions(false);
        MinecraftServer overworldOnly = tickTwice(config);
        assertTrue(overworldOnly.getLevel(Level.OVERWORLD).getLevelData().getDayTime() >= 200L);
        assertEquals(0L, overworldOnly.getLevel(Level.NETHER).getLevelData().getDayTime());

        config.setEnabled(false);
        assertEquals(0L, tickTwice(config).getLevel(Level.OVERWORLD).getLevelData().getDayTime());
    }

    @Test
    void timeIsKeptAcrossRestarts(@TempDir Path otherWorld) throws IOException {
        Files.createDirectories(WORLD);
        // A save at day time 1000 from 60 seconds ago: 1000 + 60 × 400 = 25000, plus a few ticks
        // for the test's own run time.
        Files.writeString(STATE, "world_time=1000\ntimestamp=" + (System.currentTimeMillis() - 60000L) + "\n");
        ConfigManager config = new ConfigManager();
        config.setDayLengthSeconds(60L);
        TimeManager timeManager = new TimeManager(config);
        MinecraftServer restarted = new MinecraftServer(WORLD);
        // Stopping before any tick must leave the saved state in effect, since the tick that
        // follows still counts from 1000.
        timeManager.onServerStopping(restarted);
        timeManager.onServerTick(restarted);
        long time = restarted.getLevel(Level.OVERWORLD).getLevelData().getDayTime();
        assertTrue(time >= 25000L && time < 25100L, "day time " + time);

        Files.delete(STATE);
        timeManager.onServerStopping(restarted);
        Properties state = read(STATE);
        assertEquals(Long.toString(time), state.getProperty("world_time"));
        assertTrue(System.currentTimeMillis() - Long.parseLong(state.getProperty("timestamp")) < 5000L);

        // The same manager on a server in another folder starts from 0 and writes its state there,
        // so saved time follows the world folder.
        timeManager.onServerTick(new MinecraftServer(otherWorld));
        assertEquals("0", read(otherWorld.resolve("realday-state.properties")).getProperty("world_time"));
    }

    @Test
    void configBoundsTheDayLength() throws IOException {
        ConfigManager config = new ConfigManager();
        Files.writeString(CONFIG, "day_length_seconds=30\n");
        // 30 is raised to the 60-second floor rather than replaced by the default.
        config.load();
        assertEquals(60L, config.getDayLengthSeconds());
        Files.writeString(CONFIG, "day_length_seconds=abc\n");
        config.load();
        assertEquals(86400L, config.getDayLengthSeconds());
    }

    private static MinecraftServer tickTwice(ConfigManager config) throws Exception {
        Files.deleteIfExists(STATE);
        TimeManager timeManager = new TimeManager(config);
        MinecraftServer fresh = new MinecraftServer(WORLD);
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
