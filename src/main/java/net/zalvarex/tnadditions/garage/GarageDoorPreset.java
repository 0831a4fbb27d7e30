/*
 * Normalizes a named door list: the name is stripped, pipes become spaces and it is cut to 48
 * characters, and blank or repeated ids are removed.
 */
package net.zalvarex.tnadditions.garage;

import java.util.List;

public record GarageDoorPreset(String name, List<String> doorIds) {
    public GarageDoorPreset {
        String clean = name == null ? "" : name.strip().replace('|', ' ');
        name = clean.substring(0, Math.min(48, clean.length()));
        doorIds = List.copyOf(doorIds == null
                ? List.of()
                : doorIds.stream().filter(id -> !id.isBlank()).distinct().toList());
    }
}
