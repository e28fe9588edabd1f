// Stand-in for Minecraft's level data: the game time.
package net.minecraft.world.level.storage;

public class ServerLevelData {
    private long gameTime;

    public long getGameTime() {
        return this.gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }
}
