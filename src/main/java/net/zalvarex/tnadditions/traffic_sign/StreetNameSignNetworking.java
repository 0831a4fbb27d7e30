/*
 * Carries street-name sign text between server and client. open packs a sign's position, text and
 * a both_sides flag into a compound tag and sends it as an Open payload. Update payloads from
 * clients return through update, which rewrites the sign text. register must run first, because it
 * registers both payload types and the receiver.
 */
package net.zalvarex.tnadditions.traffic_sign;

import net.zalvarex.tnadditions.block.custom.StreetNameSignBlock;
import net.zalvarex.tnadditions.block.entity.StreetNameSignBlockEntity;
import net.zalvarex.tnadditions.infrastructure.InfrastructureAccess;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class StreetNameSignNetworking {
    public static void register() {
        PayloadTypeRegistry.playS2C().register(StreetNameSignPayloads.Open.ID, StreetNameSignPayloads.Open.CODEC);
        PayloadTypeRegistry.playC2S().register(StreetNameSignPayloads.Update.ID, StreetNameSignPayloads.Update.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(StreetNameSignPayloads.Update.ID,
            (payload, context) -> context.server().execute(() -> update(context.player(), payload.data())));
    }

    public static void open(class_3222 player, class_2338 pos) {
        // If method_5707 to the position exceeds 64.0, nothing is sent.
        if (player.method_5707(pos.method_46558()) > 64.0) {
            return;
        }
        if (player.method_51469().method_8321(pos) instanceof StreetNameSignBlockEntity sign) {
            class_2487 data = new class_2487();
            data.method_10544("position", pos.method_10063());
            data.method_10582("text", sign.text());
            // both_sides is false only when the block is a StreetNameSignBlock whose definition is
            // attached. Any other block yields true.
            data.method_10556("both_sides", !(sign.method_11010().method_26204() instanceof StreetNameSignBlock block)
                || !block.definition().attached());
            ServerPlayNetworking.send(player, new StreetNameSignPayloads.Open(data));
        }
    }

    private static void update(class_3222 player, class_2487 data) {
        // A missing position reads as 0L. The distance and permission checks below then decide
        // whether it is used.
        class_2338 pos = class_2338.method_10092(data.method_68080("position", 0L));
        // The distance check is repeated here because this position comes from the client.
        if (player.method_5707(pos.method_46558()) > 64.0) {
            return;
        }
        if (player.method_51469() instanceof class_3218 world && InfrastructureAccess.mayInteract(player, world, pos)
            && player.method_51469().method_8321(pos) instanceof StreetNameSignBlockEntity sign) {
            // Missing text becomes an empty string.
            sign.setText(data.method_68564("text", ""));
        }
    }

    private StreetNameSignNetworking() {
    }
}
