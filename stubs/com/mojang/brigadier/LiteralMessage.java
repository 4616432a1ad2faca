// Stand-in for Brigadier's LiteralMessage: a plain-string Message.
package com.mojang.brigadier;

public class LiteralMessage implements Message {
    private final String string;

    public LiteralMessage(String string) {
        this.string = string;
    }

    public String getString() { return string; }

    public String toString() { return string; }
}
