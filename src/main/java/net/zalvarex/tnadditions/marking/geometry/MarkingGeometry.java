package net.zalvarex.tnadditions.marking.geometry;

import java.util.List;

import net.minecraft.class_238;
import net.minecraft.class_243;

/**
 * Generated quad geometry with its bounding box and length.
 * @param quads        quad primitives
 * @param bounds       bounding box
 * @param length       generated line length in blocks
 */
public record MarkingGeometry(
        List<Quad> quads,
        class_238 bounds,
        double length
) {

    /**
     * Corners are kept in loop order: the generator puts a and b at one segment end and c and d at
     * the other.
     */
    public record Quad(class_243 a, class_243 b, class_243 c, class_243 d) {
    }
    
}
