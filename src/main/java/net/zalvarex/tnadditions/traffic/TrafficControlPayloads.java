package net.zalvarex.tnadditions.traffic;

import java.util.function.Function;

import net.minecraft.class_2487;
import net.minecraft.class_2509;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class TrafficControlPayloads {
    // Both payloads carry one compound tag; receivers check the keys they need.
    private static <T> class_9139<class_9129, T> codec(Function<class_2487, T> decoder, Function<T, class_2487> encoder) {
        return class_9139.method_56437(
            (class_9129 buffer, T value) -> buffer.method_29172(class_2509.field_11560, class_2487.field_25128, encoder.apply(value)),
            (class_9129 buffer) -> decoder.apply(buffer.method_52954(class_2509.field_11560, class_2487.field_25128))
        );
    }

    private TrafficControlPayloads() {
    }

    /** Server to client: the devices of the player's dimension and the program ids. */
    public record Open(class_2487 data) implements class_8710 {
        public static final class_8710.class_9154<Open> ID = new class_8710.class_9154<>(class_2960.method_60655("tnadditions", "traffic_control_open"));
        public static final class_9139<class_9129, Open> CODEC = TrafficControlPayloads.codec(Open::new, Open::data);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /** Client to server: a new group and program for the device at a position. */
    public record Save(class_2487 data) implements class_8710 {
        public static final class_8710.class_9154<Save> ID = new class_8710.class_9154<>(class_2960.method_60655("tnadditions", "traffic_control_save"));
        public static final class_9139<class_9129, Save> CODEC = TrafficControlPayloads.codec(Save::new, Save::data);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }
}
