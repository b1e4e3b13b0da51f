// Stand-in for brigadier's Command.
package com.mojang.brigadier;

/**
 * Unlike brigadier's Command, this stub declares no SINGLE_SUCCESS constant.
 */
public interface Command<S> {
    int run(com.mojang.brigadier.context.CommandContext<S> context) throws com.mojang.brigadier.exceptions.CommandSyntaxException;
}
