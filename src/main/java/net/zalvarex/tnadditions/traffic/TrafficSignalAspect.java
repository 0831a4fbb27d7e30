package net.zalvarex.tnadditions.traffic;

import net.minecraft.class_3542;

/** What a traffic light shows, in the German order red, red-yellow, green, yellow. */
public enum TrafficSignalAspect implements class_3542 {
    RED("red"),
    RED_YELLOW("red_yellow"),
    GREEN("green"),
    YELLOW("yellow"),
    OFF("off");

    private final String id;

    TrafficSignalAspect(String id) {
        this.id = id;
    }

    @Override
    public String method_15434() {
        return this.id;
    }
}
