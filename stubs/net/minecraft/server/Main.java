// Stand-in for a Minecraft server started with Fabric Loader: runs the mod's main entrypoints, ticks the server and runs typed commands.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.api.ModInitializer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;

public final class Main {
    public static void main(String[] args) throws Exception {
        JsonObject entrypoints;
        try (Reader reader = new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
        }
        // Only main entrypoints run here; Fabric Loader on a dedicated server also runs server
        // entrypoints.
        for (JsonElement name : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
        }

        MinecraftServer server = new MinecraftServer(Path.of("world"));
        ScheduledExecutorService serverThread = Executors.newSingleThreadScheduledExecutor();
        serverThread.scheduleAtFixedRate(server::tickServer, 50L, 50L, TimeUnit.MILLISECONDS);
        CommandSourceStack console = new CommandSourceStack(message -> System.out.println(message.getString()), 4);

        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Here stop ends the loop, while in Minecraft it is a registered command.
        for (String line = input.readLine(); line != null && !line.strip().equals("stop"); line = input.readLine()) {
            String command = line.strip().replaceFirst("^/", "");
            serverThread.submit(() -> {
                try {
                    server.getDispatcher().execute(command, console);
                } catch (CommandSyntaxException exception) {
                    System.out.println(exception.getMessage());
                }
            }).get();
        }

        serverThread.submit(() -> {
            serverThread.shutdown();
            server.stopServer();
            for (ServerLevel level : server.getAllLevels()) {
                System.out.println(level.dimension().location() + " day time " + level.getLevelData().getDayTime());
            }
        }).get();
    }
}
