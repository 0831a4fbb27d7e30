package net.zalvarex.tnadditions.client.traffic;

import net.zalvarex.tnadditions.traffic.TrafficControlPayloads;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

@Environment(EnvType.CLIENT)
public final class TrafficControlClient {
    public static void register() {
        // Every device list from the server opens a fresh screen; a list sent after a save names
        // the saved device so the screen returns to it.
        ClientPlayNetworking.registerGlobalReceiver(TrafficControlPayloads.Open.ID, (payload, context) ->
                context.client().execute(() -> context.client().method_1507(new TrafficControlScreen(payload.data()))));
    }

    private TrafficControlClient() {
    }
}
