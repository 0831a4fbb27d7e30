/*
 * Converts between a facing and an effective yaw, with base yaw added on the way in and subtracted
 * on the way out, all in quarter turns.
 */
package net.zalvarex.tnadditions.model;

import net.minecraft.class_2350;

/**
 * Converts between the horizontal facing of a lighting assembly and its effective yaw.
 */
public final class LightingAssemblyAlignment {
    private LightingAssemblyAlignment() {
    }

    public static int effectiveYaw(int baseYaw, class_2350 facing) {
        return Math.floorMod(baseYaw + directionYaw(facing), 360);
    }

    /**
     * Inverse of effectiveYaw: base 90 with field_11035 gives 270, and (270 - 90) mod 360 = 180
     * maps back to field_11035; differences that are not multiples of 90 throw.
     */
    public static class_2350 facingForEffectiveYaw(int effectiveYaw, int targetBaseYaw) {
        return switch (Math.floorMod(effectiveYaw - targetBaseYaw, 360)) {
            case 0 -> class_2350.field_11043;
            case 90 -> class_2350.field_11034;
            case 180 -> class_2350.field_11035;
            case 270 -> class_2350.field_11039;
            default -> throw new IllegalArgumentException("Lighting rotation must be a quarter turn");
        };
    }

    /**
     * Unlike the loader's version, this throws for facings outside the four listed.
     */
    private static int directionYaw(class_2350 direction) {
        return switch (direction) {
            case field_11043 -> 0;
            case field_11034 -> 90;
            case field_11035 -> 180;
            case field_11039 -> 270;
            default -> throw new IllegalArgumentException("Lighting assemblies require horizontal facing");
        };
    }
}
