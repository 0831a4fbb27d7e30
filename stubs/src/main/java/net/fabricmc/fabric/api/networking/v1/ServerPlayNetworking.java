// Stand-in for Fabric API's ServerPlayNetworking over the one-JVM loopback.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    /** Receives client payloads of this id; returns false if a receiver was already registered. */
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return PayloadTypeRegistry.playC2S().receiver(id.comp_2242(), (payload, player) -> {
            @SuppressWarnings("unchecked") T typed = (T) payload;
            handler.receive(typed, new Context(player));
        });
    }

    /** Sends the payload to the player's client (the loopback's client receivers). */
    public static void send(class_3222 player, class_8710 payload) {
        PayloadTypeRegistry.playS2C().transmit(payload, player);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(class_3222 player) {
        public MinecraftServer server() {
            return player.method_5682();
        }
    }

    private ServerPlayNetworking() {
    }
}
