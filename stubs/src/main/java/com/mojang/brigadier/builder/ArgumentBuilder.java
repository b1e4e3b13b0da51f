// Stand-in for brigadier's ArgumentBuilder: the builders are the tree.
package com.mojang.brigadier.builder;

import java.util.*;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> arguments = new ArrayList<>();
    private final String name;
    private final ArgumentType<?> type;
    private Command<S> command;

    ArgumentBuilder(String name, ArgumentType<?> type) { this.name = name; this.type = type; }

    protected abstract T getThis();
    /**
     * Unlike brigadier, children stay builders; nothing is built into command nodes and there is
     * no requires, redirect or build.
     */
    public T then(ArgumentBuilder<S, ?> argument) { arguments.add(argument); return getThis(); }
    public T executes(Command<S> command) { this.command = command; return getThis(); }
    public Command<S> getCommand() { return command; }
    public List<ArgumentBuilder<S, ?>> getArguments() { return arguments; }

    /** Stand-in only: whether the word fits this literal or argument (whose value goes into args). */
    public boolean matches(String word, Map<String, Object> args) {
        try {
            if (type != null) args.put(name, type.parse(word));
            return type != null || name.equals(word);
        } catch (CommandSyntaxException e) {
            return false;
        }
    }
}
