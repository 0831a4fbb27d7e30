/*
 * Keeps a map from a dimension-and-position key to the owner and authorized list of a garage door,
 * and saves it through a codec as the "doors" field. get fetches the one instance from the state
 * manager of a single world, creating it if needed, so all dimensions share one map and the
 * dimension lives in the key. register adds an entry only for an unknown key, permits and get read
 * entries, and remove drops one. Only calls that really change the map mark the state as changed.
 */
package net.zalvarex.tnadditions.garage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_10741;
import net.minecraft.class_18;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4284;
import net.minecraft.server.MinecraftServer;

/**
 * Legacy access records of animated garage door blocks, keyed by dimension and packed position.
 * Kept so that doors placed before the dynamic garages can still be migrated.
 */
public final class GarageAccessState extends class_18 {
    /**
     * A save without "doors" loads as an empty map, and the map is written with the string keys
     * that key builds.
     */
    private static final Codec<GarageAccessState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.unboundedMap(Codec.STRING, GarageDoorAccess.CODEC)
                    .optionalFieldOf("doors", Map.of())
                    .forGetter(state -> state.doors)
    ).apply(instance, GarageAccessState::new));
    /**
     * The no-argument constructor serves as the factory when no saved data of this name exists
     * yet.
     */
    private static final class_10741<GarageAccessState> TYPE = new class_10741<>(
            "tnadditions_garage_access",
            GarageAccessState::new,
            CODEC,
            class_4284.field_19212
    );

    private final Map<String, GarageDoorAccess> doors;

    public GarageAccessState() {
        this(new LinkedHashMap<>());
    }

    private GarageAccessState(Map<String, GarageDoorAccess> doors) {
        // The default Map.of() is immutable, so copying into a LinkedHashMap makes the map
        // writable and keeps its order.
        this.doors = new LinkedHashMap<>(doors);
    }

    public static GarageAccessState get(MinecraftServer server) {
        return server.method_30002().method_17983().method_17924(TYPE);
    }

    /** An existing entry keeps its owner and authorized list. */
    public void register(class_3218 world, class_2338 pos, UUID owner) {
        // putIfAbsent returns null only when the key was new, so only a new entry marks the state
        // for saving.
        if (this.doors.putIfAbsent(key(world, pos), new GarageDoorAccess(owner.toString(), List.of())) == null) {
            this.method_80();
        }
    }

    /** A position without an entry permits everyone. */
    public boolean permits(class_3222 player, class_3218 world, class_2338 pos) {
        GarageDoorAccess access = get(world, pos);
        // method_5845 gives the player's UUID as a string, the same form that register stores, so
        // the plain string comparisons match.
        return access == null
                || access.owner().equals(player.method_5845())
                || access.authorized().contains(player.method_5845())
                || GaragePermissionManager.isAdministrativeOverride(player);
    }

    public void remove(class_3218 world, class_2338 pos) {
        // Removing an unknown position changes nothing and does not mark the state.
        if (this.doors.remove(key(world, pos)) != null) {
            this.method_80();
        }
    }

    public GarageDoorAccess get(class_3218 world, class_2338 pos) {
        return this.doors.get(key(world, pos));
    }

    // For example "minecraft:overworld@274877906944".
    private static String key(class_3218 world, class_2338 pos) {
        return world.method_27983().method_29177() + "@" + pos.method_10063();
    }
}
