/*
 * Defines three custom packet payloads, each a record wrapping one compound tag under its own
 * tnadditions channel id. Each CODEC writes the whole compound to the packet buffer and reads it
 * back through a matching encode/decode pair. The payloads therefore carry no fixed schema, and
 * sender and receiver must agree on the keys. method_56479 returns the record's ID so the
 * networking layer can route the payload to its registered codec.
 */
package net.zalvarex.tnadditions.garage;

import net.minecraft.class_2487;
import net.minecraft.class_2509;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class GaragePayloads {
    public record Snapshot(class_2487 data) implements class_8710 {
        /**
         * The channel id; a payload type must be registered under it before sending, as
         * GarageNetworking.register does for this one.
         */
        public static final class_8710.class_9154<Snapshot> ID = new class_8710.class_9154<>(
                class_2960.method_60655("tnadditions", "dynamic_garage_snapshot")
        );
        /**
         * Encode and decode go through the static helpers below, so the compound is written
         * exactly as decode expects to read it.
         */
        public static final class_9139<class_9129, Snapshot> CODEC = class_9139.method_56437(
                (buffer, value) -> encode(buffer, value),
                buffer -> decode(buffer)
        );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }

        private static Snapshot decode(class_9129 buffer) {
            return new Snapshot(buffer.method_52954(class_2509.field_11560, class_2487.field_25128));
        }

        private static void encode(class_9129 buffer, Snapshot value) {
            buffer.method_29172(class_2509.field_11560, class_2487.field_25128, value.data);
        }
    }

    /**
     * Same shape as Snapshot under its own id; the compound's contents are set by whoever builds
     * it.
     */
    public record EditorOpen(class_2487 data) implements class_8710 {
        public static final class_8710.class_9154<EditorOpen> ID = new class_8710.class_9154<>(
                class_2960.method_60655("tnadditions", "garage_editor_open")
        );
        public static final class_9139<class_9129, EditorOpen> CODEC = class_9139.method_56437(
                (buffer, value) -> encode(buffer, value),
                buffer -> decode(buffer)
        );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }

        private static EditorOpen decode(class_9129 buffer) {
            return new EditorOpen(buffer.method_52954(class_2509.field_11560, class_2487.field_25128));
        }

        private static void encode(class_9129 buffer, EditorOpen value) {
            buffer.method_29172(class_2509.field_11560, class_2487.field_25128, value.data);
        }
    }

    /**
     * Same wrapper again; only the id separates it from the other two payloads on the wire.
     */
    public record EditorAction(class_2487 data) implements class_8710 {
        public static final class_8710.class_9154<EditorAction> ID = new class_8710.class_9154<>(
                class_2960.method_60655("tnadditions", "garage_editor_action")
        );
        public static final class_9139<class_9129, EditorAction> CODEC = class_9139.method_56437(
                (buffer, value) -> encode(buffer, value),
                buffer -> decode(buffer)
        );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }

        private static EditorAction decode(class_9129 buffer) {
            return new EditorAction(buffer.method_52954(class_2509.field_11560, class_2487.field_25128));
        }

        private static void encode(class_9129 buffer, EditorAction value) {
            buffer.method_29172(class_2509.field_11560, class_2487.field_25128, value.data);
        }
    }

    private GaragePayloads() {
    }
}
