/*
 * Turns a ROAD_TEMPLATE marking into separate markings that share its control points, revision and
 * enabled flag, each with a fresh random UUID. Any other marking passes through unchanged as a
 * one-element list. The layout named by the style variant sets the lane count on each side of a
 * central lane divider, and each side ends in a SOLID edge. ONE_PLUS_ONE therefore yields three
 * markings.
 */
package net.zalvarex.tnadditions.marking;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2960;

/** Expands road templates into ordinary SOLID/LANE_DIVIDER markings. */
public final class RoadTemplateExpander {
    public static List<RoadMarking> expand(RoadMarking template) {
        if (!template.type().equals(MarkingTypes.ROAD_TEMPLATE)) return List.of(template);
        RoadTemplateLayout layout = RoadTemplateLayout.fromVariant(template.style().variant());
        List<RoadMarking> result = new ArrayList<>();
        // Centre divider at offset 0, using the template's own width.
        add(result, template, MarkingTypes.LANE_DIVIDER, template.style().width(), 0.0);
        addSide(result, template, -1.0, layout.leftLanes());
        addSide(result, template, 1.0, layout.rightLanes());
        return List.copyOf(result);
    }

    /**
     * With 2 lanes, span 3.5 and side -1, this places a divider at -3.5 and the solid edge at
     * -7.0; the edge uses moduleLength as its width.
     */
    private static void addSide(List<RoadMarking> result, RoadMarking template, double side, int lanes) {
        double laneWidth = template.style().span();
        for (int boundary = 1; boundary < lanes; boundary++) {
            add(result, template, MarkingTypes.LANE_DIVIDER, template.style().width(), side * boundary * laneWidth);
        }
        add(result, template, MarkingTypes.SOLID, template.style().moduleLength(), side * lanes * laneWidth);
    }

    private static void add(List<RoadMarking> result, RoadMarking template, class_2960 type,
            double width, double offset) {
        MarkingStyle source = template.style();
        // Copies every style value, shifts the lateral offset by the given amount and resets the
        // variant to "default".
        MarkingStyle style = new MarkingStyle(width, source.color(), source.material(), source.opacity(),
                source.wear(), source.dirt(), source.dashLength(), source.gapLength(), source.heightOffset(),
                source.lateralOffset() + offset, source.cornerRadius(), source.renderOrder(), source.collision(),
                "default", source.span(), source.moduleLength());
        result.add(new RoadMarking(UUID.randomUUID(), type, template.controlPoints(), style, template.revision(), template.enabled()));
    }

    private RoadTemplateExpander() {}
}
