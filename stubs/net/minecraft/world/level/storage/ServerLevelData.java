// Stand-in for Minecraft's level data: the day time.
package net.minecraft.world.level.storage;

public class ServerLevelData {
    private long dayTime;

    public long getDayTime() {
        return this.dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }
}
