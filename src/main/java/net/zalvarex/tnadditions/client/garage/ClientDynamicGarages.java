/*
 * Keeps the client's picture of all garage doors for rendering, rebuilt from server snapshots.
 * register() installs a receiver that replaces the whole door map on the client thread and clears
 * it on disconnect. DynamicGarageRenderer reads the doors through all() each frame. Each
 * DoorRenderData eases its progress from the value on screen when the snapshot arrived toward the
 * new target, so a door changes speed smoothly instead of jumping.
 */
package net.zalvarex.tnadditions.client.garage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.zalvarex.tnadditions.garage.GarageOpeningMode;
import net.zalvarex.tnadditions.garage.GaragePayloads;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2520;
import net.minecraft.class_2680;

@Environment(EnvType.CLIENT)
public final class ClientDynamicGarages {
    /**
     * Keyed by door id and kept in insertion order, so all() returns doors in the order of the
     * latest snapshot.
     */
    private static final Map<String, DoorRenderData> DOORS = new LinkedHashMap<>();

    private ClientDynamicGarages() {
    }

    public static void register() {
        // replace() is posted through context.client().execute so the map is rebuilt on the client
        // thread rather than on the network thread.
        ClientPlayNetworking.registerGlobalReceiver(GaragePayloads.Snapshot.ID,
                (payload, context) -> context.client().execute(() -> replace(payload.data())));
        // Emptied on disconnect, so doors from one server are not drawn after joining another.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> DOORS.clear());
    }

    /**
     * Returns a copy, so a replace() that runs while a caller is iterating does not change that
     * caller's list.
     */
    public static List<DoorRenderData> all() {
        return List.copyOf(DOORS.values());
    }

    /**
     * Builds the complete new map before touching DOORS, because the loop still reads the old
     * entries for block reuse and progress easing. Any door that is missing from the snapshot
     * disappears.
     */
    private static void replace(class_2487 data) {
        Map<String, DoorRenderData> next = new LinkedHashMap<>();

        for (class_2520 element : data.method_68569("doors")) {
            // Entries that are not compound tags are skipped silently.
            if (!(element instanceof class_2487 tag)) {
                continue;
            }
            String id = tag.method_68564("id", "");
            List<MovingBlock> blocks = new ArrayList<>();

            if (tag.method_10545("blocks")) {
                for (class_2520 blockElement : tag.method_68569("blocks")) {
                    if (!(blockElement instanceof class_2487 blockTag)) {
                        continue;
                    }
                    // Each block state is decoded from an integer id through
                    // class_2248.field_10651. If an id gives null, that single block is dropped
                    // and the rest of the door is kept.
                    class_2680 state = class_2248.field_10651.method_10200(blockTag.method_68083("state", 0));

                    if (state != null) {
                        blocks.add(new MovingBlock(class_2338.method_10092(blockTag.method_68080("position", 0L)), state));
                    }
                }
            } else {
                // Snapshots without a block list keep the blocks already known for this door
                DoorRenderData previous = DOORS.get(id);
                if (previous != null) {
                    blocks.addAll(previous.blocks());
                }
            }

            // An unknown direction name falls back to the default at the end of direction(), the
            // same as when the key is missing.
            class_2350 direction = direction(tag.method_68564("direction", "up"));

            // This check runs after the reuse step. A door with a blank id, or with no block list
            // and no earlier entry, is dropped.
            if (id.isBlank() || blocks.isEmpty()) {
                continue;
            }

            DoorRenderData previous = DOORS.get(id);
            // The easing start is the old entry's interpolatedProgress(), not its raw progress. If
            // a door showing 15 on its way from 10 to 20 gets a new target of 40, it eases from 15
            // to 40. A door that is new to the client starts with previous equal to progress, so
            // it does not animate.
            int progress = tag.method_68083("progress", 0);
            next.put(id, new DoorRenderData(
                    GarageOpeningMode.parse(tag.method_68564("mode", "vertical_up")),
                    direction,
                    progress,
                    previous == null ? progress : previous.interpolatedProgress(),
                    System.nanoTime(),
                    tag.method_68083("travel", 1),
                    tag.method_68083("step_ticks", 2),
                    tag.method_68563("angle", 90.0),
                    class_2338.method_10092(tag.method_68080("min", 0L)),
                    class_2338.method_10092(tag.method_68080("max", 0L)),
                    List.copyOf(blocks)));
        }

        // Clearing and refilling keeps the same final map instance rather than replacing it.
        DOORS.clear();
        DOORS.putAll(next);
    }

    /**
     * Returns the first class_2350 value whose method_15434 string equals the name exactly,
     * otherwise field_11036.
     */
    private static class_2350 direction(String name) {
        for (class_2350 direction : class_2350.values()) {
            if (direction.method_15434().equals(name)) {
                return direction;
            }
        }

        return class_2350.field_11036;
    }

    @Environment(EnvType.CLIENT)
    public record DoorRenderData(GarageOpeningMode mode, class_2350 direction, int progress, double previousProgress,
                                 long updateNanos, int travel, int stepTicks, double angle, class_2338 min,
                                 class_2338 max, List<MovingBlock> blocks) {
        /**
         * The fraction is the time since updateNanos divided by stepTicks ticks, clamped to 0..1,
         * and a stepTicks below 1 counts as 1. With stepTicks 2 the window is 100 ms. At 25 ms the
         * fraction is 0.25, smoothStep gives 0.15625, and a move from 10 to 20 shows 11.5625. From
         * 100 ms on it stays at 20.
         */
        public double interpolatedProgress() {
            // One game tick is 50 ms; the move from previous to current progress spans stepTicks ticks
            double fraction = Math.min(1.0, Math.max(0.0,
                    (System.nanoTime() - this.updateNanos) / (50_000_000.0 * Math.max(1, this.stepTicks))));
            double eased = smoothStep(fraction);
            return this.previousProgress + (this.progress - this.previousProgress) * eased;
        }

        /**
         * Computes 3v² − 2v³. It maps 0 to 0, 0.5 to 0.5 and 1 to 1, with zero slope at both ends,
         * so motion starts and stops gently.
         */
        private static double smoothStep(double value) {
            return value * value * (3.0 - 2.0 * value);
        }
    }

    @Environment(EnvType.CLIENT)
    public record MovingBlock(class_2338 pos, class_2680 state) {
    }
}
