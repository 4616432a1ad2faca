// Stand-in for Minecraft 1.21.1's Font: no glyphs, every character 6 pixels wide, lines 9 high.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.StringSplitter;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.RandomSource;

public class Font {
    /** Stand-in advance of every character. */
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;
    public final RandomSource random = RandomSource.create();
    private final StringSplitter splitter = new StringSplitter((codePoint, style) -> CHAR_WIDTH);

    public int width(String text) {
        return (int) Math.ceil(splitter.stringWidth(text));
    }

    public int width(FormattedText text) {
        return (int) Math.ceil(splitter.stringWidth(text));
    }

    public int width(FormattedCharSequence text) {
        return (int) Math.ceil(splitter.stringWidth(text));
    }

    public String plainSubstrByWidth(String text, int maxWidth, boolean tail) {
        if (!tail) return splitter.plainHeadByWidth(text, maxWidth, Style.EMPTY);
        String reversed = new StringBuilder(text).reverse().toString();
        return new StringBuilder(splitter.plainHeadByWidth(reversed, maxWidth, Style.EMPTY)).reverse().toString();
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        return plainSubstrByWidth(text, maxWidth, false);
    }

    /**
     * Unlike Minecraft, which puts each wrapped line through the language's visual (bidirectional)
     * ordering, this stub keeps each line's characters in their logical order.
     */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> out = new ArrayList<>();
        for (FormattedText line : splitter.splitLines(text, maxWidth, Style.EMPTY)) out.add(sequence(line));
        return out;
    }

    public int wordWrapHeight(FormattedText text, int maxWidth) {
        return lineHeight * splitter.splitLines(text, maxWidth, Style.EMPTY).size();
    }

    public int wordWrapHeight(String text, int maxWidth) {
        return wordWrapHeight(FormattedText.of(text), maxWidth);
    }

    public StringSplitter getSplitter() {
        return splitter;
    }

    /** Stand-in: the styled characters of a text as a sequence. */
    static FormattedCharSequence sequence(FormattedText text) {
        List<int[]> cps = new ArrayList<>();
        List<Style> styles = new ArrayList<>();
        text.visit((style, s) -> {
            s.codePoints().forEach(cp -> { cps.add(new int[]{cp}); styles.add(style); });
            return java.util.Optional.empty();
        }, Style.EMPTY);
        return sink -> {
            for (int i = 0; i < cps.size(); i++) if (!sink.accept(i, styles.get(i), cps.get(i)[0])) return false;
            return true;
        };
    }

    /** Stand-in: the plain text of a sequence. */
    public static String plain(FormattedCharSequence text) {
        StringBuilder b = new StringBuilder();
        text.accept((pos, style, cp) -> { b.appendCodePoint(cp); return true; });
        return b.toString();
    }
}
