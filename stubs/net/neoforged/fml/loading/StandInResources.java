// Stand-in loader helper: finds data/<ns>/<kind>/**.json resources on the classpath, as a data pack would.
package net.neoforged.fml.loading;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;

public final class StandInResources {
    private static final Set<Path> EXTRA_ROOTS = new LinkedHashSet<>();

    private StandInResources() {}

    /** Adds a directory or jar to scan besides the classpath (the loader adds the mod's own). */
    public static void addRoot(Path root) { EXTRA_ROOTS.add(root.toAbsolutePath().normalize()); }

    static Set<Path> roots() {
        Set<Path> roots = new LinkedHashSet<>();
        for (String p : System.getProperty("java.class.path", "").split(File.pathSeparator))
            if (!p.isEmpty()) roots.add(Path.of(p).toAbsolutePath().normalize());
        roots.addAll(EXTRA_ROOTS);
        // Under exec:java the project classpath is a class loader's, not java.class.path.
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null) cl = StandInResources.class.getClassLoader();
            for (Enumeration<URL> en = cl.getResources("data"); en.hasMoreElements(); ) {
                Path root = rootOf(en.nextElement(), "data");
                if (root != null) roots.add(root);
            }
            Path own = Path.of(StandInResources.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            roots.add(own.toAbsolutePath().normalize());
        } catch (Exception e) {
            // fall back to java.class.path only
        }
        return roots;
    }

    /** The classpath root (directory or jar) a resource URL for the given name comes from. */
    public static Path rootOf(URL url, String name) {
        try {
            if (url.getProtocol().equals("file")) {
                Path p = Path.of(url.toURI());
                for (String ignored : name.split("/")) p = p.getParent();
                return p.toAbsolutePath().normalize();
            }
            if (url.getProtocol().equals("jar")) {
                String s = url.getPath();
                return Path.of(new URL(s.substring(0, s.indexOf("!/"))).toURI()).toAbsolutePath().normalize();
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /** Every data/<ns>/<kind>/<path>.json, keyed ns:path (sorted; first root wins). */
    public static Map<ResourceLocation, URL> list(String kind) {
        Map<ResourceLocation, URL> out = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
        for (Path root : roots()) {
            try {
                if (Files.isDirectory(root)) {
                    Path data = root.resolve("data");
                    if (!Files.isDirectory(data)) continue;
                    try (Stream<Path> files = Files.walk(data)) {
                        for (Path f : (Iterable<Path>) files::iterator) {
                            String rel = data.relativize(f).toString().replace(File.separatorChar, '/');
                            add(out, rel, f.toUri().toURL(), kind);
                        }
                    }
                } else if (root.toString().endsWith(".jar") && Files.isRegularFile(root)) {
                    try (JarFile jar = new JarFile(root.toFile())) {
                        for (Enumeration<JarEntry> en = jar.entries(); en.hasMoreElements(); ) {
                            String name = en.nextElement().getName();
                            if (name.startsWith("data/"))
                                add(out, name.substring(5), new URL("jar:" + root.toUri() + "!/" + name), kind);
                        }
                    }
                }
            } catch (IOException e) {
                throw new RuntimeException("Cannot read resources under " + root, e);
            }
        }
        return out;
    }

    private static void add(Map<ResourceLocation, URL> out, String rel, URL url, String kind) {
        int slash = rel.indexOf('/');
        if (slash < 0 || !rel.endsWith(".json")) return;
        String ns = rel.substring(0, slash);
        String rest = rel.substring(slash + 1);
        if (!rest.startsWith(kind + "/")) return;
        String path = rest.substring(kind.length() + 1, rest.length() - 5);
        // The first root to hold an id keeps it. The roots come from the classpath and the added
        // roots, not from an ordered list of enabled data packs. In the game, a higher-priority
        // pack overrides a lower one for a plain resource.
        out.putIfAbsent(ResourceLocation.fromNamespaceAndPath(ns, path), url);
    }
}
