package net.zalvarex.tnadditions.marking;

import net.minecraft.class_2960;

/** Ids of the marking types the code refers to directly. */
public final class MarkingTypes {
    public static final class_2960 SOLID = class_2960.method_60655("terranexus", "solid");
    public static final class_2960 LANE_DIVIDER = class_2960.method_60655("terranexus", "lane_divider");
    public static final class_2960 ROAD_TEMPLATE = class_2960.method_60655("terranexus", "road_template");

    private MarkingTypes() {
    }
}
