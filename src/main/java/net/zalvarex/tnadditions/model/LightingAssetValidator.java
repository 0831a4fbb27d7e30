/*
 * Checks at startup that every lighting catalog entry is registered, correctly shown or hidden in
 * the inventory list, linked between item and block, and backed by the JSON and texture resources
 * it needs. validateRegistrations first checks the list's size and uniqueness, then walks
 * LightingModelCatalog.ENTRIES and calls validateResources for each entry. validateResources reads
 * JSON through requireJson, which opens classpath resources via requireResource, and also passes
 * requireJson to JsonModelDocument.resolve as its loader. Any failure stops startup with an
 * IllegalStateException naming the entry; success only writes a log line with the inventory count.
 */
package net.zalvarex.tnadditions.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.zalvarex.tnadditions.TerraNexusAdditions;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/** Startup validator for lighting BlockItems, IDs, blockstates and model dependencies. */
public final class LightingAssetValidator {
    /**
     * IDs that stay registered but must be left out of the inventory list; their count is
     * subtracted from the expected inventory size.
     */
    private static final Set<String> LEGACY_HIDDEN_IDS = Set.of("wandlaterne_led_klinker");

    private LightingAssetValidator() {}

    /**
     * Example: nine catalog entries and one hidden ID mean exactly eight inventory blocks are
     * expected, and any other count throws before the per-entry checks run.
     */
    public static void validateRegistrations(List<class_2248> inventoryEntries) {
        int expectedVisible = LightingModelCatalog.ENTRIES.size() - LEGACY_HIDDEN_IDS.size();
        if (inventoryEntries.size() != expectedVisible) {
            throw new IllegalStateException("Street-lighting inventory has " + inventoryEntries.size()
                    + " entries, expected " + expectedVisible);
        }
        // A correct count can still hide a duplicate standing in for a missing block, so a set of
        // the same size proves every listed block is distinct.
        Set<class_2248> uniqueBlocks = new HashSet<>(inventoryEntries);
        if (uniqueBlocks.size() != inventoryEntries.size()) {
            throw new IllegalStateException("Street-lighting inventory contains duplicate blocks");
        }

        for (LightingModelCatalog.Entry entry : LightingModelCatalog.ENTRIES) {
            // Block and item are both looked up under this single terranexus identifier, so each
            // must be registered under the entry's ID.
            class_2960 itemId = class_2960.method_60655("terranexus", entry.id());
            class_2248 block = class_7923.field_41175.method_63535(itemId);
            class_1792 item = class_7923.field_41178.method_63535(itemId);
            boolean inInventory = inventoryEntries.contains(block);
            if (!LEGACY_HIDDEN_IDS.contains(entry.id()) && !inInventory) {
                throw new IllegalStateException("Lighting block is not present in its inventory category: " + itemId);
            }
            if (LEGACY_HIDDEN_IDS.contains(entry.id()) && inInventory) {
                throw new IllegalStateException("Legacy combined lighting block must stay hidden: " + itemId);
            }
            // The item must be a class_1747 whose method_7711 returns the very block found above;
            // the reference comparison rejects an item tied to any other block.
            if (!(item instanceof class_1747 blockItem) || blockItem.method_7711() != block) {
                throw new IllegalStateException("Lighting item is not linked to its block: " + itemId);
            }
            // Resources are checked only after the registration checks pass, and the first failing
            // entry stops the loop.
            validateResources(entry);
        }

        TerraNexusAdditions.LOGGER.info(
                "Validated {} lighting BlockItems in the street-lighting inventory category",
                inventoryEntries.size());
    }

    /**
     * Item and blockstate JSON only have to exist and parse as objects. The runtime model is then
     * checked for a loader key and for its rotation form, and both the generated and the source
     * model are resolved so that their element counts can be compared. Finally, every face texture
     * must exist as a PNG.
     */
    private static void validateResources(LightingModelCatalog.Entry entry) {
        try {
            requireJson(class_2960.method_60655("terranexus", "items/" + entry.id() + ".json"));
            requireJson(class_2960.method_60655("terranexus", "blockstates/" + entry.id() + ".json"));

            // Example: runtime model path block/infrastructure/lighting/strassenlaterne_alt
            // becomes models/block/infrastructure/lighting/strassenlaterne_alt.json.
            class_2960 runtimeJson = class_2960.method_60655(
                    "terranexus", "models/" + entry.runtimeModel().method_12832() + ".json");
            JsonObject runtimeModel = requireJson(runtimeJson);
            if (runtimeModel.has("fabric:type")) {
                throw new IOException("generated 1.21.8 model still uses a custom runtime loader");
            }
            validateClassicRotations(runtimeModel, runtimeJson);
            JsonModelDocument.Resolved generated = JsonModelDocument.resolve(
                    runtimeJson,
                    LightingAssetValidator::requireJson);
            JsonModelDocument.Resolved source = JsonModelDocument.resolve(
                    entry.sourceResource(),
                    LightingAssetValidator::requireJson);
            // The source must contribute at least one element and at least one face before it is
            // used as the reference count.
            if (source.elements().isEmpty() || source.faceCount() == 0) {
                throw new IOException("source model has no renderable geometry");
            }
            // Example: a source with 12 elements needs exactly 12 generated elements and at least
            // one face.
            if (generated.elements().size() != source.elements().size() || generated.faceCount() == 0) {
                throw new IOException("generated model geometry does not match its original element count");
            }
            for (JsonModelDocument.Element element : generated.elements()) {
                for (JsonModelDocument.Face face : element.faces().values()) {
                    // The face's texture reference is resolved through the generated model first,
                    // then through the catalog's name mapping; an unmapped name without a colon
                    // throws here.
                    class_2960 texture = LightingModelCatalog.resolveTextureDependency(
                            generated.resolveTexture(face.texture()));
                    // Only existence matters, so the stream is closed right away.
                    requireResource(class_2960.method_60655(
                            texture.method_12836(),
                            "textures/" + texture.method_12832() + ".png")).close();
                }
            }
        } catch (Exception e) {
            // Catching Exception also wraps the IllegalArgumentException from texture resolution
            // and any JSON shape errors, so every failure carries the entry ID and both model
            // identifiers.
            throw new IllegalStateException("Invalid lighting registration/assets for " + entry.id()
                    + " (model=" + entry.runtimeModel() + ", source=" + entry.sourceResource() + ")", e);
        }
    }

    /**
     * Elements without a rotation pass. A rotation must not have x, y or z keys, must have angle
     * and axis, and its absolute angle may be at most 45 plus a small float tolerance: -45 passes,
     * 67.5 fails.
     */
    private static void validateClassicRotations(JsonObject model, class_2960 id) throws IOException {
        if (!model.has("elements") || !model.get("elements").isJsonArray()) {
            throw new IOException("generated model has no elements: " + id);
        }
        JsonArray elements = model.getAsJsonArray("elements");
        for (int index = 0; index < elements.size(); index++) {
            JsonObject element = elements.get(index).getAsJsonObject();
            if (!element.has("rotation")) continue;
            JsonObject rotation = element.getAsJsonObject("rotation");
            if (rotation.has("x") || rotation.has("y") || rotation.has("z")) {
                throw new IOException("modern x/y/z rotation remains in " + id + " element " + index);
            }
            if (!rotation.has("angle") || !rotation.has("axis")
                    || Math.abs(rotation.get("angle").getAsDouble()) > 45.000001) {
                throw new IOException("invalid 1.21.8 rotation in " + id + " element " + index);
            }
        }
    }

    /**
     * An IOException, such as a missing resource, is rethrown unchanged to keep its message. Parse
     * errors, or a top level that is not an object, become "Invalid JSON resource".
     */
    private static JsonObject requireJson(class_2960 identifier) throws IOException {
        try (InputStream stream = requireResource(identifier);
             Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Invalid JSON resource " + identifier, e);
        }
    }

    private static InputStream requireResource(class_2960 identifier) throws IOException {
        // Example: terranexus with items/x.json maps to /assets/terranexus/items/x.json; the
        // caller owns and must close the returned stream.
        String path = "/assets/" + identifier.method_12836() + "/" + identifier.method_12832();
        InputStream stream = LightingAssetValidator.class.getResourceAsStream(path);
        if (stream == null) throw new IOException("Missing resource " + identifier + " (classpath " + path + ")");
        return stream;
    }
}
