// Stand-in for Minecraft's command source: replies go to the given output.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public class CommandSourceStack {
    private final Consumer<Component> output;
    final int permissionLevel;

    public CommandSourceStack(Consumer<Component> output, int permissionLevel) {
        this.output = output;
        this.permissionLevel = permissionLevel;
    }

    /**
     * The flag is ignored here; Minecraft may also relay the message to operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        this.output.accept(message.get());
    }
}
