// Stand-in for Brigadier's dispatcher: walks the registered tree word by word and runs the command it ends on.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S>> roots = new ArrayList<>();

    public void register(ArgumentBuilder<S> command) {
        this.roots.add(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S>> nodes = this.roots;
        ArgumentBuilder<S> node = null;
        for (String word : input.trim().split("\\s+")) {
            node = this.find(nodes, word, arguments, source);
            nodes = node.getChildren();
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Incomplete command: '" + input.trim() + "' needs more words");
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /**
     * An argument node takes the word as soon as it is reached, and a failed parse throws at once;
     * Brigadier tries the other children first.
     */
    private ArgumentBuilder<S> find(List<ArgumentBuilder<S>> nodes, String word, Map<String, Object> arguments, S source) throws CommandSyntaxException {
        for (ArgumentBuilder<S> node : nodes) {
            if (!node.getRequirement().test(source)) {
                continue;
            }
            if (node.getType() != null) {
                arguments.put(node.getName(), node.getType().parse(word));
                return node;
            }
            if (node.getName().equals(word)) {
                return node;
            }
        }
        throw new CommandSyntaxException("Unknown command word '" + word + "'");
    }
}
