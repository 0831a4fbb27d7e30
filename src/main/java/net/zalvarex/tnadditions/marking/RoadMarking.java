package net.zalvarex.tnadditions.marking;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_2960;

/** One placed marking: its type, the control points it follows, its style and edit revision. */
public record RoadMarking(
        UUID id,
        class_2960 type,
        List<class_243> controlPoints,
        MarkingStyle style,
        long revision,
        boolean enabled
) {
    public RoadMarking {
        controlPoints = List.copyOf(controlPoints);
    }
}
