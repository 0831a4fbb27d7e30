/*
 * Defines a horizontally facing traffic sign block with a block entity. Its collision and outline
 * shapes come from per-facing maps passed to the constructor. On placement it copies the facing of
 * a traffic sign directly below or above it. Tool rotation, structure rotation and mirroring all
 * change only that facing. When a non-moved removal leaves air, TrafficSignStackManager compacts
 * the stack around the position. Using the block on the server calls TrafficSignNetworking.open
 * for that position unless the player holds a traffic sign item.
 */
package net.zalvarex.tnadditions.block.custom;

import com.mojang.serialization.MapCodec;

import java.util.Map;

import net.zalvarex.tnadditions.block.entity.TrafficSignBlockEntity;
import net.zalvarex.tnadditions.traffic_sign.TrafficSignNetworking;
import net.zalvarex.tnadditions.traffic_sign.TrafficSignOrientation;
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
import net.minecraft.class_2741;
import net.minecraft.class_2754;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

public final class TrafficSignBlock extends class_2237 implements ToolRotatableBlock {
    public static final class_2754<class_2350> FACING = class_2741.field_12481;

    /**
     * A unit codec that always yields this same instance, so decoding returns the block it was
     * built for.
     */
    private final MapCodec<TrafficSignBlock> codec = MapCodec.unit(this);
    private final String formId;
    /**
     * These maps are keyed by facing, and get returns null for any facing missing from a map.
     */
    private final Map<class_2350, class_265> collisions;
    private final Map<class_2350, class_265> outlines;

    public TrafficSignBlock(
        String formId,
        class_4970.class_2251 settings,
        Map<class_2350, class_265> collisions,
        Map<class_2350, class_265> outlines
    ) {
        super(settings);
        this.formId = formId;
        this.collisions = collisions;
        this.outlines = outlines;
        // The default state faces north until placement picks another facing.
        method_9590(method_9595().method_11664().method_11657(FACING, class_2350.field_11043));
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

    @Override
    public class_2680 method_9605(class_1750 context) {
        // The sign below is checked before the sign above, so a placement touching both copies the
        // lower one; for example, placing onto a north-facing sign yields north wherever the
        // player looks.
        class_2680 below = context.method_8045().method_8320(context.method_8037().method_10087(1));
        if (below.method_26204() instanceof TrafficSignBlock) {
            return method_9564().method_11657(FACING, below.method_11654(FACING));
        }
        class_2680 above = context.method_8045().method_8320(context.method_8037().method_10086(1));
        if (above.method_26204() instanceof TrafficSignBlock) {
            return method_9564().method_11657(FACING, above.method_11654(FACING));
        }
        // With no sign neighbour, TrafficSignOrientation.placementFacing derives the facing from
        // the context's horizontal direction.
        return method_9564().method_11657(FACING, TrafficSignOrientation.placementFacing(context.method_8042()));
    }

    @Override
    public class_2680 rotateWithTool(class_2680 state, boolean reverse) {
        return state.method_11657(FACING, ToolRotatableBlock.rotateHorizontal(state.method_11654(FACING), reverse));
    }

    @Override
    public class_2680 method_9598(class_2680 state, class_2470 rotation) {
        return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING)));
    }

    @Override
    public class_2680 method_9569(class_2680 state, class_2415 mirror) {
        // Mirroring is turned into the rotation the mirror would apply to the current facing, and
        // that rotation is then applied to the whole state.
        return state.method_26186(mirror.method_10345(state.method_11654(FACING)));
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new TrafficSignBlockEntity(pos, state);
    }

    @Override
    protected void method_66388(class_2680 state, class_3218 world, class_2338 pos, boolean moved) {
        super.method_66388(state, world, pos, moved);
        // Only removals that are not moves and leave air trigger compaction, so replacement by
        // another block or a move leaves the stack alone.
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
        return collisions.get(state.method_11654(FACING));
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return outlines.get(state.method_11654(FACING));
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        // With a traffic sign or diagonal traffic sign item in either hand, this returns a pass so
        // the held item's own use handling can run.
        if (isHeldTrafficSign(player)) {
            return class_1269.field_5811;
        }
        // Only a server player in a server world reaches the networking call; the client side
        // returns plain success without calling it.
        if (world instanceof class_3218 && player instanceof class_3222 serverPlayer) {
            TrafficSignNetworking.open(serverPlayer, pos);
            return class_1269.field_52422;
        }
        return class_1269.field_5812;
    }

    /**
     * The main hand is checked first, then the off hand, and either one holding a block item for
     * one of the two sign block types counts.
     */
    private static boolean isHeldTrafficSign(class_1657 player) {
        return player.method_6047().method_7909() instanceof class_1747 main
            && (main.method_7711() instanceof TrafficSignBlock
            || main.method_7711() instanceof DiagonalTrafficSignBlock)
            || player.method_6079().method_7909() instanceof class_1747 off
            && (off.method_7711() instanceof TrafficSignBlock
            || off.method_7711() instanceof DiagonalTrafficSignBlock);
    }
}
