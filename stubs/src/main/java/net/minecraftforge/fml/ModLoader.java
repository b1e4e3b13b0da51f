// Stand-in for FML's mod loading: finds the mod on the classpath, builds it, wires its subscribers, runs the start events.
package net.minecraftforge.fml;

import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Unlike FML, all mods share one mod bus, and RegisterEvent is posted for only five registries
 * instead of for every registry.
 */
public final class ModLoader {
    private static final IEventBus MOD_BUS = new EventBus();
    private static boolean loaded;

    public static IEventBus modBus() { return MOD_BUS; }

    /** Once per JVM; a second call does nothing. */
    public static synchronized void load() {
        if (loaded) return;
        loaded = true;
        FMLPaths.CONFIGDIR.get();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = ModLoader.class.getClassLoader();
        URL toml = loader.getResource("META-INF/mods.toml");
        if (toml == null) throw new IllegalStateException("META-INF/mods.toml not found on the classpath");
        try {
            URI uri = toml.toURI();
            if ("jar".equals(uri.getScheme())) {
                try { FileSystems.newFileSystem(uri, Map.of()); } catch (FileSystemAlreadyExistsException ignored) {}
            }
            Path file = Path.of(uri), root = file.getParent().getParent();
            // Takes only the first modId by regex, so one mod loads per classpath, where FML
            // parses the whole TOML and can load several.
            Matcher id = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(file));
            if (!id.find()) throw new IllegalStateException("no modId in " + toml);
            String modId = id.group(1);
            // Loaded without initialising: only classes whose bytes name FML's Mod annotations.
            List<Class<?>> classes = new ArrayList<>();
            List<Path> files;
            try (Stream<Path> walk = Files.walk(root)) { files = walk.filter(p -> p.toString().endsWith(".class")).sorted().toList(); }
            for (Path p : files) {
                String rel = root.relativize(p).toString().replace('\\', '/');
                // Finds mod classes by searching raw class bytes for the annotation's internal
                // name, where FML reads annotations from its own scan data.
                if (rel.endsWith("-info.class") || !new String(Files.readAllBytes(p), StandardCharsets.ISO_8859_1)
                        .contains("net/minecraftforge/fml/common/Mod")) continue;
                try {
                    classes.add(Class.forName(rel.substring(0, rel.length() - 6).replace('/', '.'), false, loader));
                } catch (Throwable ignored) {} // a class that cannot link holds no mod code
            }
            for (Class<?> c : classes) if (c.isAnnotationPresent(Mod.class)) c.getDeclaredConstructor().newInstance();
            for (Class<?> c : classes) {
                Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
                if (sub == null || !(sub.modid().isEmpty() || sub.modid().equals(modId))
                        || !Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) continue;
                (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? MOD_BUS : MinecraftForge.EVENT_BUS).register(c);
            }
            try {
                Class.forName("standin.OptionalMods", true, loader).getMethod("register").invoke(null);
            } catch (ClassNotFoundException ignored) {}
            for (IForgeRegistry<?> r : List.<IForgeRegistry<?>>of(ForgeRegistries.SOUND_EVENTS, ForgeRegistries.BLOCKS,
                    ForgeRegistries.ENTITY_TYPES, ForgeRegistries.ITEMS, ForgeRegistries.BLOCK_ENTITY_TYPES)) MOD_BUS.post(new RegisterEvent(r));
            FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
            MOD_BUS.post(setup);
            setup.runEnqueuedWork();
            if (FMLEnvironment.dist == Dist.CLIENT) MOD_BUS.post(new EntityRenderersEvent.RegisterRenderers());
        } catch (Exception e) {
            throw e instanceof RuntimeException r ? r : new IllegalStateException("mod loading failed", e);
        }
    }

    private ModLoader() {}
}
