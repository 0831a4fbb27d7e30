/*
 * Four diagonal facings in clockwise order, each pairing a lowercase id, a class_2350 shape key
 * and a yaw that always equals its ordinal times 90. Rotation and placement code index values()
 * directly, so the declaration order must stay as it is.
 */
package net.zalvarex.tnadditions.traffic_sign;

import net.minecraft.class_2350;
import net.minecraft.class_3542;

public enum DiagonalTrafficSignDirection implements class_3542 {
    NORTH_EAST("north_east", class_2350.field_11043, 0),
    SOUTH_EAST("south_east", class_2350.field_11034, 90),
    SOUTH_WEST("south_west", class_2350.field_11035, 180),
    NORTH_WEST("north_west", class_2350.field_11039, 270);

    private final String id;
    private final class_2350 shapeKey;
    private final int blockstateYaw;

    DiagonalTrafficSignDirection(String id, class_2350 shapeKey, int blockstateYaw) {
        this.id = id;
        this.shapeKey = shapeKey;
        this.blockstateYaw = blockstateYaw;
    }

    @Override
    public String method_15434() {
        return id;
    }

    public class_2350 shapeKey() {
        return shapeKey;
    }

    public int blockstateYaw() {
        return blockstateYaw;
    }

    /**
     * Adding one modulo four through "& 3" wraps NORTH_WEST (3) back to NORTH_EAST (0). The mask
     * only works because there are exactly four constants.
     */
    public DiagonalTrafficSignDirection rotateClockwise() {
        return values()[(ordinal() + 1) & 3];
    }

    /**
     * Adding three is one step back: NORTH_EAST (0) becomes NORTH_WEST (3).
     */
    public DiagonalTrafficSignDirection rotateCounterclockwise() {
        return values()[(ordinal() + 3) & 3];
    }

    public DiagonalTrafficSignDirection opposite() {
        return values()[(ordinal() + 2) & 3];
    }
}
