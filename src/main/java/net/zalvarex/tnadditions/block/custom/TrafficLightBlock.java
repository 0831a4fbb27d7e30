/*
 * A traffic signal block whose ASPECT state property is kept in step with the shared
 * TrafficControlState. When placed on the server, it registers its position as a SIGNAL device and
 * schedules a first tick one tick later. Each scheduled tick registers again, asks the control
 * state for the aspect at the current world time, writes it only if it differs, and schedules the
 * next tick after InfrastructureConfig.signalUpdateTicks(). Players who pass both
 * InfrastructureAccess checks and use the block see the device's group and program ids.
 */
package net.zalvarex.tnadditions.block.custom;

import com.mojang.serialization.MapCodec;

import net.zalvarex.tnadditions.config.InfrastructureConfig;
import net.zalvarex.tnadditions.infrastructure.InfrastructureAccess;
import net.zalvarex.tnadditions.traffic.TrafficControlState;
import net.zalvarex.tnadditions.traffic.TrafficDevice;
import net.zalvarex.tnadditions.traffic.TrafficDeviceType;
import net.zalvarex.tnadditions.traffic.TrafficSignalAspect;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2561;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2754;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5819;

public final class TrafficLightBlock extends class_2383 {
    /**
     * Built from the settings constructor, which sets no state beyond the defaults below.
     */
    public static final MapCodec<TrafficLightBlock> CODEC = method_54094(TrafficLightBlock::new);
    public static final class_2754<TrafficSignalAspect> ASPECT = class_2754.method_11850(
            "aspect",
            TrafficSignalAspect.class
    );

    public TrafficLightBlock(class_4970.class_2251 settings) {
        super(settings);
        // A new light shows RED until the first scheduled tick replaces it with the computed
        // aspect.
        method_9590(method_9595().method_11664()
                .method_11657(field_11177, class_2350.field_11043)
                .method_11657(ASPECT, TrafficSignalAspect.RED));
    }

    @Override
    protected MapCodec<? extends class_2383> method_53969() {
        return CODEC;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11177, ASPECT);
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        return method_9564().method_11657(field_11177, context.method_8042().method_10153());
    }

    @Override
    public void method_9567(
            class_1937 world,
            class_2338 pos,
            class_2680 state,
            class_1309 placer,
            class_1799 stack
    ) {
        super.method_9567(world, pos, state, placer, stack);
        // Only the server registers the device and starts the tick loop. Every later tick in
        // method_9588 chains from this first one-tick schedule.
        if (world instanceof class_3218 serverWorld) {
            TrafficControlState.get(serverWorld.method_8503())
                    .register(serverWorld, pos, TrafficDeviceType.SIGNAL);
            serverWorld.method_64310(pos, this, 1);
        }
    }

    @Override
    protected void method_9588(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
        TrafficControlState control = TrafficControlState.get(world.method_8503());
        // register is called on every tick, not only once, and its result is used directly. A null
        // device makes the light show OFF.
        TrafficDevice device = control.register(world, pos, TrafficDeviceType.SIGNAL);
        TrafficSignalAspect aspect = device == null
                ? TrafficSignalAspect.OFF
                : control.aspect(device, world.method_8510());
        // The state is written only when the aspect changes, which avoids a block update at every
        // interval. The write passes flag 2.
        if (state.method_11654(ASPECT) != aspect) {
            world.method_8652(pos, state.method_11657(ASPECT, aspect), 2);
        }
        // The next tick is scheduled unconditionally, so the loop keeps running even while the
        // light shows OFF.
        world.method_64310(pos, this, InfrastructureConfig.signalUpdateTicks());
    }

    @Override
    protected class_1269 method_55766(
            class_2680 state,
            class_1937 world,
            class_2338 pos,
            class_1657 user,
            class_3965 hit
    ) {
        if (world.method_8608()) {
            return class_1269.field_5812;
        }
        if (world instanceof class_3218 serverWorld && user instanceof class_3222 player) {
            // This uses the same two checks as the traffic control console: configuration
            // permission and the right to interact at this position.
            if (InfrastructureAccess.mayConfigure(player)
                    && InfrastructureAccess.mayInteract(player, serverWorld, pos)) {
                TrafficDevice device = TrafficControlState.get(serverWorld.method_8503())
                        .register(serverWorld, pos, TrafficDeviceType.SIGNAL);
                // If register returns no device, the use still counts as handled, just without a
                // message.
                if (device != null) {
                    player.method_7353(
                            class_2561.method_43469(
                                    "message.terranexus.traffic.signal_status",
                                    device.groupId(),
                                    device.programId()
                            ),
                            true
                    );
                }
                return class_1269.field_52422;
            }
            return class_1269.field_5814;
        }
        return class_1269.field_5811;
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // A full-height post 8 wide and 4 deep, placed against the side chosen by the facing. For
        // example, field_11043 gives x 4..12 and z 12..16. The default branch covers the fourth
        // horizontal facing.
        return switch (state.method_11654(field_11177)) {
            case field_11043 -> method_9541(4.0D, 0.0D, 12.0D, 12.0D, 16.0D, 16.0D);
            case field_11035 -> method_9541(4.0D, 0.0D, 0.0D, 12.0D, 16.0D, 4.0D);
            case field_11034 -> method_9541(0.0D, 0.0D, 4.0D, 4.0D, 16.0D, 12.0D);
            default -> method_9541(12.0D, 0.0D, 4.0D, 16.0D, 16.0D, 12.0D);
        };
    }
}
