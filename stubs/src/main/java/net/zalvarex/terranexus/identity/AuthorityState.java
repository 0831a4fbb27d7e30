// Stand-in for the TerraNexus API's AuthorityState: authority roles and administrators of a server's players.
package net.zalvarex.terranexus.identity;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class AuthorityState {
    private static final Map<MinecraftServer, AuthorityState> STATES = new WeakHashMap<>();
    private final Map<UUID, Set<String>> roles = new HashMap<>();
    private final Set<UUID> administrators = new HashSet<>();

    public static AuthorityState get(MinecraftServer server) {
        return STATES.computeIfAbsent(server, key -> new AuthorityState());
    }

    public Collection<String> roles(UUID player) {
        return List.copyOf(roles.getOrDefault(player, Set.of()));
    }

    public static boolean isAdministrator(class_3222 player) {
        return get(player.method_5682()).administrators.contains(player.method_5667());
    }

    // Host operations.

    public void grant(UUID player, String role) {
        roles.computeIfAbsent(player, key -> new LinkedHashSet<>()).add(role);
    }

    public void revoke(UUID player, String role) {
        roles.getOrDefault(player, new HashSet<>()).remove(role);
    }

    public void setAdministrator(UUID player, boolean administrator) {
        if (administrator) {
            administrators.add(player);
        } else {
            administrators.remove(player);
        }
    }
}
