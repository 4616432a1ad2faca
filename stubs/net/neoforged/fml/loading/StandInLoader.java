// Stand-in for NeoForge 21.1's loader (FML) together with an integrated server and its client:
// applies the mod's mixins, builds the mod with its bus and container, registers its
// @EventBusSubscriber classes, fires the registry and setup events, binds data-pack tags, starts a
// server with one joined player "Dev", and (main) runs typed commands as that player.
package net.neoforged.fml.loading;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.loading.mixin.StandInMixinService;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StandInLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger("StandInLoader");
    public static final UUID DEV_UUID = UUID.fromString("380df991-f603-344c-a090-369bad2a924a");
    public static final Dist DIST = Dist.CLIENT;
    private static StandInLoader instance;

    public final IEventBus modBus;
    public final ModContainer container;
    public final GameProfile profile = new GameProfile(DEV_UUID, "Dev");
    public MinecraftServer.SaveStore saveStore = new MinecraftServer.SaveStore();
    public MinecraftServer server;
    public ServerPlayer player;
    /** The mod's instance (the class annotated @Mod). */
    public Object mod;

    private StandInLoader(IEventBus modBus, ModContainer container) {
        this.modBus = modBus;
        this.container = container;
    }

    /** Loads the mod once per JVM and starts the server with "Dev" joined; later calls return the same loader. */
    public static synchronized StandInLoader start() {
        if (instance != null) return instance;
        ModInfo info = ModInfo.read();
        StandInMixinService.launch(info.mixinConfigs.toArray(new String[0]));
        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        StandInLoader loader = new StandInLoader(modBus, new ModContainer(info.modId));
        instance = loader;
        loader.loadMod(info);
        loader.startServer();
        return loader;
    }

    // ---- mod loading ----

    private void loadMod(ModInfo info) {
        BuiltInRegistries.bootStrap(); // the game's own content first, as the game's Bootstrap
        StandInResources.addRoot(info.root);
        List<String> modClasses = new ArrayList<>();
        List<String> subscribers = new ArrayList<>();
        // The mod's classes: where its mods.toml is, else the first classpath folder holding a @Mod class.
        Set<Path> candidates = new LinkedHashSet<>();
        candidates.add(info.root);
        for (Path p : StandInResources.roots()) if (Files.isDirectory(p)) candidates.add(p);
        for (Path root : candidates) {
            ClassScan.scan(root, modClasses, subscribers);
            if (!modClasses.isEmpty()) break;
            subscribers.clear();
        }
        try {
            for (String name : modClasses) {
                Class<?> c = Class.forName(name, true, StandInLoader.class.getClassLoader());
                Mod ann = c.getAnnotation(Mod.class);
                if (ann == null || !ann.value().equals(info.modId)) continue;
                // Only a public constructor taking exactly (IEventBus, ModContainer) is looked up,
                // and any other signature ends in "Mod construction failed". NeoForge's mod loader
                // also accepts constructors that take other combinations of IEventBus,
                // ModContainer and Dist, including none of them.
                mod = c.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
            }
            if (mod == null) throw new IllegalStateException("No @Mod(\"" + info.modId + "\") class under " + info.root);
            for (String name : subscribers) registerSubscriber(Class.forName(name, true, StandInLoader.class.getClassLoader()), info.modId);
        } catch (InvocationTargetException e) {
            throw sneaky(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Mod construction failed", e);
        }
        tryCall(container, "loadConfigs");
        try { // Iron's Spells, installed beside the mod, registers its items and tab, and its player tick.
            Class.forName("io.redspace.ironsspellbooks.registries.ItemRegistry", true, StandInLoader.class.getClassLoader());
            Class.forName("io.redspace.ironsspellbooks.api.magic.MagicData", true, StandInLoader.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            LOGGER.info("No Iron's Spells items");
        }
        for (Registry<?> registry : BuiltInRegistries.REGISTRY.stream().toList()) {
            modBus.post(new RegisterEvent(registry.key(), registry));
        }
        bindTags();
        modBus.post(new RegisterPayloadHandlersEvent());
        try {
            Class.forName("net.neoforged.neoforge.client.ClientHooks").getMethod("initClient", IEventBus.class).invoke(null, modBus);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            LOGGER.info("No client hooks; the client is not set up");
        } catch (InvocationTargetException e) {
            throw sneaky(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        buildCreativeTabs();
    }

    private static void tryCall(Object target, String method) {
        try {
            target.getClass().getMethod(method).invoke(target);
        } catch (NoSuchMethodException e) {
            // absent: nothing to do
        } catch (InvocationTargetException e) {
            throw sneaky(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers each static @SubscribeEvent method on the mod bus (IModBusEvent events) or the game bus. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void registerSubscriber(Class<?> c, String modId) {
        EventBusSubscriber ann = c.getAnnotation(EventBusSubscriber.class);
        if (ann == null) return;
        if (!ann.modid().isEmpty() && !ann.modid().equals(modId)) return;
        if (!List.of(ann.value()).contains(DIST)) return;
        for (Method m : c.getDeclaredMethods()) {
            SubscribeEvent se = m.getAnnotation(SubscribeEvent.class);
            if (se == null) continue;
            if (!Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method " + m + " in @EventBusSubscriber class must be static with one Event parameter");
            }
            Class<? extends Event> type = (Class<? extends Event>) m.getParameterTypes()[0];
            IEventBus bus = IModBusEvent.class.isAssignableFrom(type) ? modBus : NeoForge.EVENT_BUS;
            m.setAccessible(true);
            Consumer<Event> call = event -> {
                try {
                    m.invoke(null, event);
                } catch (InvocationTargetException e) {
                    throw sneaky(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            };
            bus.addListener(se.priority(), se.receiveCanceled(), (Class) type, (Consumer) call);
        }
    }

    /** Binds data/<ns>/tags/<registry>/<name>.json to each built-in registry's tags. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void bindTags() {
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            ResourceLocation regId = registry.key().location();
            String dir = "tags/" + (regId.getNamespace().equals("minecraft") ? regId.getPath() : regId.getNamespace() + "/" + regId.getPath());
            // Only one file per tag id is read, the first root's (see StandInResources.list), and
            // its "replace" field is never read. In vanilla Minecraft, the files for one tag id
            // from every data pack are merged, unless a later one sets replace.
            Map<ResourceLocation, URL> files = StandInResources.list(dir);
            Map<ResourceLocation, Set<Object>> resolved = new HashMap<>();
            for (ResourceLocation tagId : files.keySet()) {
                Set<Object> values = resolveTag((Registry) registry, tagId, files, resolved, new LinkedHashSet<>());
                ((Registry) registry).bindTag(TagKey.create((ResourceKey) registry.key(), tagId), values);
            }
        }
    }

    private Set<Object> resolveTag(Registry<Object> registry, ResourceLocation tagId, Map<ResourceLocation, URL> files,
                                   Map<ResourceLocation, Set<Object>> resolved, Set<ResourceLocation> visiting) {
        Set<Object> done = resolved.get(tagId);
        if (done != null) return done;
        Set<Object> values = new LinkedHashSet<>();
        URL url = files.get(tagId);
        if (url == null || !visiting.add(tagId)) return values;
        try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
            for (JsonElement e : json.getAsJsonArray("values")) {
                String id = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                if (id.startsWith("#")) {
                    values.addAll(resolveTag(registry, ResourceLocation.parse(id.substring(1)), files, resolved, visiting));
                } else {
                    // Every entry is treated as optional: an unknown id is dropped with a debug
                    // line, and the "required" flag of an object entry is not read. Vanilla
                    // Minecraft fails to load a tag whose required entries are missing.
                    Object value = registry.get(ResourceLocation.parse(id));
                    if (value != null) values.add(value);
                    else LOGGER.debug("Tag {} names {} which is not in {}", tagId, id, registry.key().location());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read tag " + tagId, e);
        }
        resolved.put(tagId, values);
        return values;
    }

    /** Builds each tab's contents; the tab posts BuildCreativeModeTabContentsEvent on the mod bus. */
    private void buildCreativeTabs() {
        // Built with hasPermissions false, so the operator-only items that the game shows to
        // permitted players with that option on are not added here.
        CreativeModeTab.ItemDisplayParameters params = new CreativeModeTab.ItemDisplayParameters(false, RegistryAccess.standIn());
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) tab.buildContents(params, modBus);
    }

    // ---- server and client ----

    private void startServer() {
        server = new MinecraftServer(saveStore);
        server.getPlayerList().joinListener = joined -> {
            setUpClient(joined);
            Minecraft mc = Minecraft.getInstance();
            NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(mc.gameMode, mc.player));
        };
        server.getPlayerList().respawnListener = this::setUpClient;
        server.startServer();
        player = server.getPlayerList().placeNewPlayer(profile);
    }

    /** The client side of the joined player: a ClientLevel of its dimension with a LocalPlayer of the same profile
     *  (on a join the client then posts ClientPlayerNetworkEvent.LoggingIn). */
    private void setUpClient(ServerPlayer joined) {
        player = joined;
        Minecraft mc = Minecraft.getInstance();
        mc.level = new ClientLevel(joined.level().dimension());
        mc.player = new LocalPlayer(mc.level, joined.getGameProfile());
        mc.player.setId(joined.getId()); // the login packet gives the client player the server's entity id
        mc.player.moveTo(joined.getX(), joined.getY(), joined.getZ(), joined.getYRot(), joined.getXRot());
        mc.level.addFreshEntity(mc.player);
        joined.inventoryMenu.sendAllDataToRemote(); // the client is sent the inventory (initInventoryMenu)
    }

    /** One server tick, then one client tick. */
    public void tick() {
        server.tickServer(() -> true);
        ServerPlayer current = server.getPlayerList().getPlayer(DEV_UUID);
        if (current != null) {
            player = current;
            Minecraft mc = Minecraft.getInstance();
            if (mc.level == null || mc.level.dimension() != current.level().dimension()) setUpClient(current);
        }
        Minecraft.getInstance().tick();
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) tick();
    }

    /** What the client's respawn button does: the server makes a new player (PlayerRespawnEvent). */
    public ServerPlayer respawn() {
        player = server.getPlayerList().respawn(player, false);
        return player;
    }

    /** Stops the server (players log out, data saved) and starts a new one from what it saved; "Dev" joins again. */
    public void restartServer() {
        server.stopServer();
        startServer();
    }

    /** Stops the server and starts one on the given save, as loading another single-player world does; "Dev" joins it. */
    public void openWorld(MinecraftServer.SaveStore store) {
        saveStore = store; // the running server keeps saving to its own store
        restartServer();
    }

    /** A command source for the player at the given permission level; feedback goes to the player. */
    public static CommandSourceStack sourceOf(ServerPlayer p, int permission) {
        return p.createCommandSourceStack().withPermission(permission);
    }

    /** Runs one command line as the player at permission level 4. */
    public void runCommand(String line) {
        server.getCommands().performPrefixedCommand(sourceOf(player, 4), line);
    }

    public static void main(String[] args) throws IOException {
        StandInLoader loader = start();
        ServerPlayer seen = loader.player;
        int printed = 0;
        printed = printNew(seen, printed);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.strip();
            if (line.isEmpty()) continue;
            try {
                loader.runCommand(line);
                loader.tick();
            } catch (RuntimeException e) {
                LOGGER.error("Failed running {}", line, e);
            }
            if (loader.player != seen) {
                printNew(seen, printed);
                seen = loader.player;
                printed = 0;
            }
            printed = printNew(seen, printed);
        }
        loader.server.getPlayerList().remove(loader.player);
        loader.server.stopServer();
    }

    private static int printNew(ServerPlayer p, int from) {
        List<Component> messages = p.receivedMessages;
        for (int i = from; i < messages.size(); i++) System.out.println(messages.get(i).getString());
        System.out.flush();
        return messages.size();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneaky(Throwable t) throws T {
        throw (T) t;
    }

    // ---- mods.toml and class scanning ----

    /** The mod's id, mixin configs and classpath root, read from META-INF/neoforge.mods.toml. */
    private record ModInfo(String modId, List<String> mixinConfigs, Path root) {
        static ModInfo read() {
            try {
                ClassLoader cl = StandInLoader.class.getClassLoader();
                for (Enumeration<URL> en = cl.getResources("META-INF/neoforge.mods.toml"); en.hasMoreElements(); ) {
                    URL url = en.nextElement();
                    String toml;
                    try (InputStream s = url.openStream()) { toml = new String(s.readAllBytes(), StandardCharsets.UTF_8); }
                    // Only the first modId of the first mods.toml that has one is taken, by regex.
                    // NeoForge parses the TOML and loads every [[mods]] entry of every mod file.
                    Matcher id = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(toml);
                    if (!id.find()) continue;
                    List<String> mixins = new ArrayList<>();
                    // A config key is picked up only when it directly follows its [[mixins]]
                    // header (whitespace aside); NeoForge reads it from anywhere in that table.
                    Matcher mx = Pattern.compile("\\[\\[mixins]]\\s*config\\s*=\\s*\"([^\"]+)\"").matcher(toml);
                    while (mx.find()) mixins.add(mx.group(1));
                    return new ModInfo(id.group(1), mixins, StandInResources.rootOf(url, "META-INF/neoforge.mods.toml"));
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read META-INF/neoforge.mods.toml", e);
            }
            throw new IllegalStateException("No META-INF/neoforge.mods.toml on the classpath");
        }
    }

    /** Finds @Mod and @EventBusSubscriber classes under a root without loading them (ASM). */
    private static final class ClassScan {
        private static final String MOD = "Lnet/neoforged/fml/common/Mod;";
        private static final String SUBSCRIBER = "Lnet/neoforged/fml/common/EventBusSubscriber;";
        // Stand-ins share the output folder with the mod; they are not the mod's classes.
        private static final List<String> SKIP = List.of("net/minecraft/", "net/neoforged/", "com/mojang/", "io/redspace/");

        static void scan(Path root, List<String> mods, List<String> subscribers) {
            try {
                if (Files.isDirectory(root)) {
                    try (Stream<Path> files = Files.walk(root)) {
                        for (Path f : (Iterable<Path>) files::iterator) {
                            String rel = root.relativize(f).toString().replace('\\', '/');
                            if (rel.endsWith(".class")) visit(rel, Files.readAllBytes(f), mods, subscribers);
                        }
                    }
                } else {
                    try (JarFile jar = new JarFile(root.toFile())) {
                        for (Enumeration<JarEntry> en = jar.entries(); en.hasMoreElements(); ) {
                            JarEntry e = en.nextElement();
                            if (e.getName().endsWith(".class"))
                                try (InputStream s = jar.getInputStream(e)) { visit(e.getName(), s.readAllBytes(), mods, subscribers); }
                        }
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot scan " + root, e);
            }
            mods.sort(null);
            subscribers.sort(null);
        }

        private static void visit(String rel, byte[] bytes, List<String> mods, List<String> subscribers) {
            for (String skip : SKIP) if (rel.startsWith(skip)) return;
            String name = rel.substring(0, rel.length() - 6).replace('/', '.');
            new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    if (descriptor.equals(MOD)) mods.add(name);
                    if (descriptor.equals(SUBSCRIBER)) subscribers.add(name);
                    return null;
                }
            }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        }
    }
}
