/*
 * Publishes server-side garage door state to clients as one compound payload and wires the server
 * events that drive it. register() installs the snapshot payload type. It sends a full snapshot on
 * join and after a dimension change, clears the leaving player's creation-tool selection on
 * disconnect, and advances the shared DynamicGarageState at the end of every server tick.
 * broadcast and broadcastProgress push snapshots to every player in one level, the first with
 * block lists and the second without. Both go through send.
 */
package net.zalvarex.tnadditions.garage;

import net.zalvarex.tnadditions.item.GarageCreationToolItem;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2248;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class GarageNetworking {
    public static void register() {
        GarageEditorNetworking.register();
        // The payload type must be registered before any send below can encode a Snapshot.
        PayloadTypeRegistry.playS2C().register(GaragePayloads.Snapshot.ID, GaragePayloads.Snapshot.CODEC);
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> send(handler.field_14140, true));
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                GarageCreationToolItem.clearSelection(handler.field_14140.method_5667())
        );
        ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.register((player, origin, destination) -> send(player, true));
        // Door timing lives in the state's tick, which is called once at the end of each server
        // tick.
        ServerTickEvents.END_SERVER_TICK.register(server -> DynamicGarageState.get(server).tick(server));
    }

    public static void broadcast(class_3218 level) {
        for (class_3222 player : level.method_18456()) {
            send(player, true);
        }
    }

    /**
     * Same door list as broadcast but without block lists, keeping each packet small; a door first
     * seen through this path arrives with only its bounds and progress.
     */
    public static void broadcastProgress(class_3218 level) {
        for (class_3222 player : level.method_18456()) {
            send(player, false);
        }
    }

    private static void send(class_3222 player, boolean includeBlocks) {
        String dimension = player.method_51469().method_27983().method_29177().toString();
        class_2487 root = new class_2487();
        class_2499 doors = new class_2499();
        for (DynamicGarageDoor door : DynamicGarageState.get(player.method_5682()).doors()) {
            // Skips doors in other dimensions and doors that are closed and at rest; because &&
            // binds tighter than ||, a door marked closed but with progress 3 is still included.
            if (!door.dimension().equals(dimension) || !door.open() && door.progress() == 0) continue;
            class_2487 entry = new class_2487();
            entry.method_10582("id", door.id());
            entry.method_10582("mode", door.mode().method_15434());
            entry.method_10582("direction", door.direction().method_15434());
            entry.method_10569("progress", door.progress());
            entry.method_10569("travel", door.travelDistance());
            entry.method_10569("step_ticks", door.settings().animationStepTicks());
            entry.method_10549("angle", door.settings().openingAngle());
            entry.method_10544("min", door.minPosition());
            entry.method_10544("max", door.maxPosition());
            if (includeBlocks) {
                class_2499 blocks = new class_2499();
                for (GarageBlockSnapshot snapshot : door.blocks()) {
                    class_2487 block = new class_2487();
                    // Positions are packed into one long and states into an int id, so the
                    // receiver must decode with the same packing and id table.
                    block.method_10544("position", snapshot.pos().method_10063());
                    block.method_10569("state", class_2248.field_10651.method_10206(snapshot.state()));
                    blocks.add(block);
                }
                entry.method_10566("blocks", blocks);
            }
            doors.add(entry);
        }
        root.method_10566("doors", doors);
        ServerPlayNetworking.send(player, new GaragePayloads.Snapshot(root));
    }

    private GarageNetworking() {
    }
}
