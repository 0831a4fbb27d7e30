/*
 * Declares the two street-name sign packets: Open goes from server to client and Update from
 * client to server. Each is a record wrapping one compound tag, with an id in the tnadditions
 * namespace. Both use the private codec helper, so any change to the wire format affects both
 * packets at once.
 */
package net.zalvarex.tnadditions.traffic_sign;

import java.util.function.Function;

import net.minecraft.class_2487;
import net.minecraft.class_2509;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class StreetNameSignPayloads {
    /**
     * Both payloads carry one compound tag, written through a single codec call. Field checks are
     * left to the receivers.
     */
    private static <T> class_9139<class_9129, T> codec(Function<class_2487, T> decoder, Function<T, class_2487> encoder) {
        // The encoder passes the record's compound to method_29172, and the decoder rebuilds the
        // record from method_52954. Both use the same class_2509 and class_2487 constants, so
        // writing and reading stay symmetric.
        return class_9139.method_56437(
            (class_9129 buffer, T value) -> buffer.method_29172(class_2509.field_11560, class_2487.field_25128, encoder.apply(value)),
            (class_9129 buffer) -> decoder.apply(buffer.method_52954(class_2509.field_11560, class_2487.field_25128))
        );
    }

    private StreetNameSignPayloads() {
    }

    public record Open(class_2487 data) implements class_8710 {
        public static final class_8710.class_9154<Open> ID = new class_8710.class_9154<>(class_2960.method_60655("tnadditions", "street_name_sign_open"));
        /**
         * Open::data encodes and Open::new decodes, so the compound travels as it is.
         */
        public static final class_9139<class_9129, Open> CODEC = StreetNameSignPayloads.codec(Open::new, Open::data);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            // Returning the static ID is how this record is matched to the codec registered for
            // it.
            return ID;
        }
    }

    public record Update(class_2487 data) implements class_8710 {
        public static final class_8710.class_9154<Update> ID = new class_8710.class_9154<>(class_2960.method_60655("tnadditions", "street_name_sign_update"));
        public static final class_9139<class_9129, Update> CODEC = StreetNameSignPayloads.codec(Update::new, Update::data);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }
}
