// Stand-in for Minecraft's command build context, which RealDay only hands on.
package net.minecraft.commands;

public class CommandBuildContext {
}
