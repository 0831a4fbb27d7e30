package net.zalvarex.tnadditions.traffic_sign;

import net.minecraft.class_2350;

/**
 * Maps a player-chosen facing to a traffic sign's stored facing and to the rotations used by the
 * blockstate models and the renderer.
 */
public final class TrafficSignOrientation {

    private TrafficSignOrientation() {}

    /**
     * A sign faces back toward the placing player; for vertical looks it falls back to north.
     */
    public static class_2350 placementFacing(class_2350 playerFacing) {
        // Horizontal facings are reversed; vertical facings become field_11043.
        return playerFacing.method_10166().method_10179() ? playerFacing.method_10153() : class_2350.field_11043;
    }

    /**
     * Y rotation in degrees for the blockstate model variants.
     */
    public static int blockstateYaw(class_2350 facing) {
        return switch (facing) {
            case field_11034 -> 90;
            case field_11035 -> 180;
            case field_11039 -> 270;
            // Any facing not listed above, including vertical ones, maps to 0.
            default -> 0;
        };
    }

    /**
     * The blockstate yaw negated, as used by the renderer for the same orientation.
     */
    public static float rendererYaw(class_2350 facing) {
        // Example: a blockstate yaw of 90 becomes -90 here.
        return -blockstateYaw(facing);
    }
}
