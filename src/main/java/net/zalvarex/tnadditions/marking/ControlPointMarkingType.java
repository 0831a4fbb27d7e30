package net.zalvarex.tnadditions.marking;

import java.util.List;

import net.zalvarex.tnadditions.marking.geometry.MarkingGeometry;
import net.minecraft.class_243;

/** A layout which interprets control points directly instead of sampled spline centerline. */
public interface ControlPointMarkingType extends MarkingType {
    /**
     * Receives the raw control points as placed; no spline sampling happens before this call.
     */
    MarkingGeometry generateFromControlPoints(List<class_243> controlPoints, MarkingStyle style);
}
