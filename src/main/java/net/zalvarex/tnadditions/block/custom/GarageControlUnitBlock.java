/*
 * Ties a block to the garage door system: right-clicking opens the controller screen, and when the
 * player holds the garage creation tool it first tries to bind the door picked with that tool.
 * Placing records the placing server player as the owner in the block entity. Neighbor updates
 * read the redstone input and compare it with the stored POWERED flag, so a linked door hears
 * about it only when the level changes. Door data and bindings live in DynamicGarageState, fetched
 * from the server on each use, while the block entity keeps the ids of the linked doors.
 */
package net.zalvarex.tnadditions.block.custom;

import com.mojang.serialization.MapCodec;

import net.zalvarex.tnadditions.block.entity.GarageControlUnitBlockEntity;
import net.zalvarex.tnadditions.garage.DynamicGarageDoor;
import net.zalvarex.tnadditions.garage.DynamicGarageState;
import net.zalvarex.tnadditions.garage.GarageEditorNetworking;
import net.zalvarex.tnadditions.item.GarageCreationToolItem;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_9904;

public final class GarageControlUnitBlock extends class_2237 implements class_2343 {
    public static final MapCodec<GarageControlUnitBlock> CODEC = method_54094(GarageControlUnitBlock::new);
    /**
     * Holds the last redstone level seen by a neighbor update, so the next reading can be compared
     * with it.
     */
    public static final class_2746 POWERED = class_2741.field_12484;

    public GarageControlUnitBlock(class_4970.class_2251 settings) {
        super(settings);
        // A fresh control unit starts unpowered, so the first powered neighbor update counts as a
        // change.
        method_9590(method_9564().method_11657(POWERED, false));
    }

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(POWERED);
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new GarageControlUnitBlockEntity(pos, state);
    }

    @Override
    protected class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 user,
            class_3965 hit) {
        // Only a server world with a server player does any work; any other case returns a result
        // without touching garage state.
        if (world instanceof class_3218 serverWorld && user instanceof class_3222 player) {
            DynamicGarageState garageState = DynamicGarageState.get(serverWorld.method_8503());
            DynamicGarageDoor door = null;
            // The tool only counts in the main hand; with no door selected, or a binding that
            // bindControl refuses, control falls through to just opening the controller.
            if (player.method_6047().method_7909() instanceof GarageCreationToolItem) {
                door = garageState.door(GarageCreationToolItem.selectedDoor(player));
                if (door != null && garageState.bindControl(door, player, pos)) {
                    // The selection is cleared only after a successful bind, so a failed attempt
                    // keeps the chosen door.
                    GarageCreationToolItem.clearSelection(player);
                    serverWorld.method_64310(pos, this, 1);
                    GarageEditorNetworking.openController(player, pos);
                    return class_1269.field_52422;
                }
            }
            GarageEditorNetworking.openController(player, pos);
            return class_1269.field_52422;
        }
        return class_1269.field_5812;
    }

    @Override
    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 itemStack) {
        super.method_9567(world, pos, state, placer, itemStack);
        // Ownership needs a server player's UUID and profile name, so a placement on the client or
        // by a non-player leaves the owner unset.
        if (!world.method_8608() && placer instanceof class_3222 player
                && world.method_8321(pos) instanceof GarageControlUnitBlockEntity controller) {
            controller.initializeOwner(player.method_5667(), player.method_7334().getName());
        }
    }

    @Override
    protected void method_9612(class_2680 state, class_1937 world, class_2338 pos, class_2248 sourceBlock,
            class_9904 wireOrientation, boolean notify) {
        if (!(world instanceof class_3218 serverWorld)) {
            return;
        }
        boolean powered = world.method_49803(pos);
        boolean previous = state.method_11654(POWERED);
        // Neighbor updates fire for many reasons; returning when the level is unchanged keeps each
        // door from being triggered twice for one edge.
        if (powered == previous) {
            return;
        }
        // Flag 2 sends the new POWERED value to clients without starting a new round of neighbor
        // updates.
        serverWorld.method_8652(pos, state.method_11657(POWERED, powered), 2);
        if (serverWorld.method_8321(pos) instanceof GarageControlUnitBlockEntity controller) {
            DynamicGarageState garageState = DynamicGarageState.get(serverWorld.method_8503());
            for (String doorId : controller.doorIds()) {
                DynamicGarageDoor door = garageState.door(doorId);
                // Doors store their dimension as a string, so it is compared with this world's
                // registry id in string form, for example "minecraft:overworld"; doors in other
                // dimensions are skipped.
                if (door != null && door.dimension().equals(serverWorld.method_27983().method_29177().toString())) {
                    // Both the new and the previous level are passed, so handleRedstone sees which
                    // way the input flipped.
                    garageState.handleRedstone(serverWorld, door.id(), powered, previous);
                }
            }
        }
    }

    @Override
    protected void method_66388(class_2680 state, class_3218 world, class_2338 pos, boolean moved) {
        // A piston move, or a state swap that keeps this block in place (such as toggling
        // POWERED), is not a removal; only a real replacement unbinds the control.
        if (!moved && !world.method_8320(pos).method_27852(this)) {
            DynamicGarageState.get(world.method_8503()).controlRemoved(world, pos);
        }
        super.method_66388(state, world, pos, moved);
    }
}
