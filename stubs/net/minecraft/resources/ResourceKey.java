// Stand-in for Minecraft's resource key: a name such as minecraft:overworld.
package net.minecraft.resources;

public record ResourceKey<T>(String location) {
}
