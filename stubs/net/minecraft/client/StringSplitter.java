// Stand-in for Minecraft 1.21.1's StringSplitter: measures styled text and wraps it at spaces by width.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class StringSplitter {
    final WidthProvider widthProvider;

    public StringSplitter(WidthProvider widthProvider) {
        this.widthProvider = widthProvider;
    }

    /** One styled character of a text. */
    record Glyph(int codePoint, Style style) { }

    static List<Glyph> glyphs(FormattedText text, Style base) {
        List<Glyph> out = new ArrayList<>();
        text.visit((style, s) -> {
            s.codePoints().forEach(cp -> out.add(new Glyph(cp, style)));
            return Optional.empty();
        }, base);
        return out;
    }

    static List<Glyph> glyphs(FormattedCharSequence text) {
        List<Glyph> out = new ArrayList<>();
        text.accept((pos, style, cp) -> out.add(new Glyph(cp, style)));
        return out;
    }

    private float width(List<Glyph> glyphs) {
        float w = 0;
        for (Glyph g : glyphs) w += widthProvider.getWidth(g.codePoint, g.style);
        return w;
    }

    /**
     * Unlike Minecraft, where section-sign formatting codes in a plain string take no width, this
     * stub measures every code point of the string.
     */
    public float stringWidth(String text) {
        return text == null ? 0 : width(glyphs(FormattedText.of(text), Style.EMPTY));
    }

    public float stringWidth(FormattedText text) {
        return width(glyphs(text, Style.EMPTY));
    }

    public float stringWidth(FormattedCharSequence text) {
        return width(glyphs(text));
    }

    /** The style of the character under the given x, or null past the end. */
    public Style componentStyleAtWidth(FormattedCharSequence text, int x) {
        float w = 0;
        for (Glyph g : glyphs(text)) {
            w += widthProvider.getWidth(g.codePoint, g.style);
            if (w > x) return g.style;
        }
        return null;
    }

    /**
     * Unlike Minecraft, which skips section-sign formatting codes while measuring, this stub
     * counts every code point toward maxWidth, so a string with codes is cut shorter than in the
     * game.
     */
    public String plainHeadByWidth(String text, int maxWidth, Style style) {
        float w = 0;
        int i = 0;
        while (i < text.length()) {
            int cp = text.codePointAt(i);
            w += widthProvider.getWidth(cp, style);
            if (w > maxWidth) break;
            i += Character.charCount(cp);
        }
        return text.substring(0, i);
    }

    public List<FormattedText> splitLines(String text, int maxWidth, Style style) {
        return splitLines(FormattedText.of(text, style), maxWidth, Style.EMPTY);
    }

    public List<FormattedText> splitLines(FormattedText text, int maxWidth, Style style) {
        List<FormattedText> out = new ArrayList<>();
        for (List<Glyph> line : wrap(glyphs(text, style), maxWidth)) out.add(toText(line));
        return out;
    }

    /** Wraps glyphs to lines no wider than maxWidth, breaking at '\n' and else at the last space. */
    List<List<Glyph>> wrap(List<Glyph> glyphs, int maxWidth) {
        List<List<Glyph>> lines = new ArrayList<>();
        List<Glyph> line = new ArrayList<>();
        float w = 0;
        for (int i = 0; i < glyphs.size(); i++) {
            Glyph g = glyphs.get(i);
            if (g.codePoint == '\n') {
                lines.add(line);
                line = new ArrayList<>();
                w = 0;
                continue;
            }
            float gw = widthProvider.getWidth(g.codePoint, g.style);
            if (w + gw > maxWidth && !line.isEmpty()) {
                int space = -1;
                for (int j = line.size() - 1; j >= 0; j--) if (line.get(j).codePoint == ' ') { space = j; break; }
                List<Glyph> rest = new ArrayList<>();
                if (g.codePoint == ' ') {
                    space = line.size(); // break at this space, dropping it
                } else if (space >= 0) {
                    rest.addAll(line.subList(space + 1, line.size()));
                    line = new ArrayList<>(line.subList(0, space));
                }
                lines.add(line);
                line = rest;
                w = width(rest);
                if (g.codePoint == ' ') continue;
            }
            line.add(g);
            w += gw;
        }
        if (!line.isEmpty()) lines.add(line); // a trailing newline or empty text adds no line
        return lines;
    }

    static FormattedText toText(List<Glyph> line) {
        List<FormattedText> parts = new ArrayList<>();
        StringBuilder run = new StringBuilder();
        Style style = null;
        for (Glyph g : line) {
            if (style != null && !style.equals(g.style)) {
                parts.add(FormattedText.of(run.toString(), style));
                run.setLength(0);
            }
            style = g.style;
            run.appendCodePoint(g.codePoint);
        }
        if (style != null) parts.add(FormattedText.of(run.toString(), style));
        return FormattedText.composite(parts);
    }

    @FunctionalInterface
    public interface WidthProvider {
        float getWidth(int codePoint, Style style);
    }
}
