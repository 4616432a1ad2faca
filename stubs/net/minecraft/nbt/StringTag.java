// Stand-in for Minecraft 1.21.1's StringTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class StringTag implements Tag {
    private final String data;

    private StringTag(String data) {
        this.data = data;
    }

    public static StringTag valueOf(String data) {
        return new StringTag(data);
    }

    public byte getId() { return TAG_STRING; }

    public StringTag copy() { return this; }

    public void write(DataOutput output) throws IOException { output.writeUTF(data); }

    public String getAsString() { return data; }

    /** SNBT quoting: double quotes unless the text holds some, then single quotes; backslash escapes. */
    public static String quoteAndEscape(String text) {
        // Minecraft picks the quote opposite the first quote mark in the text.
        char quote = text.indexOf('"') >= 0 && text.indexOf('\'') < 0 ? '\'' : '"';
        StringBuilder sb = new StringBuilder().append(quote);
        for (char c : text.toCharArray()) {
            if (c == '\\' || c == quote) sb.append('\\');
            sb.append(c);
        }
        return sb.append(quote).toString();
    }

    public boolean equals(Object o) { return o instanceof StringTag s && s.data.equals(data); }

    public int hashCode() { return data.hashCode(); }

    public String toString() { return quoteAndEscape(data); }
}
