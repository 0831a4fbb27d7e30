/*
 * Registers the open and save payload types and the server receiver for saves. Both open and a
 * successful save call send, which packs into one compound tag the devices that
 * TrafficControlState lists for the player's dimension, the program ids and the group limit. A
 * save arrives off the server thread and is handed to it through execute. There it is checked for
 * rights and passed to TrafficControlState.configure, and the screen is sent again, with that
 * device selected, only when configure accepts the change.
 */
package net.zalvarex.tnadditions.traffic;

import net.zalvarex.tnadditions.infrastructure.InfrastructureAccess;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/** Opens the traffic control screen and applies the group and program changes it sends. */
public final class TrafficControlNetworking {
    public static void register() {
        PayloadTypeRegistry.playS2C().register(TrafficControlPayloads.Open.ID, TrafficControlPayloads.Open.CODEC);
        PayloadTypeRegistry.playC2S().register(TrafficControlPayloads.Save.ID, TrafficControlPayloads.Save.CODEC);
        // The receiver hands the work to the server thread, so the state is read and changed only
        // there.
        ServerPlayNetworking.registerGlobalReceiver(TrafficControlPayloads.Save.ID,
            (payload, context) -> context.server().execute(() -> save(context.player(), payload.data())));
    }

    public static void open(class_3222 player) {
        send(player, null);
    }

    /** selected, when given, is the device the screen shows first. */
    private static void send(class_3222 player, class_2338 selected) {
        class_3218 world = player.method_51469();
        class_2487 data = new class_2487();
        class_2499 devices = new class_2499();
        // devices(world) also drops devices whose loaded block is gone, so opening the screen can
        // change saved state.
        for (TrafficDevice device : TrafficControlState.get(player.method_5682()).devices(world)) {
            class_2487 entry = new class_2487();
            entry.method_10544("position", device.position());
            entry.method_10569("group", device.groupId());
            entry.method_10582("program", device.programId());
            devices.add(entry);
        }
        data.method_10566("devices", devices);
        // Program ids travel comma-joined, in the order the screen cycles through them.
        data.method_10582("programs", String.join(",", TrafficControlState.PROGRAMS));
        data.method_10569("max_group", TrafficControlState.MAXIMUM_GROUP);
        if (selected != null) data.method_10544("selected", selected.method_10063());
        ServerPlayNetworking.send(player, new TrafficControlPayloads.Open(data));
    }

    private static void save(class_3222 player, class_2487 data) {
        // The payload comes from the client, so the rights are checked again at the device itself.
        class_3218 world = player.method_51469();
        // A missing position reads as 0, the packed form of block 0,0,0.
        class_2338 pos = class_2338.method_10092(data.method_68080("position", 0L));
        if (!InfrastructureAccess.mayConfigure(player) || !InfrastructureAccess.mayInteract(player, world, pos)) return;
        TrafficControlState state = TrafficControlState.get(player.method_5682());
        // A missing group reads as -1 and a missing program as empty; configure rejects both, so
        // nothing changes and nothing is sent back.
        if (state.configure(world, pos, data.method_68083("group", -1), data.method_68564("program", ""))) {
            send(player, pos);
        }
    }

    private TrafficControlNetworking() {
    }
}
