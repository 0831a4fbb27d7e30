// Stand-in for Minecraft's StringIdentifiable (class_3542).
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.function.Supplier;

public interface class_3542 {
    String method_15434();

    /** Codec writing an enum value as its method_15434() name; unknown names are an error. */
    static <E extends Enum<E> & class_3542> Codec<E> method_53955(Supplier<E[]> values) {
        return Codec.STRING.flatXmap(name -> {
            for (E value : values.get()) {
                if (value.method_15434().equals(name)) {
                    return DataResult.success(value);
                }
            }
            return DataResult.error(() -> "Unknown element name: " + name);
        }, value -> DataResult.success(value.method_15434()));
    }
}
