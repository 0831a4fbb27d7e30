/*
 * Street name sign block with a block entity and sixteen rotation steps instead of four facings.
 * Its outline and collision boxes are looked up per step from maps passed in at construction.
 * Placement always starts at step 0, and the step then changes through the tool rotation hook or
 * through structure rotation or mirroring. Each change is wrapped into 0..15 by masking with 15.
 * Using the block on the server sends an open request for the sign at that position through
 * StreetNameSignNetworking.
 */
package net.zalvarex.tnadditions.block.custom;

import com.mojang.serialization.MapCodec;

import java.util.Map;

import net.zalvarex.tnadditions.block.entity.StreetNameSignBlockEntity;
import net.zalvarex.tnadditions.traffic_sign.StreetNameSignDefinitions;
import net.zalvarex.tnadditions.traffic_sign.StreetNameSignNetworking;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2415;
import net.minecraft.class_2464;
import net.minecraft.class_2470;
import net.minecraft.class_2586;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2758;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

public final class RotatableStreetNameSignBlock extends class_2237 implements ToolRotatableBlock {
    /**
     * Sixteen steps make a full turn, since a quarter turn below adds 4.
     */
    public static final class_2758 ROTATION = class_2758.method_11867("rotation", 0, 15);

    private final MapCodec<RotatableStreetNameSignBlock> codec;
    private final StreetNameSignDefinitions.Definition definition;
    /**
     * Both maps are keyed by the ROTATION value and need an entry for each of 0..15, because
     * Map.get gives null for a missing key.
     */
    private final Map<Integer, class_265> collisions;
    private final Map<Integer, class_265> outlines;

    public RotatableStreetNameSignBlock(
            StreetNameSignDefinitions.Definition definition,
            class_4970.class_2251 settings,
            Map<Integer, class_265> collisions,
            Map<Integer, class_265> outlines
    ) {
        super(settings);
        // A unit codec yields this same instance, so the definition and shape maps stay with it.
        this.codec = MapCodec.unit(this);
        this.definition = definition;
        this.collisions = collisions;
        this.outlines = outlines;
        method_9590(method_9595().method_11664().method_11657(ROTATION, 0));
    }

    public StreetNameSignDefinitions.Definition definition() {
        return definition;
    }

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        return codec;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(ROTATION);
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        // Ignores the player's look direction, so every new sign starts at step 0.
        return method_9564().method_11657(ROTATION, 0);
    }

    @Override
    public class_2680 rotateWithTool(class_2680 state, boolean counterClockwise) {
        return state.method_11657(ROTATION, ToolRotatableBlock.rotate16(state.method_11654(ROTATION), counterClockwise));
    }

    @Override
    public class_2680 method_9598(class_2680 state, class_2470 rotation) {
        int steps = switch (rotation) {
            case field_11463 -> 4;
            case field_11464 -> 8;
            case field_11465 -> 12;
            default -> 0;
        };
        // Adds the step count and keeps the low four bits; for example, step 14 plus 4 gives 18 &
        // 15 = 2.
        return state.method_11657(ROTATION, (state.method_11654(ROTATION) + steps) & 15);
    }

    @Override
    public class_2680 method_9569(class_2680 state, class_2415 mirror) {
        int rotation = state.method_11654(ROTATION);
        // One mirror reflects with 8 - r and keeps steps 4 and 12 fixed: 2 becomes 6, and 12 gives
        // -4 & 15 = 12. The other negates and keeps 0 and 8 fixed, so 2 becomes 14.
        return switch (mirror) {
            case field_11300 -> state.method_11657(ROTATION, (8 - rotation) & 15);
            case field_11301 -> state.method_11657(ROTATION, (-rotation) & 15);
            default -> state;
        };
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new StreetNameSignBlockEntity(pos, state);
    }

    @Override
    protected class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    @Override
    protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return collisions.get(state.method_11654(ROTATION));
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return outlines.get(state.method_11654(ROTATION));
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 user, class_3965 hit) {
        // Only a server world with a server-side player sends the open request. On the client, or
        // for any other user, the other result is returned and nothing opens.
        if (world instanceof class_3218 && user instanceof class_3222 player) {
            StreetNameSignNetworking.open(player, pos);
            return class_1269.field_52422;
        }
        return class_1269.field_5812;
    }
}
