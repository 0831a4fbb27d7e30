/*
 * Free-standing roadside barrier block with four horizontal facings. Placement sets it to face the
 * player, and structure rotation and mirroring keep the facing consistent. Its outline is one of
 * two precomputed unions, each a full-height centre wall plus two low feet. The facing's axis
 * picks the union, so north and south share one shape and east and west share the other.
 */
package net.zalvarex.tnadditions.block.custom;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2415;
import net.minecraft.class_2470;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

public class RoadFurnitureBlock extends class_2383 {
    public static final MapCodec<RoadFurnitureBlock> CODEC = method_54094(RoadFurnitureBlock::new);

    /**
     * The wall is 6 pixels thick and runs the full width along x. Feet 4 pixels high sit at both
     * ends and reach 2 pixels further out on each side in z.
     */
    private static final class_265 NORTH_SOUTH_SHAPE = class_259.method_17786(
            class_2248.method_9541(0, 0, 5, 16, 16, 11),
            new class_265[]{
                    class_2248.method_9541(0, 0, 3, 5, 4, 13),
                    class_2248.method_9541(11, 0, 3, 16, 4, 13)
            }
    );

    private static final class_265 EAST_WEST_SHAPE = class_259.method_17786(
            class_2248.method_9541(5, 0, 0, 11, 16, 16),
            new class_265[]{
                    class_2248.method_9541(3, 0, 0, 13, 4, 5),
                    class_2248.method_9541(3, 0, 11, 13, 4, 16)
            }
    );

    public RoadFurnitureBlock(class_4970.class_2251 settings) {
        super(settings);
        method_9590(method_9595().method_11664().method_11657(field_11177, class_2350.field_11043));
    }

    @Override
    protected MapCodec<? extends class_2383> method_53969() {
        return CODEC;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11177);
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        return method_9564().method_11657(field_11177, context.method_8042().method_10153());
    }

    @Override
    protected class_2680 method_9598(class_2680 state, class_2470 rotation) {
        // Only the facing changes; for example, north becomes east under a clockwise quarter turn.
        return state.method_11657(field_11177, rotation.method_10503(state.method_11654(field_11177)));
    }

    @Override
    protected class_2680 method_9569(class_2680 state, class_2415 mirror) {
        // The mirror is turned into the rotation that matches the current facing, and that
        // rotation is applied to the whole state.
        return state.method_26186(mirror.method_10345(state.method_11654(field_11177)));
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // Facing east or west (the x axis) selects the wall running along z, so the barrier always
        // stands across the direction it faces.
        return state.method_11654(field_11177).method_10166() == class_2350.class_2351.field_11048 ? EAST_WEST_SHAPE : NORTH_SOUTH_SHAPE;
    }
}
