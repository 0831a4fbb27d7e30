/*
 * Decides whether a player may perform a garage action on a door or policy. A door check first
 * resolves the effective policy, which folds the settings' separate owner string and authorized
 * list into the access policy. Grants are then tried in order: administrative override or a
 * per-permission admin node, direct player ownership, an organization role from the terranexus
 * bridge, and finally each access entry whose subject matches the player. The first grant found
 * wins, and nothing denies explicitly.
 */
package net.zalvarex.tnadditions.garage;

import java.util.Locale;

import net.minecraft.class_3222;

public final class GaragePermissionManager {
    public static boolean has(class_3222 player, DynamicGarageDoor door, GaragePermission permission) {
        return player != null && door != null && has(player, effectivePolicy(door.settings()), permission);
    }

    public static boolean has(class_3222 player, GarageAccessPolicy policy, GaragePermission permission) {
        if (player == null || policy == null) return false;
        if (isAdministrativeOverride(player) || GarageServerPermissions.check(player, "garage.admin." + permission.id())) return true;
        String playerId = player.method_5845();
        // Owner ids are compared exactly here, while player entries below ignore case.
        if ("player".equals(policy.ownerType()) && policy.ownerId().equals(playerId)) return true;
        if ("organization".equals(policy.ownerType())) {
            String role = GarageTerraNexusIntegration.institutionRole(player, policy.ownerId());
            if (role != null && organizationRolePermits(role, permission)) return true;
        }
        for (GarageAccessEntry entry : policy.entries()) {
            if (!matches(player, entry)) continue;
            // An entry holding ADMIN_OVERRIDE grants every permission for that policy.
            if (entry.effectivePermissions().contains(GaragePermission.ADMIN_OVERRIDE)
                    || entry.effectivePermissions().contains(permission)) return true;
        }
        return false;
    }

    /**
     * Only a player-type owner counts; members of an owning organization are never owners here.
     */
    public static boolean isOwner(class_3222 player, DynamicGarageDoor door) {
        if (player == null || door == null) return false;
        GarageAccessPolicy policy = effectivePolicy(door.settings());
        return "player".equals(policy.ownerType()) && policy.ownerId().equals(player.method_5845());
    }

    public static boolean isAdministrativeOverride(class_3222 player) {
        return player.method_64475(2)
                || GarageTerraNexusIntegration.isAdministrator(player)
                || GarageServerPermissions.check(player, "garage.admin")
                || GarageServerPermissions.check(player, "tnadditions.garage.admin");
    }

    /**
     * A blank policy owner is filled from the settings' owner string as a player owner, with an
     * empty third field. migrateAuthorized then merges in the settings' authorized list.
     */
    public static GarageAccessPolicy effectivePolicy(GarageDoorSettings settings) {
        GarageAccessPolicy policy = settings.accessPolicy();
        String owner = settings.owner();
        if (policy.ownerId().isBlank() && owner != null && !owner.isBlank()) {
            policy = new GarageAccessPolicy("player", owner, "", policy.entries());
        }
        return policy.migrateAuthorized(settings.authorized());
    }

    private static boolean matches(class_3222 player, GarageAccessEntry entry) {
        return switch (entry.subjectType()) {
            case "player" -> entry.subjectId().equalsIgnoreCase(player.method_5845());
            case "institution" -> GarageTerraNexusIntegration.isInstitutionMember(player, entry.subjectId());
            case "institution_role" -> {
                // Subject ids here take the form institution:role and are split at the last colon,
                // so "guild:manager" checks for role manager in guild. No colon, or a leading
                // colon, matches nothing.
                int separator = entry.subjectId().lastIndexOf(':');
                if (separator <= 0) yield false;
                String role = GarageTerraNexusIntegration.institutionRole(player, entry.subjectId().substring(0, separator));
                yield role != null && role.equalsIgnoreCase(entry.subjectId().substring(separator + 1));
            }
            case "authority_role" -> GarageTerraNexusIntegration.hasAuthorityRole(player, entry.subjectId());
            case "team" -> player.method_5781() != null
                    && player.method_5781().method_1197().equalsIgnoreCase(entry.subjectId());
            default -> false;
        };
    }

    /** Maps TerraNexus institution roles onto the garage permissions. */
    private static boolean organizationRolePermits(String role, GaragePermission permission) {
        // The role mapping: owner grants everything, director grants everything but TRANSFER, and
        // manager grants the MANAGER role set. Any other role, including unknown ones, grants the
        // USER set.
        String normalized = role.toLowerCase(Locale.ROOT);
        if (normalized.equals("owner")) return true;
        if (normalized.equals("director")) {
            return permission != GaragePermission.TRANSFER;
        }
        if (normalized.equals("manager")) {
            return GarageAccessRole.MANAGER.permissions().contains(permission);
        }
        return GarageAccessRole.USER.permissions().contains(permission);
    }

    private GaragePermissionManager() {
    }
}
