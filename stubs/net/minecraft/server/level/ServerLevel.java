// Stand-in for Minecraft's server level: its data and the server's game rules.
package net.minecraft.server.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.ServerLevelData;

public class ServerLevel extends Level {
    private final ServerLevelData levelData = new ServerLevelData();
    private final GameRules gameRules;

    public ServerLevel(ResourceKey<Level> dimension, GameRules gameRules) {
        super(dimension);
        this.gameRules = gameRules;
    }

    public ServerLevelData getLevelData() {
        return this.levelData;
    }

    public GameRules getGameRules() {
        return this.gameRules;
    }
}
