// Stand-in for Fabric API's ClientPlayNetworking over the one-JVM loopback.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    /** Receives server payloads of this id; returns false if a receiver was already registered. */
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return PayloadTypeRegistry.playS2C().receiver(id.comp_2242(), (payload, player) -> {
            @SuppressWarnings("unchecked") T typed = (T) payload;
            handler.receive(typed, Context.INSTANCE);
        });
    }

    /** True when in game and the server has a receiver for this id. */
    public static boolean canSend(class_8710.class_9154<?> id) {
        return class_310.method_1551().joinedPlayer != null && PayloadTypeRegistry.playC2S().hasReceiver(id.comp_2242());
    }

    /** Sends the payload to the server as the client's joined player. */
    public static void send(class_8710 payload) {
        class_3222 player = class_310.method_1551().joinedPlayer;
        if (player == null) {
            throw new IllegalStateException("Cannot send payloads when not in game");
        }
        PayloadTypeRegistry.playC2S().transmit(payload, player);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public static final class Context {
        private static final Context INSTANCE = new Context();

        private Context() {
        }

        public class_310 client() {
            return class_310.method_1551();
        }
    }

    private ClientPlayNetworking() {
    }
}
