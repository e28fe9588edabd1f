// Stand-in for Brigadier's literal and argument builders: one node of the command tree, a literal when it has no type.
package com.mojang.brigadier.builder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.IntegerArgumentType;

/**
 * One class is both literal and argument node and is itself the tree the dispatcher walks;
 * Brigadier builds separate node types and takes any argument type.
 */
public class ArgumentBuilder<S> {
    private final String name;
    private final IntegerArgumentType type;
    private final List<ArgumentBuilder<S>> children = new ArrayList<>();
    private Command<S> command;
    private Predicate<S> requirement = source -> true;

    public ArgumentBuilder(String name, IntegerArgumentType type) {
        this.name = name;
        this.type = type;
    }

    public ArgumentBuilder<S> then(ArgumentBuilder<S> child) {
        this.children.add(child);
        return this;
    }

    public ArgumentBuilder<S> requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return this;
    }

    public ArgumentBuilder<S> executes(Command<S> command) {
        this.command = command;
        return this;
    }

    public String getName() {
        return this.name;
    }

    public IntegerArgumentType getType() {
        return this.type;
    }

    public List<ArgumentBuilder<S>> getChildren() {
        return this.children;
    }

    public Command<S> getCommand() {
        return this.command;
    }

    public Predicate<S> getRequirement() {
        return this.requirement;
    }
}
