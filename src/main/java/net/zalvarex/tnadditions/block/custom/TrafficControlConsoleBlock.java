/*
 * A traffic control console with a horizontal facing, in a desk form or a wall-screen form chosen
 * by a constructor flag. Placing it sets the facing to the reverse of the context's horizontal
 * direction. Using it on the server opens the traffic control screen through
 * TrafficControlNetworking, but only for players who pass both InfrastructureAccess checks. The
 * flag affects only the outline shape, which for the wall screen depends on the facing.
 */
package net.zalvarex.tnadditions.block.custom;

import com.mojang.serialization.MapCodec;

import net.zalvarex.tnadditions.infrastructure.InfrastructureAccess;
import net.zalvarex.tnadditions.traffic.TrafficControlNetworking;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

public final class TrafficControlConsoleBlock extends class_2383 {
    /**
     * Fixed for each block instance, so the desk and wall variants have to be registered as
     * separate blocks.
     */
    private final boolean wallScreen;

    public TrafficControlConsoleBlock(class_4970.class_2251 settings) {
        this(settings, false);
    }

    public TrafficControlConsoleBlock(class_4970.class_2251 settings, boolean wallScreen) {
        super(settings);
        this.wallScreen = wallScreen;
        method_9590(method_9595().method_11664().method_11657(field_11177, class_2350.field_11043));
    }

    @Override
    protected MapCodec<? extends class_2383> method_53969() {
        return MapCodec.unit(this);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11177);
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        // Facing is the reverse of the direction the placement context reports.
        return method_9564().method_11657(field_11177, context.method_8042().method_10153());
    }

    @Override
    protected class_1269 method_55766(
            class_2680 state,
            class_1937 world,
            class_2338 pos,
            class_1657 user,
            class_3965 hit
    ) {
        // The client decides nothing here. The server runs the permission checks and opens the
        // screen.
        if (world.method_8608()) {
            return class_1269.field_5812;
        }
        if (world instanceof class_3218 serverWorld && user instanceof class_3222 player) {
            // The player needs both the configuration permission and the right to interact at this
            // position. A player who fails either check gets field_5814 and no screen.
            if (InfrastructureAccess.mayConfigure(player)
                    && InfrastructureAccess.mayInteract(player, serverWorld, pos)) {
                TrafficControlNetworking.open(player);
                return class_1269.field_52422;
            }
            return class_1269.field_5814;
        }
        // Reached only on a non-client call where the world or the user is not of the server type.
        return class_1269.field_5811;
    }

    @Override
    protected class_265 method_9530(
            class_2680 state,
            class_1922 world,
            class_2338 pos,
            class_3726 context
    ) {
        if (!wallScreen) {
            // Desk form: a box inset by 1 on all four sides and 10 high, the same for every
            // facing.
            return method_9541(1.0D, 0.0D, 1.0D, 15.0D, 10.0D, 15.0D);
        }
        // Wall form: a panel 12 high and 3 deep, placed against the side of the block chosen by
        // the facing. For example, field_11043 puts it at z 13..16. The default branch covers the
        // fourth horizontal facing.
        return switch (state.method_11654(field_11177)) {
            case field_11043 -> method_9541(1.0D, 2.0D, 13.0D, 15.0D, 14.0D, 16.0D);
            case field_11035 -> method_9541(1.0D, 2.0D, 0.0D, 15.0D, 14.0D, 3.0D);
            case field_11034 -> method_9541(0.0D, 2.0D, 1.0D, 3.0D, 14.0D, 15.0D);
            default -> method_9541(13.0D, 2.0D, 1.0D, 16.0D, 14.0D, 15.0D);
        };
    }
}
