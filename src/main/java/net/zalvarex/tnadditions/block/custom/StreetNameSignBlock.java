/*
 * A street-name sign block with one facing property, which placement always sets to a fixed value;
 * after that it changes only through rotateWithTool, structure rotation or mirroring. The
 * collision and outline shapes are looked up per facing in maps the caller supplies, so the
 * per-facing geometry lives outside the block. Each instance carries a
 * StreetNameSignDefinitions.Definition and creates a StreetNameSignBlockEntity. Using the block on
 * the server passes the player and position to StreetNameSignNetworking.open.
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

public final class StreetNameSignBlock extends class_2237 implements ToolRotatableBlock {
    public static final class_2754<class_2350> FACING = class_2741.field_12481;

    /**
     * Built from this instance, so each registered sign block has its own codec, and that codec
     * decodes to the same block object.
     */
    private final MapCodec<StreetNameSignBlock> codec = MapCodec.unit(this);
    private final StreetNameSignDefinitions.Definition definition;
    /**
     * Both maps need an entry for every value FACING can take. A missing key makes Map.get return
     * null from the shape methods below.
     */
    private final Map<class_2350, class_265> collisions;
    private final Map<class_2350, class_265> outlines;

    public StreetNameSignBlock(
            StreetNameSignDefinitions.Definition definition,
            class_4970.class_2251 settings,
            Map<class_2350, class_265> collisions,
            Map<class_2350, class_265> outlines
    ) {
        super(settings);
        this.definition = definition;
        this.collisions = collisions;
        this.outlines = outlines;
        // This default facing matches the one method_9605 returns, so states built without a
        // placement context agree with placed ones.
        method_9590(method_9595().method_11664().method_11657(FACING, class_2350.field_11043));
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
        builder.method_11667(FACING);
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        // The placement context is ignored. Every sign starts with this facing and is turned
        // afterwards with a tool.
        return method_9564().method_11657(FACING, class_2350.field_11043);
    }

    @Override
    public class_2680 rotateWithTool(class_2680 state, boolean reverse) {
        // Moves the facing one horizontal step, and reverse picks the opposite direction. Every
        // other property of the state is kept.
        return state.method_11657(FACING, ToolRotatableBlock.rotateHorizontal(state.method_11654(FACING), reverse));
    }

    @Override
    public class_2680 method_9598(class_2680 state, class_2470 rotation) {
        return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING)));
    }

    @Override
    public class_2680 method_9569(class_2680 state, class_2415 mirror) {
        // The mirror is turned into a rotation derived from the current facing, and that rotation
        // is applied to the whole state.
        return state.method_26186(mirror.method_10345(state.method_11654(FACING)));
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
    protected class_265 method_9549(
            class_2680 state,
            class_1922 world,
            class_2338 pos,
            class_3726 context
    ) {
        // All states with the same facing share one shape object from the supplied map.
        return collisions.get(state.method_11654(FACING));
    }

    @Override
    protected class_265 method_9530(
            class_2680 state,
            class_1922 world,
            class_2338 pos,
            class_3726 context
    ) {
        return outlines.get(state.method_11654(FACING));
    }

    @Override
    protected class_1269 method_55766(
            class_2680 state,
            class_1937 world,
            class_2338 pos,
            class_1657 user,
            class_3965 hit
    ) {
        // The editing screen opens for this position only when the world is the server world type
        // and the user is a server player. On the client, or for any other user, the method just
        // returns field_5812 and does nothing else.
        if (world instanceof class_3218 && user instanceof class_3222 player) {
            StreetNameSignNetworking.open(player, pos);
            return class_1269.field_52422;
        }

        return class_1269.field_5812;
    }
}
