/*
 * Holds the fixed list of lighting entries, an ID lookup over them, and the map from original
 * texture names to namespaced texture identifiers. Each entry is built by entry(), which derives
 * the source and runtime model identifiers from the ID and normalizes the yaw. The static block
 * rejects duplicate IDs when the class loads. require and resolveTextureDependency throw
 * IllegalArgumentException instead of returning null.
 */
package net.zalvarex.tnadditions.model;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;

/** Stable registry/model contract for the nine street-lighting blocks. */
public final class LightingModelCatalog {
    public static final String ASSET_NAMESPACE = "terranexus";

    /**
     * sourceResource ends in .json under euler_models, runtimeModel has no extension under block/,
     * and baseYaw is always in [0, 360).
     */
    public record Entry(
            String id,
            String originalFileName,
            class_2960 sourceResource,
            class_2960 runtimeModel,
            int baseYaw
    ) {}

    /**
     * The list order is the order in which validation walks the entries; the last ID is the one
     * the validator requires to stay out of the inventory.
     */
    public static final List<Entry> ENTRIES = List.of(
            entry("strassenlaterne_alt", "laerne_alt.json", 0),
            entry("strassenlaterne_halogen", "laerne_halogen.json", 270),
            entry("strassenlaterne_led", "laerne_led.json", 270),
            entry("strassenlaterne_led_doppelt", "laerne_rundum__led.json", 0),
            entry("laternenmast_verzinkt", "Laternenpfahl.json", 270),
            entry("laternenmast_alt", "laternenpfal_al.json", 0),
            entry("laternenmast_alt_basis", "laternenpfal_alt_basis.json", 0),
            entry("wandlaterne_led", "wand_laterne_led.json", 270),
            entry("wandlaterne_led_klinker", "wand_laterne_led_klinker.json", 180));

    /** Maps original texture names to their identifiers in this mod's namespace. */
    public static final Map<String, class_2960> TEXTURE_DEPENDENCIES = Map.of(
            "rgb_sheet", texture("block/shared/rgb_sheet"),
            "verzinkt", texture("block/road_furniture/verzinkt"),
            "bricks", texture("block/building/klinker/bricks"),
            "andesite", texture("block/building/klinker/andesite"));

    private static final Map<String, Entry> BY_ID;

    static {
        // put returns the previous value for an ID, so any non-null result means that ID appeared
        // twice; Map.copyOf then freezes the lookup.
        Map<String, Entry> entries = new LinkedHashMap<>();
        for (Entry entry : ENTRIES) {
            if (entries.put(entry.id(), entry) != null) {
                throw new IllegalStateException("Duplicate lighting asset id " + entry.id());
            }
        }
        BY_ID = Map.copyOf(entries);
    }

    private LightingModelCatalog() {}

    public static Entry require(String id) {
        Entry entry = BY_ID.get(id);
        if (entry == null) {
            throw new IllegalArgumentException("Unknown lighting asset " + id);
        }
        return entry;
    }

    /** Resolves a mapped texture name, or a fully qualified "namespace:path" name. */
    public static class_2960 resolveTextureDependency(String originalName) {
        // The mapping is checked first, so a mapped name wins even if it has a colon. For example,
        // verzinkt gives terranexus:block/road_furniture/verzinkt, terranexus:block/x is parsed as
        // given, and a bare unmapped name such as x throws.
        class_2960 mapped = TEXTURE_DEPENDENCIES.get(originalName);
        if (mapped != null) return mapped;
        if (originalName.contains(":")) return class_2960.method_60654(originalName);
        throw new IllegalArgumentException("Unresolved original texture dependency '" + originalName + "'");
    }

    /**
     * floorMod keeps yaw non-negative, so -90 becomes 270 and 360 becomes 0.
     */
    private static Entry entry(String id, String originalFileName, int baseYaw) {
        return new Entry(
                id,
                originalFileName,
                class_2960.method_60655(ASSET_NAMESPACE, "euler_models/infrastructure/lighting/" + id + ".json"),
                class_2960.method_60655(ASSET_NAMESPACE, "block/infrastructure/lighting/" + id),
                Math.floorMod(baseYaw, 360));
    }

    private static class_2960 texture(String path) {
        return class_2960.method_60655(ASSET_NAMESPACE, path);
    }
}
