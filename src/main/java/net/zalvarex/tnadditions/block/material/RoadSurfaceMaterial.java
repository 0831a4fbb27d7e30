/*
 * Holds one road surface's texture, colour, hardness, resistance and sound values. settings()
 * builds a fresh class_4970.class_2251 chain from mapColorSource, hardness, resistance and sounds
 * on every call.
 */
package net.zalvarex.tnadditions.block.material;

import net.minecraft.class_2248;
import net.minecraft.class_2498;
import net.minecraft.class_2960;
import net.minecraft.class_4970;

public record RoadSurfaceMaterial(class_2960 texture, int baseColor, class_2248 mapColorSource,
                                  float hardness, float resistance, class_2498 sounds) {
    public class_4970.class_2251 settings() {
        return class_4970.class_2251.method_9637()
                .method_31710(this.mapColorSource.method_26403())
                .method_9629(this.hardness, this.resistance)
                .method_29292()
                .method_9626(this.sounds);
    }
}
