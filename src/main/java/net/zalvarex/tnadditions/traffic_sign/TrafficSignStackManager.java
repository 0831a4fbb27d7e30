/*
 * After a sign block is removed, moves the sign blocks above it down one position at a time,
 * carrying their slot selections, so the column has no gap. Moving a block clears its old
 * position, and that may call back into compactAfterRemoval. The per-thread COMPACTING flag makes
 * such nested calls return at once.
 */
package net.zalvarex.tnadditions.traffic_sign;

import java.util.Map;

import net.zalvarex.tnadditions.block.custom.DiagonalTrafficSignBlock;
import net.zalvarex.tnadditions.block.custom.TrafficSignBlock;
import net.zalvarex.tnadditions.block.entity.TrafficSignBlockEntity;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

/** Keeps placed traffic signs contiguous without recursively compacting its own writes. */
public final class TrafficSignStackManager {
    private static final ThreadLocal<Boolean> COMPACTING = ThreadLocal.withInitial(() -> false);

    public static void compactAfterRemoval(class_3218 world, class_2338 removedPos) {
        // Acts only when not already compacting and the removed position's state reports
        // method_26215.
        if (COMPACTING.get() || !world.method_8320(removedPos).method_26215()) return;
        COMPACTING.set(true);
        try {
            class_2338 target = removedPos;
            // At most 8 moves. With signs at 1, 2 and 3 above the removed position and none at 4,
            // three signs move down and the loop stops on the fourth check.
            for (int step = 0; step < 8; step++) {
                class_2338 source = target.method_10086(1);
                class_2680 sourceState = world.method_8320(source);
                if (!isTrafficSign(sourceState)) return;
                // Read before the write below, because overwriting the target and clearing the
                // source replaces these block entities.
                Map<String, String> selections = world.method_8321(source) instanceof TrafficSignBlockEntity sign
                    ? sign.selections() : Map.of();
                // 19: notify neighbours and clients, force the state
                world.method_8652(target, sourceState, 19);
                if (world.method_8321(target) instanceof TrafficSignBlockEntity moved) {
                    moved.replaceSelections(selections);
                }
                world.method_8652(source, class_2246.field_10124.method_9564(), 19);
                target = source;
            }
        } finally {
            // Runs on every return path, including the early return when the next block is not a
            // sign.
            COMPACTING.set(false);
        }
    }

    private static boolean isTrafficSign(class_2680 state) {
        return state.method_26204() instanceof TrafficSignBlock || state.method_26204() instanceof DiagonalTrafficSignBlock;
    }

    private TrafficSignStackManager() {}
}
