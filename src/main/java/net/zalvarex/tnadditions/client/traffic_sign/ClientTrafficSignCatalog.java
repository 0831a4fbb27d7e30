package net.zalvarex.tnadditions.client.traffic_sign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.zalvarex.tnadditions.traffic_sign.TrafficSignPayloads;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2487;
import net.minecraft.class_2520;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Client-side copy of the server's sign catalog. The maps are not synchronized, so every change
 * goes through the client thread via the execute calls in register.
 */
@Environment(EnvType.CLIENT)
public final class ClientTrafficSignCatalog {
    private static final Map<String, Entry> ENTRIES = new LinkedHashMap<>();
    private static final List<class_2960> DYNAMIC_TEXTURES = new ArrayList<>();
    private static final Map<String, PendingTexture> PENDING_TEXTURES = new HashMap<>();
    private static final Map<String, class_2960> TEXTURES_BY_DIGEST = new HashMap<>();

    /**
     * Texture payloads are only accepted for keys already in ENTRIES, and a new catalog drops
     * pending bytes whose digest changed. Textures must therefore arrive after the catalog they
     * belong to.
     */
    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(TrafficSignPayloads.Catalog.ID, (payload, context) ->
                context.client().execute(() -> replace(payload.data())));
        ClientPlayNetworking.registerGlobalReceiver(TrafficSignPayloads.Texture.ID, (payload, context) ->
                context.client().execute(() -> install(payload.key(), payload.png())));
        ClientPlayNetworking.registerGlobalReceiver(TrafficSignPayloads.Open.ID, (payload, context) ->
                context.client().execute(() ->
                        context.client().method_1507(new TrafficSignSelectionScreen(payload.data()))));
        // On disconnect every uploaded texture is released, so nothing carries over to the next
        // server.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> clear(client));
    }

    /**
     * Materializes first, so a caller gets the uploaded texture rather than the resource fallback
     * once bytes have arrived.
     */
    public static Entry entry(String key) {
        materialize(key);
        return ENTRIES.get(key);
    }

    /**
     * Results keep catalog order because ENTRIES is a LinkedHashMap.
     */
    public static List<Entry> matching(String category) {
        return ENTRIES.values().stream().filter(entry -> entry.category().equals(category)).toList();
    }

    private static void replace(class_2487 data) {
        class_310 client = class_310.method_1551();
        Map<String, PendingTexture> previous = new HashMap<>(PENDING_TEXTURES);
        PENDING_TEXTURES.clear();
        ENTRIES.clear();
        Set<String> retainedDigests = new HashSet<>();
        for (class_2520 element : data.method_68569("entries")) {
            if (element instanceof class_2487 value) {
                String key = value.method_68564("key", "");
                String category = value.method_68564("category", "special");
                String label = value.method_68564("label", key);
                String resource = value.method_68564("resource", "");
                String digest = value.method_68564("digest", "");
                class_2960 texture = resource.isBlank() ? null : class_2960.method_12829(resource);
                // Entries with a blank key, or with a resource that yields no identifier, are
                // dropped.
                if (!key.isBlank() && texture != null) {
                    // Reuse an already uploaded texture with the same content digest
                    class_2960 cached = digest.isBlank() ? null : TEXTURES_BY_DIGEST.get(digest);
                    if (cached != null) {
                        texture = cached;
                        retainedDigests.add(digest);
                    }
                    ENTRIES.put(key, new Entry(key, category, label, texture));
                    // For a new digest, an empty placeholder records the digest until install
                    // supplies the bytes. materialize ignores placeholders that are still empty.
                    // Bytes received for the same digest are kept: the server does not resend them.
                    // Entries without a digest keep their resource texture.
                    if (!digest.isBlank() && cached == null) {
                        PendingTexture kept = previous.get(key);
                        PENDING_TEXTURES.put(key, kept != null && kept.digest().equals(digest) ? kept : new PendingTexture(new byte[0], digest));
                        retainedDigests.add(digest);
                    }
                }
            }
        }
        // Textures whose digest is absent from this catalog, and textures uploaded without a
        // digest, are released. Textures with a kept digest stay shared between entries.
        TEXTURES_BY_DIGEST.keySet().retainAll(retainedDigests);
        Set<class_2960> retainedTextures = new HashSet<>(TEXTURES_BY_DIGEST.values());
        DYNAMIC_TEXTURES.removeIf(texture -> {
            if (retainedTextures.contains(texture)) {
                return false;
            }
            client.method_1531().method_4615(texture);
            return true;
        });
    }

    private static void install(String key, byte[] png) {
        Entry old = ENTRIES.get(key);
        // Ignores unknown keys, empty payloads and payloads over 262144 bytes. A later payload for
        // the same key replaces the bytes but keeps the digest from the catalog, which after
        // materialize is found by the entry's uploaded texture.
        if (old == null || png.length == 0 || png.length > TrafficSignPayloads.MAX_TEXTURE_BYTES) {
            return;
        }
        PendingTexture metadata = PENDING_TEXTURES.get(key);
        String digest = metadata != null ? metadata.digest() : TEXTURES_BY_DIGEST.entrySet().stream()
                .filter(entry -> entry.getValue().equals(old.texture())).map(Map.Entry::getKey).findFirst().orElse("");
        // The bytes are cloned so the stored copy does not follow later writes to the payload
        // array.
        PENDING_TEXTURES.put(key, new PendingTexture(png.clone(), digest));
    }

    // Uploads a received texture lazily, on first lookup of its entry
    private static void materialize(String key) {
        Entry old = ENTRIES.get(key);
        PendingTexture pending = PENDING_TEXTURES.get(key);
        if (old == null || pending == null || pending.png().length == 0) {
            return;
        }
        // Another entry with the same digest may already have uploaded this image.
        class_2960 shared = TEXTURES_BY_DIGEST.get(pending.digest());
        if (shared != null) {
            ENTRIES.put(key, new Entry(old.key(), old.category(), old.label(), shared));
            PENDING_TEXTURES.remove(key);
            return;
        }
        try {
            class_1011 image = class_1011.method_49277(pending.png());
            // Images outside 1 to 2048 pixels per side are closed and skipped. The finally block
            // still drops the bytes, so the entry keeps its resource texture.
            if (image.method_4307() < 1 || image.method_4323() < 1
                    || image.method_4307() > 2048 || image.method_4323() > 2048) {
                image.close();
                return;
            }
            // The texture id uses the first 32 digest characters. Without a digest it uses the
            // key's hash as unsigned hex, e.g. a hashCode of -1 gives "ffffffff".
            String stableId = pending.digest().isBlank()
                    ? Integer.toUnsignedString(key.hashCode(), 16)
                    : pending.digest().substring(0, Math.min(32, pending.digest().length()));
            class_2960 texture = class_2960.method_60655("tnadditions", "traffic_sign_dynamic/" + stableId);
            class_310 client = class_310.method_1551();
            client.method_1531().method_4616(texture,
                    new class_1043(() -> "traffic sign " + old.label(), image));
            DYNAMIC_TEXTURES.add(texture);
            if (!pending.digest().isBlank()) {
                TEXTURES_BY_DIGEST.put(pending.digest(), texture);
            }
            ENTRIES.put(key, new Entry(old.key(), old.category(), old.label(), texture));
        } catch (Exception exception) {
            System.err.println("[TerraNexus Additions] Invalid synced traffic-sign texture "
                    + key + "; using fallback: " + exception);
        } finally {
            // Pending bytes are removed on every path, so a failing payload is tried only once.
            PENDING_TEXTURES.remove(key);
        }
    }

    private static void clear(class_310 client) {
        DYNAMIC_TEXTURES.forEach(client.method_1531()::method_4615);
        DYNAMIC_TEXTURES.clear();
        PENDING_TEXTURES.clear();
        TEXTURES_BY_DIGEST.clear();
        ENTRIES.clear();
    }

    private ClientTrafficSignCatalog() {
    }

    @Environment(EnvType.CLIENT)
    public record Entry(String key, String category, String label, class_2960 texture) {
    }

    @Environment(EnvType.CLIENT)
    private record PendingTexture(byte[] png, String digest) {
    }
}
