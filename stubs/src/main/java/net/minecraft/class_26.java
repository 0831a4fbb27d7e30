// Stand-in for Minecraft's PersistentStateManager (class_26): one state per id, saved as JSON-written NBT in a folder.
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.DynamicOps;

/**
 * Saves each dirty state as a JSON text file named after its id, where Minecraft writes compressed
 * NBT .dat files.
 */
public class class_26 {
    private static final DynamicOps<class_2520> NBT = class_2509.field_11560;
    private final Path directory;
    private final Map<String, class_18> states = new LinkedHashMap<>();
    private final Map<String, class_10741<?>> types = new LinkedHashMap<>();

    class_26(Path directory) {
        this.directory = directory;
    }

    /** The loaded state of this type; else the one saved in the folder (through its codec); else a new one. */
    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_10741<T> type) {
        class_18 state = states.get(type.id());
        if (state == null) {
            Path file = directory.resolve(type.id() + ".json");
            // A saved state goes straight through the codec, with none of the DataVersion check
            // and data fixing Minecraft applies when loading.
            state = Files.exists(file)
                    ? type.codec().parse(NBT, fromJson(JsonParser.parseString(read(file)))).getOrThrow()
                    : type.constructor().get();
            states.put(type.id(), state);
            types.put(type.id(), type);
        }
        return (T) state;
    }

    /** Writes every state marked dirty through its codec. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    void save() {
        states.forEach((id, state) -> {
            if (state.dirty) {
                class_2520 nbt = (class_2520) ((class_10741) types.get(id)).codec().encodeStart(NBT, state).getOrThrow();
                // Only the encoded state is written, without the DataVersion Minecraft stores
                // beside it.
                write(directory.resolve(id + ".json"), toJson(nbt).toString());
                state.dirty = false;
            }
        });
    }

    static String read(Path file) {
        try {
            return Files.readString(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void write(Path file, String text) {
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** NBT as JSON, each element tagged with its kind: {"map":{..}}, {"list":[..]}, {"string":".."}, {"Integer":1}... */
    static JsonObject toJson(class_2520 element) {
        JsonObject out = new JsonObject();
        Optional<Map<String, class_2520>> map = NBT.getMap(element).result();
        Optional<List<class_2520>> list = NBT.getList(element).result();
        if (map.isPresent()) {
            JsonObject entries = new JsonObject();
            map.get().forEach((key, value) -> entries.add(key, toJson(value)));
            out.add("map", entries);
        } else if (list.isPresent()) {
            JsonArray items = new JsonArray();
            list.get().forEach(value -> items.add(toJson(value)));
            out.add("list", items);
        } else {
            Object value = NBT.getValue(element).getOrThrow();
            if (value instanceof String text) {
                out.addProperty("string", text);
            } else {
                out.addProperty(value.getClass().getSimpleName(), (Number) value);
            }
        }
        return out;
    }

    static class_2520 fromJson(JsonElement json) {
        Map.Entry<String, JsonElement> tagged = json.getAsJsonObject().entrySet().iterator().next();
        JsonElement value = tagged.getValue();
        return switch (tagged.getKey()) {
            case "map" -> {
                Map<String, class_2520> entries = new LinkedHashMap<>();
                value.getAsJsonObject().entrySet().forEach(entry -> entries.put(entry.getKey(), fromJson(entry.getValue())));
                yield NBT.createMap(entries);
            }
            case "list" -> NBT.createList(value.getAsJsonArray().asList().stream().map(class_26::fromJson).toList());
            case "string" -> NBT.createValue(value.getAsString());
            case "Integer" -> NBT.createValue(value.getAsInt());
            case "Long" -> NBT.createValue(value.getAsLong());
            case "Double" -> NBT.createValue(value.getAsDouble());
            case "Byte" -> NBT.createValue(value.getAsByte());
            default -> throw new IllegalArgumentException("Unknown NBT kind: " + tagged.getKey());
        };
    }
}
