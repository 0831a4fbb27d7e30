/*
 * Places traffic signs in stacks: using the item on an existing sign searches up or down that
 * sign's column for the first free spot, while a click on anything else falls back to normal block
 * placement. Before stacking, the sign chain under the clicked sign must reach a dedicated support
 * block or a full top face. Both walks use SLOT_SPACING and MAX_CHAIN_SLOTS.
 */
package net.zalvarex.tnadditions.item;

import net.zalvarex.tnadditions.block.ModBlocks;
import net.zalvarex.tnadditions.block.custom.DiagonalTrafficSignBlock;
import net.zalvarex.tnadditions.block.custom.TrafficSignBlock;
import net.minecraft.class_1269;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1792;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;

public final class TrafficSignBlockItem extends class_1747 {
    /**
     * Step in blocks between neighbouring chain slots, used by both the placement walk and the
     * rooting walk.
     */
    public static final int SLOT_SPACING = 1;
    /**
     * Placement tries offsets 1 to 8, while the rooting walk looks at up to nine signs (slots 0 to
     * 8) before it returns false.
     */
    public static final int MAX_CHAIN_SLOTS = 8;

    public TrafficSignBlockItem(class_2248 block, class_1792.class_1793 settings) {
        super(block, settings);
    }

    @Override
    public class_1269 method_7884(class_1838 context) {
        class_2680 clicked = context.method_8045().method_8320(context.method_8037());
        if (!isTrafficSign(clicked)) {
            return super.method_7884(context);
        }

        // The client returns at once, so the rooting check and placement below run only on the
        // server side.
        if (context.method_8045().method_8608()) {
            return class_1269.field_5812;
        }

        if (!hasRootedMountChain(context.method_8045(), context.method_8037())) {
            return class_1269.field_5814;
        }

        // Sneaking stacks the new sign below the clicked one, otherwise above
        class_2350 direction = context.method_8036() != null && context.method_8036().method_5715()
                ? class_2350.field_11033
                : class_2350.field_11036;
        // Example: if signs already sit at offsets 1 and 2 above the clicked one, those slots are
        // skipped and the new sign goes to offset 3. A non-air block there fails, and so do eight
        // signs in a row.
        for (int slot = 1; slot <= MAX_CHAIN_SLOTS; slot++) {
            class_2338 target = context.method_8037().method_10079(direction, slot * SLOT_SPACING);
            class_2680 targetState = context.method_8045().method_8320(target);
            if (isTrafficSign(targetState)) {
                continue;
            }
            if (!targetState.method_26215()) {
                return class_1269.field_5814;
            }

            // Rebuilds the context aimed at the target slot, so the block is placed there and not
            // against the clicked face.
            class_1750 shifted = class_1750.method_16355(new class_1750(context), target, direction);
            return method_7712(shifted);
        }

        return class_1269.field_5814;
    }

    // Walks down the sign chain and checks that it ends on a support block or a solid top face
    static boolean hasRootedMountChain(class_1937 world, class_2338 start) {
        class_2338 cursor = start;
        // The cursor moves one slot down while the block below is still a sign. The first non-sign
        // below decides the result.
        for (int slot = 0; slot <= MAX_CHAIN_SLOTS; slot++) {
            if (!isTrafficSign(world.method_8320(cursor))) {
                return false;
            }

            class_2338 nextSlotDown = cursor.method_10087(SLOT_SPACING);
            class_2680 nextState = world.method_8320(nextSlotDown);
            if (isTrafficSign(nextState)) {
                cursor = nextSlotDown;
                continue;
            }

            if (isDedicatedSupport(nextState)) {
                return true;
            }

            class_2338 directSupportPos = cursor.method_10074();
            class_2680 directSupport = world.method_8320(directSupportPos);
            if (isDedicatedSupport(directSupport)) {
                return true;
            }

            // Otherwise the chain is rooted only if the block under the lowest sign has a full top
            // face in its collision shape.
            return class_2248.method_9501(directSupport.method_26220(world, directSupportPos), class_2350.field_11036);
        }

        return false;
    }

    private static boolean isDedicatedSupport(class_2680 state) {
        return ModBlocks.TRAFFIC_SIGN_SUPPORTS.contains(state.method_26204());
    }

    static boolean isTrafficSign(class_2680 state) {
        return state.method_26204() instanceof TrafficSignBlock
                || state.method_26204() instanceof DiagonalTrafficSignBlock;
    }
}
