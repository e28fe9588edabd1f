// Stand-in for Minecraft's server: two levels sharing one set of game rules, a command dispatcher, ticks and a stop.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Path worldPath;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private int tickCount;

    public MinecraftServer(Path worldPath) {
        this.worldPath = worldPath;
        GameRules gameRules = new GameRules();
        // Only two dimensions here; Minecraft also has the End.
        for (ResourceKey<Level> dimension : List.of(Level.OVERWORLD, Level.NETHER)) {
            this.levels.put(dimension, new ServerLevel(dimension, gameRules));
        }
        CommandRegistrationCallback.EVENT.invoker().register(this.dispatcher, new CommandBuildContext(), Commands.CommandSelection.INTEGRATED);
    }

    /**
     * The resource is ignored and the world folder itself is returned; Minecraft resolves the
     * resource inside it.
     */
    public Path getWorldPath(LevelResource resource) {
        return this.worldPath;
    }

    public Collection<ServerLevel> getAllLevels() {
        return this.levels.values();
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return this.levels.get(dimension);
    }

    public int getTickCount() {
        return this.tickCount;
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return this.dispatcher;
    }

    public void tickServer() {
        this.tickCount++;
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /**
     * Only fires the stopping event; Minecraft also saves and shuts down.
     */
    public void stopServer() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
    }
}
