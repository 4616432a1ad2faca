// Stand-in for Minecraft 1.21.1's Language: the en_us translations of every assets/<ns>/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Language {
    private static final Logger LOGGER = LoggerFactory.getLogger(Language.class);
    private static final Pattern UNSUPPORTED_FORMAT_PATTERN = Pattern.compile("%(\\d+\\$)?[\\d.]*[df]");
    private static final Pattern LANG_ENTRY = Pattern.compile("assets/([^/]+)/lang/en_us\\.json");
    public static final String DEFAULT = "en_us";
    private static volatile Language instance;

    /**
     * Loaded lazily once and never replaced here; the game's Language can be swapped at runtime
     * through its inject method, which this stub lacks.
     */
    public static Language getInstance() {
        Language l = instance;
        if (l == null) {
            synchronized (Language.class) {
                if (instance == null) instance = loadDefault();
                l = instance;
            }
        }
        return l;
    }

    private static Language loadDefault() {
        Map<String, String> map = new HashMap<>();
        ClassLoader cl = Language.class.getClassLoader();
        for (String ns : namespaces(cl)) {
            try {
                for (URL url : Collections.list(cl.getResources("assets/" + ns + "/lang/en_us.json"))) {
                    try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
                        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                            map.put(e.getKey(), UNSUPPORTED_FORMAT_PATTERN.matcher(e.getValue().getAsString()).replaceAll("%$1s"));
                        }
                    }
                }
            } catch (Exception e) {
                LOGGER.warn("Couldn't read {} translations", ns, e);
            }
        }
        Map<String, String> table = Map.copyOf(map);
        return new Language() {
            @Override public String getOrDefault(String key, String fallback) { return table.getOrDefault(key, fallback); }
            @Override public boolean has(String key) { return table.containsKey(key); }
        };
    }

    /** Namespaces that have an en_us.json: from the "assets" folders the loader knows and the class path's jars. */
    private static Set<String> namespaces(ClassLoader cl) {
        Set<String> found = new LinkedHashSet<>();
        try {
            Enumeration<URL> roots = cl.getResources("assets");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if ("file".equals(url.getProtocol())) {
                    File[] dirs = new File(url.toURI()).listFiles();
                    if (dirs != null) for (File d : dirs) if (new File(d, "lang/en_us.json").isFile()) found.add(d.getName());
                } else if (url.openConnection() instanceof JarURLConnection c) {
                    scanJar(c.getJarFile(), found);
                }
            }
            for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
                if (entry.endsWith(".jar") && new File(entry).isFile()) {
                    try (JarFile jar = new JarFile(entry)) { scanJar(jar, found); }
                }
            }
        } catch (Exception e) {
            LOGGER.warn("Couldn't list language files", e);
        }
        return found;
    }

    private static void scanJar(JarFile jar, Set<String> found) {
        for (JarEntry e : Collections.list(jar.entries())) {
            Matcher m = LANG_ENTRY.matcher(e.getName());
            if (m.matches()) found.add(m.group(1));
        }
    }

    public String getOrDefault(String key) { return getOrDefault(key, key); }

    public abstract String getOrDefault(String key, String fallback);

    public abstract boolean has(String key);

    public FormattedCharSequence getVisualOrder(FormattedText text) {
        List<FormattedCharSequence> parts = new ArrayList<>();
        text.visit((style, s) -> {
            parts.add(FormattedCharSequence.forward(s, style));
            return Optional.empty();
        }, Style.EMPTY);
        return FormattedCharSequence.composite(parts);
    }

    public List<FormattedCharSequence> getVisualOrder(List<FormattedText> texts) {
        List<FormattedCharSequence> out = new ArrayList<>();
        for (FormattedText t : texts) out.add(getVisualOrder(t));
        return out;
    }
}
