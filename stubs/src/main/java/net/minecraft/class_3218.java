// Stand-in for Minecraft's ServerWorld (class_3218): a server's world with its ticks, players, saved states and saved blocks.
package net.minecraft;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final Path blocksFile;
    private final class_26 persistentStates;
    private final class_5819 random = class_5819.method_43047();

    /** A world saved under dir (blocks.json and data/), loading what is already there. */
    public class_3218(MinecraftServer server, class_5321<class_1937> key, Path dir) {
        super(server, key);
        // Unlike a real ServerWorld, which saves its blocks in region chunk files, this stub keeps
        // every block, block entity and pending tick of the world in this single JSON file.
        this.blocksFile = dir.resolve("blocks.json");
        this.persistentStates = new class_26(dir.resolve("data"));
        if (Files.exists(blocksFile)) {
            load(JsonParser.parseString(class_26.read(blocksFile)).getAsJsonObject());
        }
    }

    public class_26 method_17983() {
        return persistentStates;
    }

    public List<class_3222> method_18456() {
        List<class_3222> players = new ArrayList<>();
        for (class_1297 entity : entities) {
            if (entity instanceof class_3222 player) {
                players.add(player);
            }
        }
        return players;
    }

    /** Advances the game time, then runs the due scheduled ticks in time order (if their block is still there). */
    public void tick() {
        // Unlike the real ServerWorld tick, which takes a BooleanSupplier and also ticks entities,
        // block entities, weather and chunks, this advances only the game time and the scheduled
        // block ticks.
        time++;
        List<Tick> due = new ArrayList<>();
        for (Tick tick : ticks) {
            if (tick.due() <= time) {
                due.add(tick);
            }
        }
        ticks.removeAll(due);
        due.sort(Comparator.comparingLong(Tick::due).thenComparingLong(Tick::order));
        for (Tick tick : due) {
            class_2680 state = method_8320(tick.pos());
            if (state.method_26204() == tick.block()) {
                state.method_26204().method_9588(state, this, tick.pos(), random);
            }
        }
    }

    /** Writes the dirty saved states, and the time, blocks (id and properties), block entities and pending ticks. */
    public void save() {
        persistentStates.save();
        JsonObject out = new JsonObject();
        out.addProperty("time", time);
        JsonArray blocks = new JsonArray();
        for (Map.Entry<Long, class_2680> entry : states.entrySet()) {
            class_2680 state = entry.getValue();
            JsonObject block = new JsonObject();
            block.addProperty("pos", entry.getKey());
            block.addProperty("block", class_7923.field_41175.method_10221(state.method_26204()).toString());
            JsonObject properties = new JsonObject();
            for (class_2769<?> property : state.method_28501()) {
                properties.addProperty(property.method_11899(), valueName(state, property));
            }
            block.add("properties", properties);
            class_2586 entity = blockEntities.get(entry.getKey());
            if (entity != null) {
                block.add("entity", class_26.toJson(entity.saveToNbt()));
            }
            blocks.add(block);
        }
        out.add("blocks", blocks);
        JsonArray pending = new JsonArray();
        for (Tick tick : ticks) {
            JsonObject saved = new JsonObject();
            saved.addProperty("pos", tick.pos().method_10063());
            saved.addProperty("block", class_7923.field_41175.method_10221(tick.block()).toString());
            saved.addProperty("delay", tick.due() - time);
            pending.add(saved);
        }
        out.add("ticks", pending);
        class_26.write(blocksFile, out.toString());
    }

    private void load(JsonObject saved) {
        time = saved.get("time").getAsLong();
        for (JsonElement element : saved.getAsJsonArray("blocks")) {
            JsonObject block = element.getAsJsonObject();
            class_2338 pos = class_2338.method_10092(block.get("pos").getAsLong());
            class_2248 type = class_7923.field_41175.method_63535(class_2960.method_60654(block.get("block").getAsString()));
            class_2680 state = type.method_9564();
            for (Map.Entry<String, JsonElement> property : block.getAsJsonObject("properties").entrySet()) {
                class_2769<?> found = type.method_9595().method_11663(property.getKey());
                if (found != null) {
                    state = withValue(state, found, property.getValue().getAsString());
                }
            }
            if (state.method_26215()) {
                continue;
            }
            states.put(pos.method_10063(), state);
            createBlockEntity(pos, state);
            class_2586 entity = method_8321(pos);
            if (entity != null && block.has("entity")) {
                entity.loadFromNbt((class_2487) class_26.fromJson(block.get("entity")));
            }
        }
        for (JsonElement element : saved.getAsJsonArray("ticks")) {
            JsonObject tick = element.getAsJsonObject();
            method_64310(class_2338.method_10092(tick.get("pos").getAsLong()),
                    class_7923.field_41175.method_63535(class_2960.method_60654(tick.get("block").getAsString())),
                    tick.get("delay").getAsInt());
        }
    }

    private static <T extends Comparable<T>> String valueName(class_2680 state, class_2769<T> property) {
        return property.method_11901(state.method_11654(property));
    }

    private static <T extends Comparable<T>> class_2680 withValue(class_2680 state, class_2769<T> property, String name) {
        return property.method_11900(name).map(value -> state.method_11657(property, value)).orElse(state);
    }
}
