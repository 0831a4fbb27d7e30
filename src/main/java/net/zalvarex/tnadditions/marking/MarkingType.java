/*
 * Declares a marking layout by its identifier and by how it turns spline samples plus a style into
 * geometry.
 */
package net.zalvarex.tnadditions.marking;

import java.util.List;

import net.zalvarex.tnadditions.marking.geometry.MarkingGeometry;
import net.zalvarex.tnadditions.marking.spline.SplineSample;
import net.minecraft.class_2960;

public interface MarkingType {
    class_2960 id();
    MarkingGeometry generate(List<SplineSample> samples, MarkingStyle style);
}
