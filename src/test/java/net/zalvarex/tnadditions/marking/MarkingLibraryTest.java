/*
 * Calls the marking library directly. Road templates are expanded into lane lines at computed
 * offsets, squares are hatched into quads, polygon rings are validated, and polyline corners are
 * rounded. A started server checks how the surface height resolver finds partial road blocks, and
 * the garage motion curve's easing and sectional pose are checked at fixed inputs. The helpers
 * build markings and styles from a variant string and reduce results to comparable text.
 */
package net.zalvarex.tnadditions.marking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.OptionalDouble;
import java.util.UUID;
import java.util.stream.Collectors;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;
import net.zalvarex.tnadditions.garage.GarageMotionCurve;
import net.zalvarex.tnadditions.marking.geometry.MarkingGeometry;
import net.zalvarex.tnadditions.marking.geometry.PolygonHatchGeometryGenerator;
import net.zalvarex.tnadditions.marking.spline.CurvePointPreprocessor;
import net.zalvarex.tnadditions.marking.support.SurfaceHeightResolver;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Road templates, hatched polygons, corner rounding, surface height and the door motion curve. */
class MarkingLibraryTest {
    /**
     * The ring is closed because the last point repeats the first; every point lies at y 64.
     */
    private static final List<class_243> SQUARE = List.of(v(0, 0), v(4, 0), v(4, 4), v(0, 4), v(0, 0));

    @Test
    void libraryCallsComputeMarkingsSurfacesAndMotion(@TempDir Path save) {
        FabricLoader.launch();
        RoadMarking template = template("lanes_2_2");
        List<RoadMarking> road = RoadTemplateExpander.expand(template);
        // With lateral offset 1 and lane width 3.5, the centre divider sits at 1.0, dividers at 1
        // ± 3.5 (-2.5 and 4.5), and 0.3-wide solid edges at 1 ± 7 (-6.0 and 8.0).
        assertEquals("lane_divider 0.15 1.0, lane_divider 0.15 -2.5, solid 0.3 -6.0, lane_divider 0.15 4.5, solid 0.3 8.0", describe(road));
        // Every expanded marking gets variant "default", the template's points and an id of its
        // own.
        assertTrue(road.stream().allMatch(m -> m.style().variant().equals("default")
                && m.controlPoints().equals(SQUARE) && !m.id().equals(template.id())));

        // A 4x4 square hatched at 45 degrees every block: 4 outline strips and 5 bars (10 when cross-hatched).
        class_2960 hatchId = class_2960.method_60655("terranexus", "hatch");
        MarkingGeometry hatch = new PolygonHatchGeometryGenerator(hatchId, false).generateFromControlPoints(SQUARE, style("default"));
        assertEquals(9, hatch.quads().size());
        // 16 is the square's perimeter, 4 × 4.
        assertEquals(16.0, hatch.length(), 1e-9);
        // -0.075 is half the 0.15 line width beyond the outline, and 64.01 is the points' y of 64
        // raised by 0.01.
        assertEquals(-0.075, hatch.bounds().field_1323, 1e-9);
        assertEquals(64.01, hatch.bounds().field_1325, 1e-9);
        // Cross-hatching adds a second set of 5 bars: 4 + 10 = 14.
        assertEquals(14, new PolygonHatchGeometryGenerator(hatchId, true).generateFromControlPoints(SQUARE, style("default")).quads().size());
        // The mistake: a bow tie crosses itself; one point draws nothing.
        assertFalse(PolygonMarkingRules.isValid(List.of(v(0, 0), v(4, 4), v(4, 0), v(0, 4))));
        assertTrue(new PolygonHatchGeometryGenerator(hatchId, false).generateFromControlPoints(List.of(v(1, 1)), style("default")).quads().isEmpty());

        // Corners are cut back by the radius, at most 45% of the shorter edge.
        assertEquals(List.of(v(0, 0), v(8.2, 0), v(10, 1.8), v(10, 4)),
                CurvePointPreprocessor.roundCorners(List.of(v(0, 0), v(10, 0), v(10, 4)), 3).stream()
                        .map(p -> v(Math.round(p.field_1352 * 1e6) / 1e6, Math.round(p.field_1350 * 1e6) / 1e6)).toList());

        MinecraftServer server = MinecraftServer.start(save);
        try {
            class_3218 world = server.method_30002();
            class_2248 half = class_7923.field_41175.method_63535(class_2960.method_60655("terranexus", "road_height_8"));
            // Two of these blocks are placed one above the other with a gap, at y 64 and y 66, so
            // their surfaces are at 64.5 and 66.5.
            world.method_8652(new class_2338(0, 64, 0), half.method_9564(), 3);
            world.method_8652(new class_2338(0, 66, 0), half.method_9564(), 3);
            // From y 65.2, the surface at 64.5 is 0.7 away and the one at 66.5 is 1.3 away, so the
            // nearer one wins.
            assertEquals(OptionalDouble.of(64.5), SurfaceHeightResolver.nearestSurface(world, new class_243(0.5, 65.2, 0.5), 1.5));
            // From y 65.6 the distances are 1.1 and 0.9, so the upper surface is chosen.
            assertEquals(OptionalDouble.of(66.5), SurfaceHeightResolver.nearestSurface(world, new class_243(0.5, 65.6, 0.5), 1.5));
            // The column at x 1.5 has no block, so no surface is found within 1.5.
            assertEquals(OptionalDouble.empty(), SurfaceHeightResolver.nearestSurface(world, new class_243(1.5, 65.2, 0.5), 1.5));
        } finally {
            server.stop();
        }

        assertEquals(0.5, GarageMotionCurve.eased(0.5), 1e-9);
        // An input above 1 is clamped, so 1.5 eases to 1.0.
        assertEquals(1.0, GarageMotionCurve.eased(1.5), 1e-9);
        // At fraction 0 the pose has no offset and no angle.
        assertEquals(new GarageMotionCurve.SectionalPose(0, 0, 0), GarageMotionCurve.sectionalPose(0, 4, 0));
        // At the fully open fraction of 1 with 4 sections, the pose is lifted 1, moved back 3.5
        // and turned 90 degrees.
        GarageMotionCurve.SectionalPose top = GarageMotionCurve.sectionalPose(1, 4, 0);
        assertEquals(1.0, top.verticalOffset(), 1e-9);
        assertEquals(3.5, top.backwardOffset(), 1e-9);
        assertEquals(90.0, top.angleDegrees(), 1e-9);
    }

    @Test
    void polygonValidityRules() {
        assertTrue(PolygonMarkingRules.isValid(SQUARE), "closed ring");
        // Reversing the points and dropping the repeated point gives a clockwise, open ring, and
        // it is still accepted.
        assertTrue(PolygonMarkingRules.isValid(SQUARE.reversed().subList(1, 5)), "clockwise, open");
        assertTrue(PolygonMarkingRules.isValid(List.of(v(0, 0), v(4, 0), v(4, 4), v(2, 1), v(0, 4))), "concave");
        assertFalse(PolygonMarkingRules.isValid(List.of(v(0, 0), v(4, 0))), "two points");
        // A triangle with base 1 and height 0.01 has an area of only 0.005.
        assertFalse(PolygonMarkingRules.isValid(List.of(v(0, 0), v(1, 0), v(0.5, 0.01))), "sliver");
        assertFalse(PolygonMarkingRules.isValid(List.of(v(0, 0), v(4, 0), v(4, 0), v(0, 4))), "zero-length edge");
        // The vertex (2,0) lies on the first edge, from (0,0) to (4,0).
        assertFalse(PolygonMarkingRules.isValid(List.of(v(0, 0), v(4, 0), v(4, 4), v(2, 0))), "vertex on an edge");
        // The last point (6,2) makes the closing edge back to (0,0) cross the edge from (4,0) to
        // (4,4).
        assertFalse(PolygonMarkingRules.isValid(List.of(v(0, 0), v(4, 0), v(4, 4), v(0, 4), v(6, 2))), "crossing");
    }

    @Test
    void roadTemplateVariants() {
        String oneLanePerSide = "lane_divider 0.15 1.0, solid 0.3 -2.5, solid 0.3 4.5";
        // Both "lanes_4_4" and a null variant give the same layout as one lane per side.
        assertEquals(oneLanePerSide, describe(RoadTemplateExpander.expand(template("lanes_1_1"))));
        assertEquals(oneLanePerSide, describe(RoadTemplateExpander.expand(template("lanes_4_4"))));
        assertEquals(oneLanePerSide, describe(RoadTemplateExpander.expand(template(null))));
        // The upper-case variant is accepted as three lanes per side, with dividers every 3.5 out
        // to the edges at 1 ± 10.5.
        assertEquals("lane_divider 0.15 1.0, lane_divider 0.15 -2.5, lane_divider 0.15 -6.0, solid 0.3 -9.5, "
                + "lane_divider 0.15 4.5, lane_divider 0.15 8.0, solid 0.3 11.5", describe(RoadTemplateExpander.expand(template("LANES_3_3"))));
        RoadMarking line = new RoadMarking(UUID.randomUUID(), MarkingTypes.SOLID, SQUARE, style("lanes_3_3"), 1, true);
        // A marking that is not a road template comes back as the very same object, even though
        // its style names a lane variant.
        assertSame(line, RoadTemplateExpander.expand(line).getFirst());
    }

    private static RoadMarking template(String variant) {
        return new RoadMarking(UUID.randomUUID(), MarkingTypes.ROAD_TEMPLATE, SQUARE, style(variant), 3, true);
    }

    /** Width 0.15, 45 degree hatch (or 3.5 lane width), module 1 (or edge width 0.3), lateral offset 1. */
    private static MarkingStyle style(String variant) {
        // Any variant other than "default", null included, counts as a road, so it gets lane width
        // 3.5 and edge width 0.3 instead of the 45-degree angle and module 1.
        boolean road = !"default".equals(variant);
        return new MarkingStyle(0.15, -1, "paint", 1, 0, 0, 3, 6, 0.01, 1, 0, 0, false, variant,
                road ? 3.5 : 45, road ? 0.3 : 1);
    }

    private static String describe(List<RoadMarking> markings) {
        // Each marking becomes its type path, width and lateral offset, so whole layouts can be
        // compared as one string.
        return markings.stream().map(m -> m.type().method_12832() + " " + m.style().width() + " " + m.style().lateralOffset())
                .collect(Collectors.joining(", "));
    }

    private static class_243 v(double x, double z) {
        // All points are placed at y 64, which puts the shape in a flat x–z plane.
        return new class_243(x, 64, z);
    }
}
