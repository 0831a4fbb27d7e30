// Stand-in for the Fabric Permissions API's Permissions: answers from node grants set by the host.
package me.lucko.fabric.api.permissions.v0;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1297;

public final class Permissions {
    private static final Map<UUID, Set<String>> GRANTS = new HashMap<>();

    /** True when the entity holds the node, else the default. */
    public static boolean check(class_1297 entity, String node, boolean defaultValue) {
        return GRANTS.getOrDefault(entity.method_5667(), Set.of()).contains(node) || defaultValue;
    }

    // Host operations.

    public static void grant(UUID player, String node) {
        GRANTS.computeIfAbsent(player, key -> new HashSet<>()).add(node);
    }

    public static void revoke(UUID player, String node) {
        GRANTS.getOrDefault(player, new HashSet<>()).remove(node);
    }

    private Permissions() {
    }
}
