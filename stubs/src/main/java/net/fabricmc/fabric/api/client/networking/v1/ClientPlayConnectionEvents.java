// Stand-in for Fabric API's ClientPlayConnectionEvents (DISCONNECT only).
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

public final class ClientPlayConnectionEvents {
    public static final Event<Disconnect> DISCONNECT = Event.create(listeners -> (handler, client) -> {
        for (Disconnect listener : listeners) {
            listener.onPlayDisconnect(handler, client);
        }
    });

    @FunctionalInterface
    public interface Disconnect {
        /** The handler (the client's connection) is not modelled; the host passes null. */
        void onPlayDisconnect(Object handler, class_310 client);
    }

    private ClientPlayConnectionEvents() {
    }
}
