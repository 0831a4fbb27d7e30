/*
 * Loads server limits into volatile static fields, which the static getters read. load selects the
 * garage and traffic sections and holds each number to at least 1. It passes
 * road_marking_permissions to RoadMarkingPermissionConfig and writes a defaults file only when
 * nothing exists at the path. Read failures are logged and leave the defaults in place.
 */
package net.zalvarex.tnadditions.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.zalvarex.tnadditions.TerraNexusAdditions;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Server-side limits and timings, read at start from config/tnadditions/infrastructure.json. The
 * same file carries the road-marking permission section. A missing file is written with the
 * defaults; missing or invalid keys take their defaults (the values the fields start with).
 */
public final class InfrastructureConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * volatile, so values that load writes are visible to getters called on other threads.
     */
    private static volatile int garageAnimationTicks = 2;
    private static volatile boolean garageAuditOpenClose = false;
    private static volatile int garageRemoteRange = 64;
    private static volatile int maximumGarageBlocks = 512;
    private static volatile int maximumGarageControllerDoors = 16;
    private static volatile int signalUpdateTicks = 10;

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("tnadditions").resolve("infrastructure.json");
    }

    public static void load() {
        Path file = file();
        // Starts empty, so an absent, unreadable or non-object file leaves every key at its
        // default.
        JsonObject root = new JsonObject();
        if (Files.isRegularFile(file)) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                JsonElement parsed = JsonParser.parseReader(reader);
                if (parsed.isJsonObject()) root = parsed.getAsJsonObject();
            } catch (IOException | RuntimeException exception) {
                TerraNexusAdditions.LOGGER.warn("Could not read {}; using defaults", file, exception);
            }
        }
        JsonObject garage = section(root, "garage");
        // Every number is held to at least 1 so no tick interval or limit can be zero.
        garageAnimationTicks = positive(garage, "animation_ticks", 2);
        garageAuditOpenClose = bool(garage, "audit_open_close", false);
        garageRemoteRange = positive(garage, "remote_range", 64);
        maximumGarageBlocks = positive(garage, "maximum_blocks", 512);
        maximumGarageControllerDoors = positive(garage, "maximum_controller_doors", 16);
        signalUpdateTicks = positive(section(root, "traffic"), "signal_update_ticks", 10);
        // An absent or non-object section reaches RoadMarkingPermissionConfig as an empty object.
        RoadMarkingPermissionConfig.load(section(root, "road_marking_permissions"));
        // Writes only when nothing is at the path, so an existing but unreadable file is left
        // alone. The values written are the ones just loaded, which are all defaults when no file
        // was read.
        if (!Files.exists(file)) write(file);
    }

    /**
     * Uses the same section and key names that load reads, so the written file loads back to the
     * same values.
     */
    private static void write(Path file) {
        JsonObject garage = new JsonObject();
        garage.addProperty("animation_ticks", garageAnimationTicks);
        garage.addProperty("audit_open_close", garageAuditOpenClose);
        garage.addProperty("remote_range", garageRemoteRange);
        garage.addProperty("maximum_blocks", maximumGarageBlocks);
        garage.addProperty("maximum_controller_doors", maximumGarageControllerDoors);
        JsonObject traffic = new JsonObject();
        traffic.addProperty("signal_update_ticks", signalUpdateTicks);
        JsonObject root = new JsonObject();
        root.add("garage", garage);
        root.add("traffic", traffic);
        root.add("road_marking_permissions", RoadMarkingPermissionConfig.toJson());
        try {
            // Creates config/tnadditions first. Any failure is only logged, and the in-memory
            // values stay in use.
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(root), StandardCharsets.UTF_8);
        } catch (IOException exception) {
            TerraNexusAdditions.LOGGER.warn("Could not write default config {}", file, exception);
        }
    }

    private static JsonObject section(JsonObject root, String key) {
        // A missing key or a non-object value yields an empty section, so every key in that
        // section takes its default.
        return root.get(key) instanceof JsonObject object ? object : new JsonObject();
    }

    private static int positive(JsonObject json, String key, int fallback) {
        try {
            // 0 or -5 become 1 and a missing key gives the fallback. A value getAsInt cannot
            // convert, such as an object or the text abc, throws and also gives the fallback.
            return json.has(key) ? Math.max(1, json.get(key).getAsInt()) : fallback;
        } catch (RuntimeException exception) {
            return fallback;
        }
    }

    /**
     * Values getAsBoolean cannot read fall back. Being package-private, it can be called by other
     * classes in this package.
     */
    static boolean bool(JsonObject json, String key, boolean fallback) {
        try {
            return json.has(key) ? json.get(key).getAsBoolean() : fallback;
        } catch (RuntimeException exception) {
            return fallback;
        }
    }

    public static int garageAnimationTicks() {
        return garageAnimationTicks;
    }

    public static boolean garageAuditOpenClose() {
        return garageAuditOpenClose;
    }

    public static int garageRemoteRange() {
        return garageRemoteRange;
    }

    public static int maximumGarageBlocks() {
        return maximumGarageBlocks;
    }

    public static int maximumGarageControllerDoors() {
        return maximumGarageControllerDoors;
    }

    public static int signalUpdateTicks() {
        return signalUpdateTicks;
    }

    private InfrastructureConfig() {
    }
}
