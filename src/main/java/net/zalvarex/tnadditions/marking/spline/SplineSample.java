/*
 * Holds one sample along a spline: position, tangent, normal, distance and curvature.
 */
package net.zalvarex.tnadditions.marking.spline;

import net.minecraft.class_243;

public record SplineSample(class_243 position, class_243 tangent, class_243 normal, double distance, double curvature) {
}
