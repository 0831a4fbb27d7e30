/*
 * A horizontally facing decoration whose collision and outline shapes are built once per direction
 * and then looked up from the state's FACING. The shapes come either from one north-facing box,
 * rotated to each horizontal direction in the constructor, or from maps the caller supplies, which
 * may differ for collision and outline. Placement turns the block toward the player, and structure
 * rotation and mirroring change FACING so that the stored shape follows.
 */
package net.zalvarex.tnadditions.block.custom;

import com.mojang.serialization.MapCodec;

import java.util.EnumMap;
import java.util.Map;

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

public class DirectionalDecorationBlock extends class_2383 {
    private final Map<class_2350, class_265> collisionShapes;
    private final Map<class_2350, class_265> outlineShapes;

    public DirectionalDecorationBlock(
            class_4970.class_2251 settings,
            double minX,
            double minY,
            double minZ,
            double maxX,
            double maxY,
            double maxZ
    ) {
        // Coordinates are in pixels, 0 to 16 per block, and describe the block facing north.
        this(settings, class_2248.method_9541(minX, minY, minZ, maxX, maxY, maxZ));
    }

    public DirectionalDecorationBlock(class_4970.class_2251 settings, class_265 northShape) {
        super(settings);
        method_9590(method_9595().method_11664().method_11657(field_11177, class_2350.field_11043));
        collisionShapes = new EnumMap<>(class_2350.class);
        outlineShapes = new EnumMap<>(class_2350.class);
        // Only the four horizontal directions are filled, matching the values FACING can hold.
        // Collision and outline share one shape here.
        for (class_2350 direction : class_2350.class_2353.field_11062) {
            class_265 shape = rotateFromNorth(northShape, direction);
            collisionShapes.put(direction, shape);
            outlineShapes.put(direction, shape);
        }
    }

    public DirectionalDecorationBlock(class_4970.class_2251 settings, Map<class_2350, class_265> directionalShapes) {
        this(settings, directionalShapes, directionalShapes);
    }

    public DirectionalDecorationBlock(
            class_4970.class_2251 settings,
            Map<class_2350, class_265> directionalCollisionShapes,
            Map<class_2350, class_265> directionalOutlineShapes
    ) {
        super(settings);
        method_9590(method_9595().method_11664().method_11657(field_11177, class_2350.field_11043));
        // The maps are stored as passed, without a copy, and each needs all four horizontal
        // directions or the shape getters return null.
        collisionShapes = directionalCollisionShapes;
        outlineShapes = directionalOutlineShapes;
    }

    // Rotates every box of the north-facing shape around the block center towards the given direction.
    private static class_265 rotateFromNorth(class_265 source, class_2350 direction) {
        if (direction == class_2350.field_11043) {
            // North is the source orientation, so it is returned unchanged.
            return source;
        }

        // A one-element array lets the lambda replace the running union, since captured locals
        // must be effectively final.
        class_265[] result = {class_259.method_1073()};
        source.method_1089((minX, minY, minZ, maxX, maxY, maxZ) -> {
            class_265 box = switch (direction) {
                case field_11035 -> class_259.method_1081(1.0D - maxX, minY, 1.0D - maxZ, 1.0D - minX, maxY, 1.0D - minZ);
                // Example: a north-wall box with x 0..1 and z 0..0.25 becomes x 0.75..1 and z 0..1
                // for east, which puts it against the east wall. South flips both x and z, and
                // west swaps the axes the other way.
                case field_11034 -> class_259.method_1081(1.0D - maxZ, minY, minX, 1.0D - minZ, maxY, maxX);
                case field_11039 -> class_259.method_1081(minZ, minY, 1.0D - maxX, maxZ, maxY, 1.0D - minX);
                default -> class_259.method_1081(minX, minY, minZ, maxX, maxY, maxZ);
            };
            result[0] = class_259.method_1084(result[0], box);
        });
        return result[0];
    }

    @Override
    protected MapCodec<? extends class_2383> method_53969() {
        return MapCodec.unit(this);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11177);
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        // Takes the opposite of the player's horizontal facing, so the front points back at the
        // player.
        return method_9564().method_11657(field_11177, context.method_8042().method_10153());
    }

    @Override
    protected class_2680 method_9598(class_2680 state, class_2470 rotation) {
        return state.method_11657(field_11177, rotation.method_10503(state.method_11654(field_11177)));
    }

    @Override
    protected class_2680 method_9569(class_2680 state, class_2415 mirror) {
        // A mirror is applied as the rotation it gives for the current facing.
        return state.method_26186(mirror.method_10345(state.method_11654(field_11177)));
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return outlineShapes.get(state.method_11654(field_11177));
    }

    @Override
    protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return collisionShapes.get(state.method_11654(field_11177));
    }
}
