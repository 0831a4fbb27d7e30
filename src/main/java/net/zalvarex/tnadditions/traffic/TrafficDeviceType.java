/*
 * Lists the kinds of traffic device; CODEC maps each constant to and from the id that method_15434
 * returns, so saves store "signal".
 */
package net.zalvarex.tnadditions.traffic;

import com.mojang.serialization.Codec;

import net.minecraft.class_3542;

public enum TrafficDeviceType implements class_3542 {
    SIGNAL("signal");

    public static final Codec<TrafficDeviceType> CODEC = class_3542.method_53955(TrafficDeviceType::values);

    private final String id;

    TrafficDeviceType(String id) {
        this.id = id;
    }

    @Override
    public String method_15434() {
        return this.id;
    }
}
