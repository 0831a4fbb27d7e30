/*
 * Holds a block position and state as plain values (coordinates, block id text and property
 * name/value text) so CODEC can serialize it and it can be rebuilt later. capture turns a live
 * state into strings through valueName. state() reverses this by starting from the block's default
 * state and applying each stored property through withParsed.
 */
package net.zalvarex.tnadditions.garage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2769;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public record GarageBlockSnapshot(
        int x,
        int y,
        int z,
        String blockId,
        Map<String, String> properties) {
    /**
     * properties is optional in the encoded form and decodes to an empty map when absent, so
     * snapshots of blocks without properties can leave it out.
     */
    public static final Codec<GarageBlockSnapshot> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.fieldOf("x").forGetter(GarageBlockSnapshot::x),
            Codec.INT.fieldOf("y").forGetter(GarageBlockSnapshot::y),
            Codec.INT.fieldOf("z").forGetter(GarageBlockSnapshot::z),
            Codec.STRING.fieldOf("block").forGetter(GarageBlockSnapshot::blockId),
            Codec.unboundedMap(Codec.STRING, Codec.STRING)
                    .optionalFieldOf("properties", Map.of())
                    .forGetter(GarageBlockSnapshot::properties))
            .apply(instance, GarageBlockSnapshot::new));

    public GarageBlockSnapshot {
        // Map.copyOf makes the map immutable and rejects null keys or values, and it does not keep
        // the insertion order that capture builds with LinkedHashMap.
        properties = Map.copyOf(properties);
    }

    public static GarageBlockSnapshot capture(class_2338 pos, class_2680 state) {
        Map<String, String> values = new LinkedHashMap<>();
        // Each property is stored as name to value text, so the snapshot keeps no live state
        // objects.
        for (class_2769<?> property : state.method_28501()) {
            values.put(property.method_11899(), valueName(state, property));
        }
        return new GarageBlockSnapshot(
                pos.method_10263(),
                pos.method_10264(),
                pos.method_10260(),
                class_7923.field_41175.method_10221(state.method_26204()).toString(),
                values);
    }

    public class_2338 pos() {
        return new class_2338(x, y, z);
    }

    public class_2680 state() {
        class_2248 block = class_7923.field_41175.method_63535(class_2960.method_60654(blockId));
        class_2680 result = block.method_9564();
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            // Keys that the block no longer declares are skipped, so an older snapshot still
            // rebuilds with its remaining properties.
            class_2769<?> property = block.method_9595().method_11663(entry.getKey());
            if (property != null) {
                result = withParsed(result, property, entry.getValue());
            }
        }
        return result;
    }

    /**
     * The type parameter ties the property to its own value type, so the value read from the state
     * can be handed back to the same property to get its name.
     */
    private static <T extends Comparable<T>> String valueName(class_2680 state, class_2769<T> property) {
        return property.method_11901(state.method_11654(property));
    }

    private static <T extends Comparable<T>> class_2680 withParsed(
            class_2680 state,
            class_2769<T> property,
            String value) {
        // A value that fails to parse leaves the state unchanged instead of failing the whole
        // rebuild.
        return property.method_11900(value)
                .map(parsed -> state.method_11657(property, parsed))
                .orElse(state);
    }
}
