/*
 * Stores one garage door: id, dimension, an inclusive block box kept as two packed positions,
 * opening mode and direction as strings, the open flag, progress 0..20, block snapshots, settings
 * and auto-close timing. CODEC requires only id, dimension, min and max, and supplies defaults for
 * the rest. The compact constructor clamps progress and retries, copies the block list and
 * replaces null settings. Instances are immutable: each with* method builds a copy with the chosen
 * fields swapped, through the constructor, so the same normalization applies.
 */
package net.zalvarex.tnadditions.garage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_2350;

public record DynamicGarageDoor(
        String id,
        String dimension,
        long minPosition,
        long maxPosition,
        String openingMode,
        String openingDirection,
        boolean open,
        int progress,
        List<GarageBlockSnapshot> blocks,
        GarageDoorSettings settings,
        long autoCloseAt,
        int autoCloseRetries
) {
    public static final int MAX_PROGRESS = 20;
    /**
     * Defaults for absent fields: mode "vertical_up", direction "up", closed, progress 0, no
     * blocks, settings from GarageDoorSettings.create, auto_close_at -1 and 0 retries.
     */
    public static final Codec<DynamicGarageDoor> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("id").forGetter(DynamicGarageDoor::id),
            Codec.STRING.fieldOf("dimension").forGetter(DynamicGarageDoor::dimension),
            Codec.LONG.fieldOf("min").forGetter(DynamicGarageDoor::minPosition),
            Codec.LONG.fieldOf("max").forGetter(DynamicGarageDoor::maxPosition),
            Codec.STRING.optionalFieldOf("opening_mode", "vertical_up").forGetter(DynamicGarageDoor::openingMode),
            Codec.STRING.optionalFieldOf("direction", "up")
                    .forGetter(DynamicGarageDoor::openingDirection),
            Codec.BOOL.optionalFieldOf("open", false).forGetter(DynamicGarageDoor::open),
            Codec.INT.optionalFieldOf("progress", 0).forGetter(DynamicGarageDoor::progress),
            GarageBlockSnapshot.CODEC.listOf().optionalFieldOf("blocks", List.of()).forGetter(DynamicGarageDoor::blocks),
            GarageDoorSettings.CODEC.optionalFieldOf(
                    "settings",
                    GarageDoorSettings.create(new UUID(0L, 0L), 64)).forGetter(DynamicGarageDoor::settings),
            Codec.LONG.optionalFieldOf("auto_close_at", -1L).forGetter(DynamicGarageDoor::autoCloseAt),
            Codec.INT.optionalFieldOf("auto_close_retries", 0).forGetter(DynamicGarageDoor::autoCloseRetries)
    ).apply(instance, DynamicGarageDoor::new));

    public DynamicGarageDoor {
        // Clamps progress into 0..MAX_PROGRESS: 25 becomes 20 and -3 becomes 0.
        progress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        // List.copyOf gives an unmodifiable list and throws on a null list or null element.
        blocks = List.copyOf(blocks);
        settings = settings == null
                ? GarageDoorSettings.create(new UUID(0L, 0L), 64)
                : settings;
        // Negative retries become 0; autoCloseAt is not clamped, so its default of -1 is kept.
        autoCloseRetries = Math.max(0, autoCloseRetries);
    }

    /**
     * min() and max() unpack the stored longs. contains and travelDistance treat them as inclusive
     * corners with min <= max on every axis.
     */
    public class_2338 min() {
        return class_2338.method_10092(minPosition);
    }

    public class_2338 max() {
        return class_2338.method_10092(maxPosition);
    }

    public GarageOpeningMode mode() {
        return GarageOpeningMode.parse(openingMode);
    }

    /**
     * Returns the constant whose method_15434 equals openingDirection; an unmatched string falls
     * back to field_11036.
     */
    public class_2350 direction() {
        for (class_2350 direction : class_2350.values()) {
            if (direction.method_15434().equals(openingDirection)) {
                return direction;
            }
        }
        return class_2350.field_11036;
    }

    /**
     * Inclusive on all three axes: a box from (0,0,0) to (2,3,0) contains (2,3,0).
     */
    public boolean contains(class_2338 pos) {
        class_2338 min = min();
        class_2338 max = max();
        return pos.method_10263() >= min.method_10263()
                && pos.method_10263() <= max.method_10263()
                && pos.method_10264() >= min.method_10264()
                && pos.method_10264() <= max.method_10264()
                && pos.method_10260() >= min.method_10260()
                && pos.method_10260() <= max.method_10260();
    }

    /**
     * The four listed modes measure height: min y 64 and max y 67 give 4 blocks. Other modes
     * measure the box's inclusive extent along the axis of direction().
     */
    public int travelDistance() {
        class_2338 min = min();
        class_2338 max = max();
        if (mode() == GarageOpeningMode.VERTICAL_UP || mode() == GarageOpeningMode.VERTICAL_DOWN
                || mode() == GarageOpeningMode.SECTIONAL_BACK || mode() == GarageOpeningMode.TILT_BACK) {
            return max.method_10264() - min.method_10264() + 1;
        }
        // Other modes travel along the axis of the opening direction
        return switch (direction().method_10166()) {
            case field_11048 -> max.method_10263() - min.method_10263() + 1;
            case field_11052 -> max.method_10264() - min.method_10264() + 1;
            case field_11051 -> max.method_10260() - min.method_10260() + 1;
        };
    }

    /**
     * Sets the target open state, the next progress (clamped by the constructor) and new
     * snapshots; everything else, auto-close included, is kept.
     */
    public DynamicGarageDoor withMotion(boolean targetOpen, int nextProgress, List<GarageBlockSnapshot> snapshots) {
        return new DynamicGarageDoor(
                id,
                dimension,
                minPosition,
                maxPosition,
                openingMode,
                openingDirection,
                targetOpen,
                nextProgress,
                snapshots,
                settings,
                autoCloseAt,
                autoCloseRetries
        );
    }

    public DynamicGarageDoor withSettings(GarageDoorSettings value) {
        return new DynamicGarageDoor(
                id,
                dimension,
                minPosition,
                maxPosition,
                openingMode,
                openingDirection,
                open,
                progress,
                blocks,
                value,
                autoCloseAt,
                autoCloseRetries);
    }

    /**
     * Replaces the box, mode, direction, snapshots and settings while keeping id, dimension,
     * motion state and auto-close timing.
     */
    public DynamicGarageDoor withConfiguration(
            long min,
            long max,
            String mode,
            String direction,
            List<GarageBlockSnapshot> snapshots,
            GarageDoorSettings value) {
        return new DynamicGarageDoor(
                id,
                dimension,
                min,
                max,
                mode,
                direction,
                open,
                progress,
                snapshots,
                value,
                autoCloseAt,
                autoCloseRetries);
    }

    public DynamicGarageDoor withAutoCloseAt(long value) {
        return new DynamicGarageDoor(
                id,
                dimension,
                minPosition,
                maxPosition,
                openingMode,
                openingDirection,
                open,
                progress,
                blocks,
                settings,
                value,
                autoCloseRetries);
    }

    /**
     * Sets the time and retry count together, whereas withAutoCloseAt keeps the current retry
     * count.
     */
    public DynamicGarageDoor withAutoClose(long at, int retries) {
        return new DynamicGarageDoor(
                id,
                dimension,
                minPosition,
                maxPosition,
                openingMode,
                openingDirection,
                open,
                progress,
                blocks,
                settings,
                at,
                retries);
    }
}
