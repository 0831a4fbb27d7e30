// Stand-in for the TerraNexus API's InstitutionState: a server's institutions with their employees and roles.
package net.zalvarex.terranexus.institution;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.server.MinecraftServer;

public final class InstitutionState {
    private static final Map<MinecraftServer, InstitutionState> STATES = new WeakHashMap<>();
    private final Map<String, Institution> institutions = new LinkedHashMap<>();

    public static InstitutionState get(MinecraftServer server) {
        return STATES.computeIfAbsent(server, key -> new InstitutionState());
    }

    /** The institution of that id, or null. */
    public Institution get(String id) {
        return institutions.get(id);
    }

    /** The player's employment at the institution, or null. */
    public Employee employee(String institutionId, UUID player) {
        Institution institution = institutions.get(institutionId);
        return institution == null ? null : institution.employees().get(player);
    }

    // Host operations.

    public Institution addInstitution(String id) {
        return institutions.computeIfAbsent(id, key -> new Institution(key, new LinkedHashMap<>()));
    }

    /** Employs the player at the (existing or new) institution in that role, replacing an earlier role. */
    public void hire(String institutionId, UUID player, String roleId) {
        addInstitution(institutionId).employees().put(player, new Employee(player, new InstitutionRole(roleId)));
    }

    public void fire(String institutionId, UUID player) {
        Institution institution = institutions.get(institutionId);
        if (institution != null) {
            institution.employees().remove(player);
        }
    }

    public record Institution(String id, Map<UUID, Employee> employees) {
    }

    public record Employee(UUID player, InstitutionRole institutionRole) {
    }

    public record InstitutionRole(String id) {
    }
}
