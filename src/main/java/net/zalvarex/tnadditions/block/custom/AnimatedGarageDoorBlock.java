/*
 * Runs a multi-block garage door whose parts, found through GarageDoorAssembly.discover, share one
 * OPEN target, one POWERED flag and one OPEN_PROGRESS step. A player use or toggleFromController
 * first checks GarageAccessState and then InfrastructureAccess for every part, and setTarget then
 * writes the new target to the matching parts. method_9612 sets the same target from the signal on
 * the column. Each part then moves OPEN_PROGRESS one step per scheduled method_9588 call until it
 * reaches 4 or 0, and method_9530 derives the moving slab shape from that step.
 */
package net.zalvarex.tnadditions.block.custom;

import com.mojang.serialization.MapCodec;

import java.util.List;

import net.zalvarex.tnadditions.config.InfrastructureConfig;
import net.zalvarex.tnadditions.garage.GarageAccessState;
import net.zalvarex.tnadditions.garage.GarageDoorAssembly;
import net.zalvarex.tnadditions.garage.GarageDoorOpeningType;
import net.zalvarex.tnadditions.infrastructure.InfrastructureAccess;
import net.minecraft.class_124;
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
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2746;
import net.minecraft.class_2758;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5819;
import net.minecraft.class_9904;

public final class AnimatedGarageDoorBlock extends class_2383 {
    /**
     * Built from the one-argument constructor, so any block created through this codec gets the
     * SECTIONAL opening type.
     */
    public static final MapCodec<AnimatedGarageDoorBlock> CODEC = method_54094(AnimatedGarageDoorBlock::new);
    /**
     * Animation step: 0 is fully closed and 4 fully open, matching the targets used in method_9588
     * and method_9605.
     */
    public static final class_2758 OPEN_PROGRESS = class_2758.method_11867("open_progress", 0, 4);
    /**
     * The target OPEN_PROGRESS moves towards; it changes at once, while the progress follows step
     * by step.
     */
    public static final class_2746 OPEN = class_2746.method_11825("open");
    /**
     * Last signal state seen, kept so method_9612 acts only when the signal changes.
     */
    public static final class_2746 POWERED = class_2746.method_11825("powered");

    private final GarageDoorOpeningType openingType;

    public AnimatedGarageDoorBlock(class_4970.class_2251 settings) {
        this(settings, GarageDoorOpeningType.SECTIONAL);
    }

    public AnimatedGarageDoorBlock(class_4970.class_2251 settings, GarageDoorOpeningType openingType) {
        super(settings);
        this.openingType = openingType;
        // Default state is field_11043, closed, at progress 0 and not powered.
        method_9590(method_9595().method_11664()
                .method_11657(field_11177, class_2350.field_11043)
                .method_11657(OPEN_PROGRESS, 0)
                .method_11657(OPEN, false)
                .method_11657(POWERED, false));
    }

    public GarageDoorOpeningType openingType() {
        return openingType;
    }

    @Override
    protected MapCodec<? extends class_2383> method_53969() {
        return CODEC;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11177, OPEN_PROGRESS, OPEN, POWERED);
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        // A door placed where method_49803 is already true starts fully open at step 4 with no
        // animation.
        boolean powered = context.method_8045().method_49803(context.method_8037());
        return method_9564()
                .method_11657(field_11177, context.method_8042().method_10153())
                .method_11657(POWERED, powered)
                .method_11657(OPEN, powered)
                .method_11657(OPEN_PROGRESS, powered ? 4 : 0);
    }

    @Override
    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 itemStack) {
        super.method_9567(world, pos, state, placer, itemStack);
        // Ownership and syncing happen only on the server side.
        if (!(world instanceof class_3218 serverWorld)) return;
        if (placer instanceof class_3222 player) {
            // Records the placing player's method_5667 as the access entry for this position.
            GarageAccessState.get(serverWorld.method_8503()).register(serverWorld, pos, player.method_5667());
        }
        List<class_2338> parts = assembly(serverWorld, pos, state.method_11654(field_11177));
        // Take over the state of an existing part so the whole door stays in sync.
        class_2680 reference = parts.stream()
                .filter(part -> !part.equals(pos))
                .map(serverWorld::method_8320)
                .filter(partState -> partState.method_27852(this)
                        && partState.method_11654(field_11177) == state.method_11654(field_11177))
                .findFirst()
                .orElse(state);
        for (class_2338 part : parts) {
            class_2680 partState = serverWorld.method_8320(part);
            // Flag 2 is passed to every write in this class, including the scheduled steps and
            // setTarget.
            serverWorld.method_8652(part, partState
                    .method_11657(OPEN, reference.method_11654(OPEN))
                    .method_11657(POWERED, reference.method_11654(POWERED))
                    .method_11657(OPEN_PROGRESS, reference.method_11654(OPEN_PROGRESS)), 2);
        }
        // A part that joins mid-animation moves on with the others.
        serverWorld.method_64310(pos, this, InfrastructureConfig.garageAnimationTicks());
    }

    @Override
    protected class_1269 method_55766(
            class_2680 state,
            class_1937 world,
            class_2338 pos,
            class_1657 user,
            class_3965 hit
    ) {
        // The client only answers field_5812; all state changes are made on the server.
        if (world.method_8608()) return class_1269.field_5812;
        if (!(world instanceof class_3218 serverWorld) || !(user instanceof class_3222 player)) {
            return class_1269.field_5811;
        }
        List<class_2338> column = assembly(serverWorld, pos, state.method_11654(field_11177));
        // The owner check runs first, then every part must pass mayInteract; a single failing part
        // rejects the whole toggle with the same message.
        if (!GarageAccessState.get(serverWorld.method_8503()).permits(player, serverWorld, pos)) {
            player.method_7353(class_2561.method_43471(
                    "message.terranexus.garage.no_permission").method_27692(class_124.field_1061), true);
            return class_1269.field_5814;
        }
        for (class_2338 part : column) {
            if (!InfrastructureAccess.mayInteract(player, serverWorld, part)) {
                player.method_7353(class_2561.method_43471(
                        "message.terranexus.garage.no_permission").method_27692(class_124.field_1061), true);
                return class_1269.field_5814;
            }
        }
        // Flips relative to the clicked part and keeps POWERED as it is. Example: a powered, open
        // door closed by hand stays POWERED true, so it reopens only after the signal is lost and
        // then returns.
        setTarget(serverWorld, column, !state.method_11654(OPEN), state.method_11654(field_11177),
                state.method_11654(POWERED));
        return class_1269.field_52422;
    }

    /**
     * Same checks and toggle as a player use, but the state is read here, and field_5811 is
     * returned if pos no longer holds this block.
     */
    public class_1269 toggleFromController(class_3218 world, class_2338 pos, class_3222 player) {
        class_2680 state = world.method_8320(pos);
        if (!state.method_27852(this)) return class_1269.field_5811;
        List<class_2338> parts = assembly(world, pos, state.method_11654(field_11177));
        if (!GarageAccessState.get(world.method_8503()).permits(player, world, pos)) {
            player.method_7353(class_2561.method_43471(
                    "message.terranexus.garage.no_permission").method_27692(class_124.field_1061), true);
            return class_1269.field_5814;
        }
        for (class_2338 part : parts) {
            if (!InfrastructureAccess.mayInteract(player, world, part)) {
                player.method_7353(class_2561.method_43471(
                        "message.terranexus.garage.no_permission").method_27692(class_124.field_1061), true);
                return class_1269.field_5814;
            }
        }
        setTarget(world, parts, !state.method_11654(OPEN), state.method_11654(field_11177),
                state.method_11654(POWERED));
        return class_1269.field_52422;
    }

    @Override
    protected void method_66388(class_2680 state, class_3218 world, class_2338 pos, boolean moved) {
        // Drops the access entry for this position before the parent handling runs.
        GarageAccessState.get(world.method_8503()).remove(world, pos);
        super.method_66388(state, world, pos, moved);
    }

    @Override
    protected void method_9612(class_2680 state, class_1937 world, class_2338 pos, class_2248 sourceBlock, class_9904 wireOrientation, boolean notify) {
        if (world.method_8608()) return;
        List<class_2338> column = assembly(world, pos, state.method_11654(field_11177));
        // A signal at any single part powers the whole column.
        boolean powered = column.stream().anyMatch(world::method_49803);
        // Neighbour updates that leave the signal unchanged return here, so they neither restart
        // the animation nor undo a manual toggle.
        if (powered == state.method_11654(POWERED)) return;
        // The open target follows the signal directly: powered opens, unpowered closes.
        setTarget(world, column, powered, state.method_11654(field_11177), powered);
    }

    @Override
    protected void method_9588(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
        int current = state.method_11654(OPEN_PROGRESS);
        int target = state.method_11654(OPEN) ? 4 : 0;
        if (current == target) return;
        // Moves one step towards the target. Example: OPEN true at progress 1 gives target 4 and
        // next 2, which reschedules; at 3 the next value is 4 and scheduling stops.
        int next = current + Integer.signum(target - current);
        world.method_8652(pos, state.method_11657(OPEN_PROGRESS, next), 2);
        if (next != target) {
            world.method_64310(pos, this, InfrastructureConfig.garageAnimationTicks());
        }
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        int progress = state.method_11654(OPEN_PROGRESS);
        // Each progress step slides the 3-unit slab by 4 units. Example: field_11043 at step 2
        // gives travel 8 and a box from z 21 to 24; at step 4 it runs from z 29 to 32.
        double travel = progress * 4.0D;
        return switch (state.method_11654(field_11177)) {
            case field_11043 -> class_2248.method_9541(0.0D, 0.0D, 13.0D + travel, 16.0D, 16.0D, 16.0D + travel);
            case field_11035 -> class_2248.method_9541(0.0D, 0.0D, -travel, 16.0D, 16.0D, 3.0D - travel);
            case field_11034 -> class_2248.method_9541(-travel, 0.0D, 0.0D, 3.0D - travel, 16.0D, 16.0D);
            case field_11039 -> class_2248.method_9541(13.0D + travel, 0.0D, 0.0D, 16.0D + travel, 16.0D, 16.0D);
            // Any facing other than the four listed gets the shape from method_1077.
            default -> class_259.method_1077();
        };
    }

    /**
     * Sets the new target on each part and schedules its first step, so all parts animate in
     * parallel.
     */
    private void setTarget(class_1937 world, List<class_2338> column, boolean open, class_2350 facing, boolean powered) {
        for (class_2338 part : column) {
            class_2680 partState = world.method_8320(part);
            // Positions holding another block or a different facing are left unchanged.
            if (!partState.method_27852(this) || partState.method_11654(field_11177) != facing) continue;
            world.method_8652(part, partState.method_11657(OPEN, open).method_11657(POWERED, powered), 2);
            world.method_64310(part, this, InfrastructureConfig.garageAnimationTicks());
        }
    }

    private List<class_2338> assembly(class_1937 world, class_2338 origin, class_2350 facing) {
        // Every caller works on this list, so the parts chosen by discover decide which blocks are
        // checked, synced and moved together.
        return GarageDoorAssembly.discover(world, origin, this, facing).parts();
    }
}
