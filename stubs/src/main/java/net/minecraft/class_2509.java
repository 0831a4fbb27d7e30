// Stand-in for Minecraft's NbtOps (class_2509): DataFixerUpper ops over NBT elements.
package net.minecraft;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.List;
import java.util.Map;

/**
 * Short and Float values reach the throw below, though Minecraft's NbtOps stores them as NBT
 * shorts and floats.
 */
public class class_2509 implements DynamicOps<class_2520> {
    public static final class_2509 field_11560 = new class_2509();

    @Override
    public class_2520 createValue(Object value) {
        return switch (value) {
            case String s -> new class_2519(s);
            case Integer i -> new class_2497(i);
            case Long l -> new class_2503(l);
            case Double d -> new class_2489(d);
            case Byte b -> new class_2481(b);
            case Boolean b -> new class_2481((byte) (b ? 1 : 0));
            default -> throw new IllegalArgumentException("Not an NBT value: " + value);
        };
    }

    /** The String or Number a primitive element holds, else null. */
    static Object plain(class_2520 element) {
        return switch (element) {
            case class_2519 s -> s.value();
            case class_2497 i -> i.value();
            case class_2503 l -> l.value();
            case class_2489 d -> d.value();
            case class_2481 b -> b.value();
            case null, default -> null;
        };
    }

    @Override
    public DataResult<Object> getValue(class_2520 input) {
        Object value = plain(input);
        return value != null ? DataResult.success(value) : DataResult.error(() -> "Not a primitive: " + input);
    }

    @Override
    public class_2520 createList(List<class_2520> values) {
        class_2499 list = new class_2499();
        list.addAll(values);
        return list;
    }

    @Override
    public DataResult<List<class_2520>> getList(class_2520 input) {
        return input instanceof class_2499 list ? DataResult.success(list) : DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public class_2520 createMap(Map<String, class_2520> entries) {
        class_2487 compound = new class_2487();
        compound.entries.putAll(entries);
        return compound;
    }

    @Override
    public DataResult<Map<String, class_2520>> getMap(class_2520 input) {
        return input instanceof class_2487 c ? DataResult.success(c.entries) : DataResult.error(() -> "Not a compound: " + input);
    }
}
