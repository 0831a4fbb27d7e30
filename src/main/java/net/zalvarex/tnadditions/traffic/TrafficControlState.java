package net.zalvarex.tnadditions.traffic;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.zalvarex.tnadditions.block.custom.TrafficLightBlock;
import net.minecraft.class_10741;
import net.minecraft.class_18;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_4284;
import net.minecraft.server.MinecraftServer;

/**
 * Persistent registry of traffic devices in every dimension. Signals run fixed-time programs from
 * the world time, so every light of one group shows the same aspect without any shared clock.
 */
public final class TrafficControlState extends class_18 {
    public static final int DEFAULT_GROUP = 1;
    public static final int MAXIMUM_GROUP = 16;
    public static final String DEFAULT_PROGRAM = "standard";
    private static final String FLASHING = "flashing";
    private static final String OFF = "off";
    /**
     * Fixed-time programs in ticks: red-yellow, green, yellow, then all-red clearance. Together they
     * make half a cycle; the other half belongs to the opposite group. "standard" gives 21 s halves.
     */
    private static final Map<String, Timing> TIMINGS = Map.of(
            "standard", new Timing(20, 300, 60, 40),
            "short", new Timing(20, 160, 60, 20),
            "long", new Timing(20, 600, 60, 40)
    );
    /** Program ids in the order the control screen cycles through them. */
    public static final List<String> PROGRAMS = List.of(DEFAULT_PROGRAM, "short", "long", FLASHING, OFF);

    private static final Codec<TrafficControlState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            TrafficDevice.CODEC.listOf()
                    .optionalFieldOf("devices", List.of())
                    .forGetter(state -> List.copyOf(state.devices.values()))
    ).apply(instance, TrafficControlState::new));
    private static final class_10741<TrafficControlState> TYPE = new class_10741<>(
            "tnadditions_traffic_control",
            TrafficControlState::new,
            CODEC,
            class_4284.field_19212
    );

    private final Map<String, TrafficDevice> devices = new LinkedHashMap<>();

    public TrafficControlState() {
    }

    private TrafficControlState(List<TrafficDevice> devices) {
        for (TrafficDevice device : devices) {
            this.devices.put(key(device.dimension(), device.position()), device);
        }
    }

    public static TrafficControlState get(MinecraftServer server) {
        return server.method_30002().method_17983().method_17924(TYPE);
    }

    /**
     * Returns the device at pos, registering a new one in the default group and program. A
     * position that no longer holds a device of that type is dropped and gives null.
     */
    public TrafficDevice register(class_3218 world, class_2338 pos, TrafficDeviceType type) {
        String key = key(dimension(world), pos.method_10063());
        if (!holds(world, pos, type)) {
            if (this.devices.remove(key) != null) this.method_80();
            return null;
        }
        TrafficDevice device = this.devices.get(key);
        if (device != null && device.type() == type) return device;
        device = new TrafficDevice(dimension(world), pos.method_10063(), type, DEFAULT_GROUP, DEFAULT_PROGRAM);
        this.devices.put(key, device);
        this.method_80();
        return device;
    }

    /** The world's devices in registration order; devices whose block is gone are dropped first. */
    public List<TrafficDevice> devices(class_3218 world) {
        String dimension = dimension(world);
        List<TrafficDevice> result = new ArrayList<>();
        for (TrafficDevice device : List.copyOf(this.devices.values())) {
            if (!device.dimension().equals(dimension)) continue;
            // Unloaded positions are kept; their block cannot be checked.
            if (world.method_22340(device.pos()) && !holds(world, device.pos(), device.type())) {
                this.devices.remove(key(dimension, device.position()));
                this.method_80();
                continue;
            }
            result.add(device);
        }
        return result;
    }

    public TrafficDevice device(class_3218 world, class_2338 pos) {
        return this.devices.get(key(dimension(world), pos.method_10063()));
    }

    /** Group must lie in 1..MAXIMUM_GROUP and the program be one of PROGRAMS. */
    public boolean configure(class_3218 world, class_2338 pos, int group, String program) {
        TrafficDevice device = device(world, pos);
        if (device == null || group < 1 || group > MAXIMUM_GROUP || !PROGRAMS.contains(program)) return false;
        this.devices.put(key(device.dimension(), device.position()), device.with(group, program));
        this.method_80();
        return true;
    }

    /**
     * Odd groups start the cycle, even groups run half a cycle later, so groups 1 and 2 alternate:
     * one shows green while the other is red. Unknown programs run as "standard".
     */
    public TrafficSignalAspect aspect(TrafficDevice device, long time) {
        String program = device.programId();
        if (OFF.equals(program)) return TrafficSignalAspect.OFF;
        // Night mode: yellow blinks a second on, a second off, in every group alike.
        if (FLASHING.equals(program)) return Math.floorMod(time, 40L) < 20L ? TrafficSignalAspect.YELLOW : TrafficSignalAspect.OFF;
        Timing timing = TIMINGS.getOrDefault(program, TIMINGS.get(DEFAULT_PROGRAM));
        int half = timing.redYellow() + timing.green() + timing.yellow() + timing.clearance();
        long phase = Math.floorMod(time + (Math.floorMod(device.groupId(), 2) == 0 ? half : 0), 2L * half);
        if (phase < timing.redYellow()) return TrafficSignalAspect.RED_YELLOW;
        if (phase < timing.redYellow() + timing.green()) return TrafficSignalAspect.GREEN;
        if (phase < timing.redYellow() + timing.green() + timing.yellow()) return TrafficSignalAspect.YELLOW;
        return TrafficSignalAspect.RED;
    }

    private static boolean holds(class_3218 world, class_2338 pos, TrafficDeviceType type) {
        return switch (type) {
            case SIGNAL -> world.method_8320(pos).method_26204() instanceof TrafficLightBlock;
        };
    }

    private static String dimension(class_3218 world) {
        return world.method_27983().method_29177().toString();
    }

    private static String key(String dimension, long position) {
        return dimension + "@" + position;
    }

    private record Timing(int redYellow, int green, int yellow, int clearance) {
    }
}
