/*
 * Rotates a block that implements ToolRotatableBlock when the wrench is used on it, acting only on
 * the server and only after the player passes the interaction check at that position. The block
 * computes the new state from the current one and the sneak flag. The item then writes that state,
 * plays a sound pitched by sneaking and emits a game event.
 */
package net.zalvarex.tnadditions.item;

import net.zalvarex.tnadditions.block.custom.ToolRotatableBlock;
import net.zalvarex.tnadditions.infrastructure.InfrastructureAccess;
import net.minecraft.class_1269;
import net.minecraft.class_1792;
import net.minecraft.class_1838;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5712;

public final class AssemblyWrenchItem extends class_1792 {
    public AssemblyWrenchItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1269 method_7884(class_1838 context) {
        class_2680 state = context.method_8045().method_8320(context.method_8037());
        if (!(state.method_26204() instanceof ToolRotatableBlock rotatable)) {
            return class_1269.field_5811;
        }
        if (!(context.method_8045() instanceof class_3218 world)) {
            return class_1269.field_5812;
        }
        if (!(context.method_8036() instanceof class_3222 player)
                || !InfrastructureAccess.mayInteract(player, world, context.method_8037())) {
            return class_1269.field_5814;
        }
        class_2680 rotated = rotatable.rotateWithTool(state, player.method_5715());
        // A state the block hands back unchanged means there is nothing to rotate, so it counts as
        // a failure, as does a refused block write; neither case plays a sound or emits an event.
        if (rotated == state || !world.method_8652(context.method_8037(), rotated, 3)) {
            return class_1269.field_5814;
        }
        world.method_8396(null, context.method_8037(), class_3417.field_15131, class_3419.field_15245, 0.55F, player.method_5715() ? 0.9F : 1.1F);
        world.method_33596(player, class_5712.field_28733, context.method_8037());
        return class_1269.field_52422;
    }
}
