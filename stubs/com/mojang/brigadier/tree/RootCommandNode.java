// Stand-in for Brigadier's RootCommandNode: the tree's unnamed top.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContextBuilder;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super(null, s -> true);
    }

    public String getName() { return ""; }

    public void parse(StringReader reader, CommandContextBuilder<S> contextBuilder) { }
}
