/*
 * Defines the custom payload types used for sign synchronisation. Catalog, Open and Select each
 * carry a class_2487 and share the codec built by codec(); Texture carries a key string and raw
 * PNG bytes. TrafficSignNetworking registers Catalog, Texture and Open for server-to-client use
 * and Select for client-to-server use.
 */
package net.zalvarex.tnadditions.traffic_sign;

import java.util.function.Function;

import net.minecraft.class_2487;
import net.minecraft.class_2509;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Payload types and codecs for traffic-sign synchronization. */
public final class TrafficSignPayloads {
    /**
     * 256 * 1024 = 262144 bytes; the Texture decoder rejects larger arrays, and sendCatalog skips
     * textures above it.
     */
    public static final int MAX_TEXTURE_BYTES = 256 * 1024;

    private static <T> class_9139<class_9129, T> codec(
            Function<class_2487, T> decoder, Function<T, class_2487> encoder) {
        // The writer and reader use the same class_2509.field_11560 and class_2487.field_25128
        // pair, and they must stay matched for data to round-trip.
        return class_9139.method_56437(
            (buffer, value) -> buffer.method_29172(class_2509.field_11560, class_2487.field_25128, encoder.apply(value)),
            buffer -> decoder.apply(buffer.method_52954(class_2509.field_11560, class_2487.field_25128)));
    }

    public record Catalog(class_2487 data) implements class_8710 {
        public static final class_8710.class_9154<Catalog> ID =
            new class_8710.class_9154<>(class_2960.method_60655("tnadditions", "traffic_sign_catalog"));
        public static final class_9139<class_9129, Catalog> CODEC =
            codec(Catalog::new, Catalog::data);
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record Texture(String key, byte[] png) implements class_8710 {
        public static final class_8710.class_9154<Texture> ID =
            new class_8710.class_9154<>(class_2960.method_60655("tnadditions", "traffic_sign_texture"));
        public static final class_9139<class_9129, Texture> CODEC = class_9139.method_56437(
            (class_9129 buffer, Texture value) -> {
                // The key length limit of 256 here must agree with the read limit below.
                buffer.method_10788(value.key, 256);
                buffer.method_10813(value.png);
            },
            buffer -> new Texture(buffer.method_10800(256), buffer.method_10803(MAX_TEXTURE_BYTES)));
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record Open(class_2487 data) implements class_8710 {
        public static final class_8710.class_9154<Open> ID =
            new class_8710.class_9154<>(class_2960.method_60655("tnadditions", "traffic_sign_open"));
        public static final class_9139<class_9129, Open> CODEC = codec(Open::new, Open::data);
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record Select(class_2487 data) implements class_8710 {
        public static final class_8710.class_9154<Select> ID =
            new class_8710.class_9154<>(class_2960.method_60655("tnadditions", "traffic_sign_select"));
        public static final class_9139<class_9129, Select> CODEC = codec(Select::new, Select::data);
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    private TrafficSignPayloads() {}
}
