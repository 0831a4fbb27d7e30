// Stand-in for Fabric Loader's FabricLoader: mods and entrypoints from the fabric.mod.json files on the class path.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private static boolean launched;

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public boolean isModLoaded(String id) {
        for (JsonObject mod : mods()) {
            if (mod.has("id") && mod.get("id").getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /** {@code <run dir>/config}; the run dir is system property stubs.runDir, else the working directory. */
    public Path getConfigDir() {
        // This stub does not create the directory, while Fabric Loader creates it when missing.
        return Path.of(System.getProperty("stubs.runDir", System.getProperty("user.dir"))).resolve("config");
    }

    /** Host op: once per JVM, runs every mod's "main" entrypoints, then every "client" one. */
    public static synchronized void launch() {
        if (launched) {
            return;
        }
        launched = true;
        List<JsonObject> mods = mods();
        // Client entrypoints run here in any environment and server ones never; Fabric Loader
        // picks them by environment.
        for (String kind : List.of("main", "client")) {
            for (JsonObject mod : mods) {
                JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
                if (entrypoints == null || !entrypoints.has(kind)) {
                    continue;
                }
                for (JsonElement entry : entrypoints.getAsJsonArray(kind)) {
                    // Only a class name with a no-arg constructor works here; Fabric's default
                    // adapter also accepts Class::field and Class::method.
                    String name = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                    Object instance;
                    try {
                        instance = Class.forName(name).getDeclaredConstructor().newInstance();
                    } catch (ReflectiveOperationException exception) {
                        throw new IllegalStateException("Cannot create entrypoint " + name, exception);
                    }
                    if (kind.equals("main")) {
                        ((ModInitializer) instance).onInitialize();
                    } else {
                        ((ClientModInitializer) instance).onInitializeClient();
                    }
                }
            }
        }
    }

    private static List<JsonObject> mods() {
        List<JsonObject> mods = new ArrayList<>();
        try {
            for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return mods;
    }
}
