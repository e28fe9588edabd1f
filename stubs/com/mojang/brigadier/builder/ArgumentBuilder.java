// Stand-in for Brigadier's literal and argument builders: one node of the command tree, a literal when it has no type.
package com.mojang.brigadier.builder;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;

public class ArgumentBuilder<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final List<ArgumentBuilder<S>> children = new ArrayList<>();
    private Command<S> command;

    public ArgumentBuilder(String name, ArgumentType<?> type) {
        this.name = name;
        this.type = type;
    }

    public ArgumentBuilder<S> then(ArgumentBuilder<S> child) {
        this.children.add(child);
        return this;
    }

    public ArgumentBuilder<S> executes(Command<S> command) {
        this.command = command;
        return this;
    }

    public String getName() {
        return this.name;
    }

    public ArgumentType<?> getType() {
        return this.type;
    }

    public List<ArgumentBuilder<S>> getChildren() {
        return this.children;
    }

    public Command<S> getCommand() {
        return this.command;
    }
}
