/*
 * Checks that content listed in a bundled JSON manifest exists in the live registries, throwing
 * IllegalStateException otherwise. validate reads the manifest's entries array and passes each
 * object to validateEntry. validateEntry logs one status line per entry and appends a tagged
 * message to a shared failures list for each absent block, item or creative group. validate throws
 * only after every entry is checked, so one exception names all missing ids together.
 */
package net.zalvarex.tnadditions.validation;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.zalvarex.tnadditions.TerraNexusAdditions;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class WizardContentRegistryValidator {
    private static final String MANIFEST = "/data/terranexus/tn_wizard/registry_manifest.json";

    public static void validate() {
        InputStream stream = WizardContentRegistryValidator.class.getResourceAsStream(MANIFEST);
        // A missing manifest is not an error; validation is skipped with only a debug log.
        if (stream == null) {
            TerraNexusAdditions.LOGGER.debug("No Wizard runtime registry manifest found at {}", MANIFEST);
            return;
        }
        List<String> failures = new ArrayList<>();
        try (InputStream input = stream;
                InputStreamReader reader = new InputStreamReader(input, StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            JsonArray entries = root.getAsJsonArray("entries");
            if (entries == null) throw new IllegalStateException("Wizard registry manifest has no entries array: " + MANIFEST);
            for (JsonElement raw : entries) validateEntry(raw.getAsJsonObject(), failures);
        } catch (IOException | RuntimeException exception) {
            // Malformed JSON, a non-object entry or an entry without an id raises a
            // RuntimeException, which is rewrapped here with the manifest path; failures gathered
            // so far are dropped.
            throw new IllegalStateException("Cannot validate Wizard runtime registry manifest " + MANIFEST, exception);
        }
        if (!failures.isEmpty()) {
            throw new IllegalStateException("Wizard-generated content is missing from live registries: " + String.join(", ", failures));
        }
    }

    private static void validateEntry(JsonObject entry, List<String> failures) {
        class_2960 id = class_2960.method_12829(entry.get("id").getAsString());
        // A null parse result marks the id string as invalid, so the entry is recorded and its
        // registry checks are skipped.
        if (id == null) {
            failures.add("invalid identifier " + entry.get("id"));
            return;
        }
        boolean block = entry.has("block") && entry.get("block").getAsBoolean();
        boolean item = entry.has("item") && entry.get("item").getAsBoolean();
        // An absent or false flag means that kind is not expected and counts as present; an entry
        // with only item true checks just the item registry.
        boolean blockPresent = !block || class_7923.field_41175.method_10250(id);
        boolean itemPresent = !item || class_7923.field_41178.method_10250(id);
        String group = null;
        boolean groupPresent = true;
        // A JSON null creative_group is treated like an absent key, leaving groupPresent true.
        if (entry.has("creative_group") && !entry.get("creative_group").isJsonNull()) {
            group = entry.get("creative_group").getAsString();
            class_2960 groupId = class_2960.method_12829(group);
            groupPresent = groupId != null && class_7923.field_44687.method_10250(groupId);
        }
        TerraNexusAdditions.LOGGER.info("[TerraNexus Registry] {} Block: {} Item: {} Creative Group {}: {}",
                id, blockPresent ? "REGISTERED" : "MISSING", itemPresent ? "REGISTERED" : "MISSING", group == null ? "(none)" : group, groupPresent ? "REGISTERED" : "MISSING");
        // The kind prefix tells a missing block apart from a missing item that shares the same id.
        if (!blockPresent) failures.add("BLOCK " + id);
        if (!itemPresent) failures.add("ITEM " + id);
        if (!groupPresent) failures.add("ITEM_GROUP " + group);
    }

    private WizardContentRegistryValidator() {
    }
}
