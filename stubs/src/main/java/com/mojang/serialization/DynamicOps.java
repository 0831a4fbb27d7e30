// Stand-in for DataFixerUpper's DynamicOps: builds and reads one serialized format.
package com.mojang.serialization;

import java.util.List;
import java.util.Map;

public interface DynamicOps<T> {
    /** A String, Integer, Long, Double, Byte or Boolean as a value of the format. */
    T createValue(Object value);

    /** The plain value (String or Number) of a primitive. */
    DataResult<Object> getValue(T input);

    T createList(List<T> values);

    DataResult<List<T>> getList(T input);

    T createMap(Map<String, T> entries);

    DataResult<Map<String, T>> getMap(T input);
}
