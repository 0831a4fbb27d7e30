// Stand-in for Fabric API's PayloadTypeRegistry; each direction also holds the loopback's receivers.
package net.fabricmc.fabric.api.networking.v1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry S2C = new PayloadTypeRegistry();
    private static final PayloadTypeRegistry C2S = new PayloadTypeRegistry();

    private final Map<class_2960, class_9139<class_9129, class_8710>> codecs = new LinkedHashMap<>();
    private final Map<class_2960, BiConsumer<class_8710, class_3222>> receivers = new HashMap<>();
    private final Map<UUID, List<class_8710>> sent = new HashMap<>();

    private PayloadTypeRegistry() {
    }

    public static PayloadTypeRegistry playS2C() {
        return S2C;
    }

    public static PayloadTypeRegistry playC2S() {
        return C2S;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super class_9129, T> codec) {
        if (codecs.putIfAbsent(id.comp_2242(), (class_9139) codec) != null) {
            throw new IllegalArgumentException("Payload type " + id.comp_2242() + " is already registered");
        }
    }

    /** Host view: the channel ids registered in this direction, in registration order. */
    public Set<class_2960> ids() {
        return Collections.unmodifiableSet(codecs.keySet());
    }

    /** Host view: every payload that crossed this direction for the player, as decoded on arrival. */
    public List<class_8710> sent(class_3222 player) {
        return List.copyOf(sent.getOrDefault(player.method_5667(), List.of()));
    }

    // Loopback, used by Server/ClientPlayNetworking: the receiver at the arriving side (first one wins).
    public boolean receiver(class_2960 id, BiConsumer<class_8710, class_3222> receiver) {
        return receivers.putIfAbsent(id, receiver) == null;
    }

    public boolean hasReceiver(class_2960 id) {
        return receivers.containsKey(id);
    }

    /** Encodes the payload with its codec, decodes a fresh copy and hands it to the receiver, if any. */
    public void transmit(class_8710 payload, class_3222 player) {
        class_2960 id = payload.method_56479().comp_2242();
        class_9139<class_9129, class_8710> codec = codecs.get(id);
        if (codec == null) {
            throw new IllegalArgumentException("Payload type " + id + " is not registered in this direction");
        }
        class_9129 buffer = new class_9129();
        codec.encode(buffer, payload);
        class_8710 copy = codec.decode(buffer);
        sent.computeIfAbsent(player.method_5667(), uuid -> new ArrayList<>()).add(copy);
        BiConsumer<class_8710, class_3222> receiver = receivers.get(id);
        // The one client only receives what is sent to the player it plays as.
        if (receiver != null && (this == C2S || player == class_310.method_1551().joinedPlayer)) {
            receiver.accept(copy, player);
        }
    }
}
