// Stand-in for Minecraft's level: its keys and its dimension.
package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>("minecraft:overworld");
    /**
     * Minecraft also defines an END key.
     */
    public static final ResourceKey<Level> NETHER = new ResourceKey<>("minecraft:the_nether");

    private final ResourceKey<Level> dimension;

    protected Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public ResourceKey<Level> dimension() {
        return this.dimension;
    }
}
