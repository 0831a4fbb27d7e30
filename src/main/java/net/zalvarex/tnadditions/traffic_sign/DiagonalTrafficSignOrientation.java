/*
 * Maps player yaw and class_2470 or class_2415 transforms onto DiagonalTrafficSignDirection and
 * turns its blockstate yaw into the renderer's yaw. Each mapping depends on the enum's clockwise
 * declaration order.
 */
package net.zalvarex.tnadditions.traffic_sign;

import net.minecraft.class_2415;
import net.minecraft.class_2470;

public final class DiagonalTrafficSignOrientation {
    private DiagonalTrafficSignOrientation() {
    }

    public static DiagonalTrafficSignDirection placementFacing(float playerYaw) {
        // The yaw is floored, folded into 0..359 and split into 90-degree quadrants that index
        // values(). For example, -45.5 floors to -46, folds to 314 and gives quadrant 3, which is
        // NORTH_WEST. NaN casts to 0 and yields NORTH_EAST.
        int yaw = Math.floorMod((int) Math.floor(playerYaw), 360);
        int quadrant = (int) Math.floor(yaw / 90.0);
        return DiagonalTrafficSignDirection.values()[quadrant];
    }

    /**
     * field_11463 steps one facing clockwise, field_11464 flips to the opposite and field_11465
     * steps counterclockwise. Any other value leaves the facing unchanged.
     */
    public static DiagonalTrafficSignDirection rotate(DiagonalTrafficSignDirection facing, class_2470 rotation) {
        return switch (rotation) {
            case field_11463 -> facing.rotateClockwise();
            case field_11464 -> facing.opposite();
            case field_11465 -> facing.rotateCounterclockwise();
            default -> facing;
        };
    }

    /**
     * field_11300 swaps north and south while keeping east or west, and field_11301 swaps east and
     * west while keeping north or south. Each inner switch covers all four constants, and any
     * other mirror returns the facing unchanged.
     */
    public static DiagonalTrafficSignDirection mirror(DiagonalTrafficSignDirection facing, class_2415 mirror) {
        return switch (mirror) {
            case field_11300 -> switch (facing) {
                case NORTH_EAST -> DiagonalTrafficSignDirection.SOUTH_EAST;
                case SOUTH_EAST -> DiagonalTrafficSignDirection.NORTH_EAST;
                case SOUTH_WEST -> DiagonalTrafficSignDirection.NORTH_WEST;
                case NORTH_WEST -> DiagonalTrafficSignDirection.SOUTH_WEST;
            };
            case field_11301 -> switch (facing) {
                case NORTH_EAST -> DiagonalTrafficSignDirection.NORTH_WEST;
                case SOUTH_EAST -> DiagonalTrafficSignDirection.SOUTH_WEST;
                case SOUTH_WEST -> DiagonalTrafficSignDirection.SOUTH_EAST;
                case NORTH_WEST -> DiagonalTrafficSignDirection.NORTH_EAST;
            };
            default -> facing;
        };
    }

    /**
     * The render-matrix yaw is the negated blockstate y rotation.
     */
    public static float rendererYaw(DiagonalTrafficSignDirection facing) {
        // For example, SOUTH_WEST (180) gives -180.0.
        return -(float) facing.blockstateYaw();
    }
}
