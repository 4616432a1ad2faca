// Stand-in for Minecraft 1.21.1's TranslatableContents: a language key with %s arguments, resolved when visited.
package net.minecraft.network.chat.contents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import org.jetbrains.annotations.Nullable;

public class TranslatableContents implements ComponentContents {
    private static final Pattern FORMAT_PATTERN = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    private final String key;
    @Nullable private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, @Nullable String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public String getKey() { return key; }

    /** Splits the translated pattern into text pieces and arguments; a bad pattern is shown as it is. */
    private List<FormattedText> decompose() {
        // This runs on every visit with no caching, whereas the real class keeps its decomposed
        // parts until Language.getInstance() returns another instance.
        Language lang = Language.getInstance();
        String format = fallback != null ? lang.getOrDefault(key, fallback) : lang.getOrDefault(key);
        List<FormattedText> parts = new ArrayList<>();
        try {
            Matcher m = FORMAT_PATTERN.matcher(format);
            int next = 0, pos = 0;
            while (m.find(pos)) {
                if (m.start() > pos) parts.add(FormattedText.of(format.substring(pos, m.start())));
                String type = m.group(2);
                String whole = format.substring(m.start(), m.end());
                if ("%".equals(type) && "%%".equals(whole)) {
                    parts.add(FormattedText.of("%"));
                } else if ("s".equals(type)) {
                    String idx = m.group(1);
                    int i = idx != null ? Integer.parseInt(idx) - 1 : next++;
                    parts.add(argument(i));
                } else {
                    throw new IllegalArgumentException("Unsupported format: '" + whole + "'");
                }
                pos = m.end();
            }
            if (pos < format.length()) parts.add(FormattedText.of(format.substring(pos)));
        } catch (IllegalArgumentException e) {
            parts.clear();
            parts.add(FormattedText.of(format));
        }
        return parts;
    }

    /**
     * Passes through any FormattedText argument unchanged, where the real class passes through
     * only Component arguments and turns every other object into its text.
     */
    private FormattedText argument(int i) {
        if (i < 0 || i >= args.length) throw new IllegalArgumentException("Argument index out of range: " + i);
        Object arg = args[i];
        return arg instanceof FormattedText t ? t : FormattedText.of(String.valueOf(arg));
    }

    @Override
    public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style) {
        for (FormattedText part : decompose()) {
            Optional<T> r = part.visit(consumer, style);
            if (r.isPresent()) return r;
        }
        return Optional.empty();
    }

    @Override
    public <T> Optional<T> visit(FormattedText.ContentConsumer<T> consumer) {
        for (FormattedText part : decompose()) {
            Optional<T> r = part.visit(consumer);
            if (r.isPresent()) return r;
        }
        return Optional.empty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents t && key.equals(t.key) && Objects.equals(fallback, t.fallback)
                && Arrays.equals(args, t.args);
    }

    @Override
    public int hashCode() { return 31 * (31 * key.hashCode() + Objects.hashCode(fallback)) + Arrays.hashCode(args); }

    @Override
    public String toString() {
        return "translation{key='" + key + "'" + (fallback != null ? ", fallback='" + fallback + "'" : "")
                + ", args=" + Arrays.toString(args) + "}";
    }
}
