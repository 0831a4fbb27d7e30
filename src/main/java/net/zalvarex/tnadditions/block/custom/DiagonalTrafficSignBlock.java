/*
 * A traffic sign whose facing is one of the diagonal directions, backed by a
 * TrafficSignBlockEntity. Placement copies the facing of a diagonal sign directly below, then
 * directly above, and otherwise derives it from the player's yaw. Tool rotation, structure
 * rotation and mirroring all step only that facing. The caller supplies the collision and outline
 * shape maps, and lookups key them by the facing's shapeKey(). Using the block calls
 * TrafficSignNetworking.open unless a sign item is held, and real removal compacts the surrounding
 * sign stack.
 */
package net.zalvarex.tnadditions.block.custom;

import com.mojang.serialization.MapCodec;

import java.util.Map;

import net.zalvarex.tnadditions.block.entity.TrafficSignBlockEntity;
import net.zalvarex.tnadditions.traffic_sign.DiagonalTrafficSignDirection;
import net.zalvarex.tnadditions.traffic_sign.DiagonalTrafficSignOrientation;
import net.zalvarex.tnadditions.traffic_sign.TrafficSignNetworking;
import net.zalvarex.tnadditions.traffic_sign.TrafficSignStackManager;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2415;
import net.minecraft.class_2464;
import net.minecraft.class_2470;
import net.minecraft.class_2586;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2754;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

public final class DiagonalTrafficSignBlock extends class_2237 implements ToolRotatableBlock {
    public static final class_2754<DiagonalTrafficSignDirection> FACING =
            class_2754.method_11850("diagonal_facing", DiagonalTrafficSignDirection.class);

    /**
     * MapCodec.unit decodes to this same instance and serializes neither the form id nor the shape
     * maps.
     */
    private final MapCodec<DiagonalTrafficSignBlock> codec = MapCodec.unit(this);
    private final String formId;
    /**
     * Both maps need an entry for every Direction that any facing's shapeKey() returns, or the
     * shape lookups below return null.
     */
    private final Map<class_2350, class_265> collisions;
    private final Map<class_2350, class_265> outlines;

    public DiagonalTrafficSignBlock(
            String formId,
            class_4970.class_2251 settings,
            Map<class_2350, class_265> collisions,
            Map<class_2350, class_265> outlines
    ) {
        super(settings);
        this.formId = formId;
        this.collisions = collisions;
        this.outlines = outlines;
        // Starting facing until placement picks one.
        method_9590(method_9595().method_11664().method_11657(FACING, DiagonalTrafficSignDirection.NORTH_EAST));
    }

    public String formId() {
        return formId;
    }

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        return codec;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING);
    }

    // Signs stacked on a pole take over the facing of the sign directly below or above.
    @Override
    public class_2680 method_9605(class_1750 context) {
        class_2680 below = context.method_8045().method_8320(context.method_8037().method_10087(1));
        if (below.method_26204() instanceof DiagonalTrafficSignBlock) {
            return method_9564().method_11657(FACING, below.method_11654(FACING));
        }

        class_2680 above = context.method_8045().method_8320(context.method_8037().method_10086(1));
        if (above.method_26204() instanceof DiagonalTrafficSignBlock) {
            return method_9564().method_11657(FACING, above.method_11654(FACING));
        }

        // A placement context without a player uses yaw 0.
        float yaw = context.method_8036() == null ? 0.0F : context.method_8036().method_36454();
        return method_9564().method_11657(FACING, DiagonalTrafficSignOrientation.placementFacing(yaw));
    }

    @Override
    public class_2680 rotateWithTool(class_2680 state, boolean counterClockwise) {
        // Only FACING changes, so every other state value is kept.
        DiagonalTrafficSignDirection current = state.method_11654(FACING);
        return state.method_11657(
                FACING,
                counterClockwise ? current.rotateCounterclockwise() : current.rotateClockwise()
        );
    }

    @Override
    public class_2680 method_9598(class_2680 state, class_2470 rotation) {
        // Structure rotation and mirroring go through DiagonalTrafficSignOrientation, the same
        // helper that turns yaw into a facing at placement.
        return state.method_11657(FACING, DiagonalTrafficSignOrientation.rotate(state.method_11654(FACING), rotation));
    }

    @Override
    public class_2680 method_9569(class_2680 state, class_2415 mirror) {
        return state.method_11657(FACING, DiagonalTrafficSignOrientation.mirror(state.method_11654(FACING), mirror));
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new TrafficSignBlockEntity(pos, state);
    }

    @Override
    protected void method_66388(class_2680 state, class_3218 world, class_2338 pos, boolean moved) {
        super.method_66388(state, world, pos, moved);
        // Compacting runs only on a real removal: the block was not moved and the position is now
        // air, so replacing the sign with another block leaves the stack untouched.
        if (!moved && world.method_8320(pos).method_26215()) {
            TrafficSignStackManager.compactAfterRemoval(world, pos);
        }
    }

    @Override
    protected class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    @Override
    protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // The shape is picked by the facing's shape key, not by the diagonal value itself.
        return collisions.get(state.method_11654(FACING).shapeKey());
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return outlines.get(state.method_11654(FACING).shapeKey());
    }

    @Override
    protected class_1269 method_55766(
            class_2680 state,
            class_1937 world,
            class_2338 pos,
            class_1657 player,
            class_3965 hit
    ) {
        // Holding a sign block item returns PASS, so the held item's own use runs and another sign
        // can be placed here instead of this one opening.
        if (isHeldTrafficSign(player)) {
            return class_1269.field_5811;
        }

        // The server opens the sign for a server player; the client returns SUCCESS without doing
        // anything locally.
        if (world instanceof class_3218 && player instanceof class_3222 serverPlayer) {
            TrafficSignNetworking.open(serverPlayer, pos);
            return class_1269.field_52422;
        }

        return class_1269.field_5812;
    }

    /**
     * Because && binds tighter than ||, each hand is tested as its own pair: a block item whose
     * block is either sign class.
     */
    private static boolean isHeldTrafficSign(class_1657 player) {
        return player.method_6047().method_7909() instanceof class_1747 main
                && (main.method_7711() instanceof TrafficSignBlock || main.method_7711() instanceof DiagonalTrafficSignBlock)
                || player.method_6079().method_7909() instanceof class_1747 off
                && (off.method_7711() instanceof TrafficSignBlock || off.method_7711() instanceof DiagonalTrafficSignBlock);
    }
}
