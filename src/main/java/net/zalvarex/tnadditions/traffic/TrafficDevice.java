/*
 * A saved traffic device: dimension id, packed block position, type, group and program. The codec
 * requires dimension and position and falls back to SIGNAL, the default group and the default
 * program when the other fields are missing.
 */
package net.zalvarex.tnadditions.traffic;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.class_2338;

/** One registered traffic device: where it stands, and the group and program that drive it. */
public record TrafficDevice(String dimension, long position, TrafficDeviceType type, int groupId, String programId) {
    public static final Codec<TrafficDevice> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("dimension").forGetter(TrafficDevice::dimension),
            Codec.LONG.fieldOf("position").forGetter(TrafficDevice::position),
            TrafficDeviceType.CODEC.optionalFieldOf("type", TrafficDeviceType.SIGNAL).forGetter(TrafficDevice::type),
            Codec.INT.optionalFieldOf("group", TrafficControlState.DEFAULT_GROUP).forGetter(TrafficDevice::groupId),
            Codec.STRING.optionalFieldOf("program", TrafficControlState.DEFAULT_PROGRAM).forGetter(TrafficDevice::programId)
    ).apply(instance, TrafficDevice::new));

    /**
     * Unpacks the stored long into a new block position on each call.
     */
    public class_2338 pos() {
        return class_2338.method_10092(this.position);
    }

    /**
     * Returns a copy with the new group and program, keeping place and type; it checks no range
     * itself, which TrafficControlState.configure does before calling it.
     */
    public TrafficDevice with(int group, String program) {
        return new TrafficDevice(this.dimension, this.position, this.type, group, program);
    }
}
