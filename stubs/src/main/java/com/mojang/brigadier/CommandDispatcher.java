// Stand-in for brigadier's CommandDispatcher: space-separated words.
package com.mojang.brigadier;

import java.util.*;

import com.mojang.brigadier.builder.*;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) { roots.add(command); }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> args = new HashMap<>();
        ArgumentBuilder<S, ?> node = null;
        // Splits on single spaces and takes the first accepting child in registration order;
        // brigadier parses quoted strings and prefers matching literals.
        for (String word : input.split(" ")) node = match(node == null ? roots : node.getArguments(), word, args, input);
        if (node.getCommand() == null) throw new CommandSyntaxException("Incomplete: " + input);
        return node.getCommand().run(new CommandContext<>(source, args));
    }

    private ArgumentBuilder<S, ?> match(List<ArgumentBuilder<S, ?>> options, String word, Map<String, Object> args, String input) throws CommandSyntaxException {
        for (ArgumentBuilder<S, ?> o : options) if (o.matches(word, args)) return o;
        throw new CommandSyntaxException("Unknown: " + input);
    }
}
