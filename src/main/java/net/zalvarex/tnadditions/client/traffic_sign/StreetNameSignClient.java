/*
 * Registers a client receiver that opens a StreetNameSignEditScreen built from each Open payload,
 * run through the client's execute so the screen is set on the client thread.
 */
package net.zalvarex.tnadditions.client.traffic_sign;

import net.zalvarex.tnadditions.traffic_sign.StreetNameSignPayloads;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

@Environment(EnvType.CLIENT)
public final class StreetNameSignClient {
    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(StreetNameSignPayloads.Open.ID, (payload, context) ->
                context.client().execute(() -> context.client().method_1507(new StreetNameSignEditScreen(payload.data()))));
    }

    private StreetNameSignClient() {
    }
}
