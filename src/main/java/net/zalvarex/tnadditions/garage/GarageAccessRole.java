/*
 * Lists the garage roles, each with a fixed permission set: OWNER has every permission, MANAGER
 * seven, USER view, open and close, and VIEWER only view. id() is the lowercase name, and parse
 * maps ids back case-insensitively, falling back to USER.
 */
package net.zalvarex.tnadditions.garage;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

public enum GarageAccessRole {
    OWNER(EnumSet.allOf(GaragePermission.class)),
    MANAGER(EnumSet.of(
            GaragePermission.VIEW,
            GaragePermission.OPEN,
            GaragePermission.CLOSE,
            GaragePermission.CONFIGURE,
            GaragePermission.MANAGE_USERS,
            GaragePermission.MANAGE_GROUPS,
            GaragePermission.LINK_DOORS)),
    USER(EnumSet.of(
            GaragePermission.VIEW,
            GaragePermission.OPEN,
            GaragePermission.CLOSE)),
    VIEWER(EnumSet.of(GaragePermission.VIEW));

    private final Set<GaragePermission> permissions;

    GarageAccessRole(Set<GaragePermission> permissions) {
        // Set.copyOf stores an unmodifiable copy, so callers of permissions() cannot change a
        // role's set.
        this.permissions = Set.copyOf(permissions);
    }

    public Set<GaragePermission> permissions() {
        return permissions;
    }

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * " Manager " becomes MANAGER; null or an unknown id such as "admin" becomes USER.
     */
    public static GarageAccessRole parse(String id) {
        try {
            return valueOf(id == null ? "USER" : id.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ignored) {
            return USER;
        }
    }
}
