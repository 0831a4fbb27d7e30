/*
 * Registers the four sign payload types and the server handlers that keep each client's sign
 * catalog and textures current and apply slot choices. On join, sendCatalog sends every catalog
 * entry, then only external textures whose digest differs from what that player was last sent.
 * Those digests are tracked per player UUID in SENT_DIGESTS and dropped on disconnect. open sends
 * a sign's form and its current per-slot selections. Incoming Select payloads pass distance,
 * access, form, slot and category checks before sign.select runs.
 */
package net.zalvarex.tnadditions.traffic_sign;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.zalvarex.tnadditions.block.entity.TrafficSignBlockEntity;
import net.zalvarex.tnadditions.infrastructure.InfrastructureAccess;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class TrafficSignNetworking {
    /**
     * Player UUID to a map of texture key to the digest last sent to that player.
     */
    private static final Map<UUID, Map<String, String>> SENT_DIGESTS = new HashMap<>();

    public static void register() {
        PayloadTypeRegistry.playS2C().register(TrafficSignPayloads.Catalog.ID, TrafficSignPayloads.Catalog.CODEC);
        PayloadTypeRegistry.playS2C().register(TrafficSignPayloads.Texture.ID, TrafficSignPayloads.Texture.CODEC);
        PayloadTypeRegistry.playS2C().register(TrafficSignPayloads.Open.ID, TrafficSignPayloads.Open.CODEC);
        PayloadTypeRegistry.playC2S().register(TrafficSignPayloads.Select.ID, TrafficSignPayloads.Select.CODEC);
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> sendCatalog(handler.field_14140));
        // Dropping the entry means a reconnecting player is sent every external texture again.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> SENT_DIGESTS.remove(handler.field_14140.method_5667()));
        ServerPlayNetworking.registerGlobalReceiver(TrafficSignPayloads.Select.ID, (payload, context) ->
            context.server().execute(() -> select(context.player(), payload.data())));
    }

    public static void open(class_3222 player, class_2338 pos) {
        if (!(player.method_51469().method_8321(pos) instanceof TrafficSignBlockEntity sign)) return;
        // Same distance limit as select, where the server enforces it for incoming choices.
        if (player.method_5707(pos.method_46558()) > 64) return;
        // Stale selections are pruned before they are copied into the payload.
        sign.removeMissingSelections();
        TrafficSignDefinitions.Form form = TrafficSignDefinitions.catalog().form(sign.formId());
        if (form == null) return;
        class_2487 root = new class_2487();
        // Packed to a long with method_10063; select unpacks it with method_10092.
        root.method_10544("position", pos.method_10063());
        root.method_10582("form", form.id());
        class_2499 slots = new class_2499();
        for (TrafficSignDefinitions.Slot slot : form.slots()) {
            class_2487 entry = new class_2487();
            entry.method_10582("key", slot.key());
            entry.method_10582("category", slot.category());
            entry.method_10582("selected", sign.selection(slot.key()));
            slots.add(entry);
        }
        root.method_10566("slots", slots);
        ServerPlayNetworking.send(player, new TrafficSignPayloads.Open(root));
    }

    public static void sendCatalog(class_3222 player) {
        Map<String, String> sent = SENT_DIGESTS.computeIfAbsent(player.method_5667(), ignored -> new HashMap<>());
        class_2487 root = new class_2487();
        class_2499 entries = new class_2499();
        for (TrafficSignCatalog.Entry value : TrafficSignCatalog.entries()) {
            class_2487 entry = new class_2487();
            entry.method_10582("key", value.key());
            entry.method_10582("category", value.category());
            entry.method_10582("label", value.label());
            // resource and digest are optional and are omitted rather than written empty.
            if (value.resource() != null) entry.method_10582("resource", value.resource().toString());
            if (!value.digest().isBlank()) entry.method_10582("digest", value.digest());
            entries.add(entry);
        }
        root.method_10566("entries", entries);
        ServerPlayNetworking.send(player, new TrafficSignPayloads.Catalog(root));
        for (TrafficSignCatalog.Entry value : TrafficSignCatalog.entries()) {
            // Skips non-external entries and textures over MAX_TEXTURE_BYTES, which the Texture
            // decoder would refuse. Also skips those whose digest matches what this player already
            // has. For example, an unchanged digest sends nothing.
            if (!value.external() || value.png().length > TrafficSignPayloads.MAX_TEXTURE_BYTES
                || value.digest().equals(sent.get(value.key()))) continue;
            ServerPlayNetworking.send(player, new TrafficSignPayloads.Texture(value.key(), value.png()));
            // Recorded only after the send call, so a skipped texture is retried on the next
            // sendCatalog.
            sent.put(value.key(), value.digest());
        }
        // Forgets keys that are no longer external entries, so one that returns later is sent
        // again.
        sent.keySet().retainAll(TrafficSignCatalog.entries().stream()
            .filter(TrafficSignCatalog.Entry::external).map(TrafficSignCatalog.Entry::key).toList());
    }

    public static void broadcastCatalog(MinecraftServer server) {
        // Each player receives the full entry list, but only the textures changed since their own
        // last send.
        server.method_3760().method_14571().forEach(TrafficSignNetworking::sendCatalog);
    }

    private static void select(class_3222 player, class_2487 data) {
        class_2338 pos = class_2338.method_10092(data.method_68080("position", 0L));
        if (player.method_5707(pos.method_46558()) > 64) return;
        // Interaction rights are checked before the block entity is even looked up.
        if (!(player.method_51469() instanceof class_3218 world) || !InfrastructureAccess.mayInteract(player, world, pos)) return;
        if (!(player.method_51469().method_8321(pos) instanceof TrafficSignBlockEntity sign)) return;
        String slotKey = data.method_68564("slot", "");
        String textureKey = data.method_68564("texture", "");
        TrafficSignDefinitions.Form form = TrafficSignDefinitions.catalog().form(sign.formId());
        if (form == null) return;
        TrafficSignDefinitions.Slot slot = form.slots().stream().filter(value -> value.key().equals(slotKey)).findFirst().orElse(null);
        // The slot must exist on the sign's form. A blank texture key skips the category check,
        // while any other key must match the slot's category via TrafficSignCatalog.matches.
        if (slot == null || !textureKey.isBlank() && !TrafficSignCatalog.matches(textureKey, slot.category())) return;
        sign.select(slotKey, textureKey);
    }

    private TrafficSignNetworking() {}
}
