/*
 * Thin facade panel, in straight, outer corner or inner corner form, that lies against one
 * horizontal side and may carry a lamp on one horizontal side. Every shape for a profile is built
 * once, by rotating the north-facing panel clockwise and joining each lamp shape to it, and is
 * cached for all blocks of that profile. attachLamp writes the lamp into the ATTACHMENT property,
 * using up one item unless the player is in creative. Clicking on the lamp's outline removes it
 * and gives the lamp item back. When the block breaks, the lamp is added to its drops. luminance
 * lets the block glow at 15 while a lamp is attached.
 */
package net.zalvarex.tnadditions.block.custom;

import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalvarex.tnadditions.block.ModBlocks;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_243;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2754;
import net.minecraft.class_3218;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_8567;

public final class KlinkerFacadeBlock extends class_2383 {
    /**
     * NONE means no lamp. Any other value names the side carrying the lamp, which
     * attachment.direction() looks up in the lamp shape maps.
     */
    public static final class_2754<FacadeAttachment> ATTACHMENT = class_2754.method_11850("attachment", FacadeAttachment.class);

    public enum Profile {
        STRAIGHT,
        OUTER_CORNER,
        INNER_CORNER
    }

    private record ShapeKey(class_2350 facing, FacadeAttachment attachment) {
    }

    private record ShapeBundle(Map<ShapeKey, class_265> collisions,
                               Map<ShapeKey, class_265> outlines,
                               Map<class_2350, class_265> lampOutlines) {
    }

    /**
     * Keyed by profile alone: the first block built for a profile fixes its shapes, and lamp maps
     * passed to later blocks of the same profile are never read.
     */
    private static final Map<Profile, ShapeBundle> SHAPE_CACHE = new EnumMap<>(Profile.class);

    private final ShapeBundle shapes;

    public KlinkerFacadeBlock(Profile profile, class_4970.class_2251 settings, Map<class_2350, class_265> lampCollisionShapes,
            Map<class_2350, class_265> lampOutlineShapes) {
        super(settings);
        method_9590(method_9564()
                .method_11657(field_11177, class_2350.field_11043)
                .method_11657(ATTACHMENT, FacadeAttachment.NONE));
        this.shapes = SHAPE_CACHE.computeIfAbsent(profile,
                ignored -> createShapeBundle(profile, lampCollisionShapes, lampOutlineShapes));
    }

    private static ShapeBundle createShapeBundle(Profile profile,
            Map<class_2350, class_265> lampCollisionShapes,
            Map<class_2350, class_265> lampOutlineShapes) {
        // In pixels, facing north: the straight panel is a 1-pixel slab on the north edge (z 0 to
        // 1). The outer corner adds a slab along the west edge that extends one block north,
        // outside the block, and the inner corner adds a slab inside the east edge.
        class_265 north = switch (profile) {
            case STRAIGHT -> box(0.0, 0.0, 0.0, 16.0, 16.0, 1.0);
            case OUTER_CORNER -> class_259.method_1084(
                    box(0.0, 0.0, 0.0, 16.0, 16.0, 1.0),
                    box(-1.0, 0.0, -16.0, 0.0, 16.0, 1.0));
            case INNER_CORNER -> class_259.method_1084(
                    box(0.0, 0.0, 0.0, 16.0, 16.0, 1.0),
                    box(15.0, 0.0, 0.0, 16.0, 16.0, 16.0));
        };
        Map<class_2350, class_265> base = new EnumMap<>(class_2350.class);
        class_265 current = north;
        // Order matters: each step turns the shape a quarter turn clockwise, so north, east, south
        // and west line up with the rotated shape.
        for (class_2350 direction : List.of(class_2350.field_11043, class_2350.field_11034, class_2350.field_11035,
                class_2350.field_11039)) {
            base.put(direction, current);
            current = rotateClockwise(current);
        }

        Map<ShapeKey, class_265> collisions = new HashMap<>();
        Map<ShapeKey, class_265> outlines = new HashMap<>();
        // Builds one entry for every horizontal facing paired with every attachment, so the
        // lookups in the shape methods never miss for a valid state.
        for (class_2350 facing : class_2350.class_2353.field_11062) {
            for (FacadeAttachment attachment : FacadeAttachment.values()) {
                ShapeKey key = new ShapeKey(facing, attachment);
                class_265 facade = base.get(facing);
                collisions.put(key, attachment == FacadeAttachment.NONE ? facade
                        : class_259.method_1084(facade, lampCollisionShapes.get(attachment.direction())));
                outlines.put(key, attachment == FacadeAttachment.NONE ? facade
                        : class_259.method_1084(facade, lampOutlineShapes.get(attachment.direction())));
            }
        }
        return new ShapeBundle(Map.copyOf(collisions), Map.copyOf(outlines), lampOutlineShapes);
    }

    @Override
    protected MapCodec<? extends class_2383> method_53969() {
        // createCodec can't be used because the constructor takes a profile and shape maps, so the
        // codec just returns this block instance.
        return MapCodec.unit(this);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11177, ATTACHMENT);
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        class_2350 clickedSide = context.method_8038();
        // Clicking a wall's side faces the panel away from that side, so it lies flat against the
        // clicked block. For example, clicking the east face gives WEST, and the west-facing panel
        // sits at x 0 to 1/16, next to that wall. Clicking a top or bottom face falls back to the
        // opposite of the player's facing.
        class_2350 facing = clickedSide.method_10166().method_10179() ? clickedSide.method_10153()
                : context.method_8042().method_10153();
        return method_9564().method_11657(field_11177, facing);
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return shapes.outlines().get(new ShapeKey(state.method_11654(field_11177), state.method_11654(ATTACHMENT)));
    }

    @Override
    protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return shapes.collisions().get(new ShapeKey(state.method_11654(field_11177), state.method_11654(ATTACHMENT)));
    }

    public class_1269 attachLamp(class_2680 state, class_1838 context) {
        class_2350 side = context.method_8038();
        // A lamp can go only on a horizontal face and only when none is attached yet; either
        // failure returns a fail result without any change.
        if (!side.method_10166().method_10179() || state.method_11654(ATTACHMENT) != FacadeAttachment.NONE) {
            return class_1269.field_5814;
        }
        // The client returns early and leaves the state change to the server.
        if (context.method_8045().method_8608()) {
            return class_1269.field_5812;
        }
        class_1657 player = context.method_8036();
        // Nothing is placed when there is no player in the context, and the item is taken only if
        // the state was actually set.
        if (player != null && context.method_8045().method_8652(context.method_8037(),
                state.method_11657(ATTACHMENT, FacadeAttachment.of(side)), 3)) {
            if (!player.method_31549().field_7477) {
                context.method_8041().method_7934(1);
            }
            return class_1269.field_52422;
        }
        return class_1269.field_5814;
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        // Clicking the panel itself passes, so other handling can go ahead; only a hit inside the
        // lamp's outline removes the lamp.
        if (state.method_11654(ATTACHMENT) == FacadeAttachment.NONE || !hitsAttachedLamp(state, pos, hit)) {
            return class_1269.field_5811;
        }
        if (world.method_8608()) {
            return class_1269.field_5812;
        }
        if (world instanceof class_3218 serverWorld
                && world.method_8652(pos, state.method_11657(ATTACHMENT, FacadeAttachment.NONE), 3)) {
            if (!player.method_31549().field_7477) {
                class_1799 returnedLamp = new class_1799(ModBlocks.WANDLATERNE_LED);
                // Whatever part of the stack does not fit in the inventory stays in returnedLamp
                // and is dropped at the block.
                player.method_31548().method_7394(returnedLamp);
                if (!returnedLamp.method_7960()) {
                    class_2248.method_9577(serverWorld, pos, returnedLamp);
                }
            }
            return class_1269.field_52422;
        }
        return class_1269.field_5814;
    }

    @Override
    protected List<class_1799> method_9560(class_2680 state, class_8567.class_8568 builder) {
        List<class_1799> drops = new ArrayList<>(super.method_9560(state, builder));
        if (state.method_11654(ATTACHMENT) != FacadeAttachment.NONE) {
            drops.add(new class_1799(ModBlocks.WANDLATERNE_LED));
        }
        return drops;
    }

    public static int luminance(class_2680 state) {
        // Checks that the property exists first, so a state without ATTACHMENT gives 0 rather than
        // failing.
        return state.method_28498(ATTACHMENT) && state.method_11654(ATTACHMENT) != FacadeAttachment.NONE ? 15 : 0;
    }

    @Override
    protected int method_9505(class_2680 state) {
        // Opacity 0, so the panel never blocks light.
        return 0;
    }

    private boolean hitsAttachedLamp(class_2680 state, class_2338 pos, class_3965 hit) {
        FacadeAttachment attachment = state.method_11654(ATTACHMENT);
        if (attachment == FacadeAttachment.NONE) {
            return false;
        }
        class_265 lamp = shapes.lampOutlines().get(attachment.direction());
        // Turns the world hit point into block-local units. For example, a hit at x 10.5 on a
        // block at x 10 gives 0.5, which matches the 0 to 1 box units that forEachBox reports.
        class_243 local = hit.method_17784().method_1023(pos.method_10263(), pos.method_10264(), pos.method_10260());
        // The lambda cannot assign a local variable, so the result goes into a one-element array.
        boolean[] matched = {false};
        // The hit point lies on the box's surface, so the bounds are widened slightly to keep
        // rounding error from missing a face hit.
        double epsilon = 0.0001;
        lamp.method_1089((minX, minY, minZ, maxX, maxY, maxZ) -> {
            if (local.field_1352 >= minX - epsilon && local.field_1352 <= maxX + epsilon
                    && local.field_1351 >= minY - epsilon && local.field_1351 <= maxY + epsilon
                    && local.field_1350 >= minZ - epsilon && local.field_1350 <= maxZ + epsilon) {
                matched[0] = true;
            }
        });
        return matched[0];
    }

    private static class_265 box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return class_2248.method_9541(minX, minY, minZ, maxX, maxY, maxZ);
    }

    // Box coordinates from the shape are already in block units (0..1), so the rotated box is built directly.
    private static class_265 rotateClockwise(class_265 source) {
        // Starts from an empty shape and joins each rotated box into it one at a time.
        class_265[] result = new class_265[] {class_259.method_1073()};
        source.method_1089((minX, minY, minZ, maxX, maxY, maxZ) ->
                result[0] = class_259.method_1084(result[0],
                        class_259.method_1081(1.0 - maxZ, minY, minX, 1.0 - minZ, maxY, maxX)));
        return result[0];
    }
}
