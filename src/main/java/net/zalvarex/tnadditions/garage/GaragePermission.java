/*
 * Names the garage actions that access entries and roles can grant, with lowercase string ids for
 * storage.
 */
package net.zalvarex.tnadditions.garage;

import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** Fine-grained authorization used for ordinary users and groups. */
public enum GaragePermission {
    VIEW,
    OPEN,
    CLOSE,
    CONFIGURE,
    MANAGE_USERS,
    MANAGE_GROUPS,
    LINK_DOORS,
    REMOVE,
    TRANSFER,
    ADMIN_OVERRIDE;

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * Tolerant decode: a null list gives an empty set, entries are trimmed and uppercased, and
     * unknown names are dropped, so [" open ", "bogus"] yields {OPEN}.
     */
    public static Set<GaragePermission> parse(List<String> ids) {
        EnumSet<GaragePermission> result = EnumSet.noneOf(GaragePermission.class);
        if (ids == null) return result;
        for (String id : ids) {
            try {
                result.add(valueOf(id.trim().toUpperCase(Locale.ROOT)));
            } catch (IllegalArgumentException ignored) {
                // Unknown permission ids are skipped.
            }
        }
        return result;
    }

    /**
     * Sorting keeps stored lists stable: {OPEN, CLOSE} encodes as [close, open].
     */
    public static List<String> encode(Set<GaragePermission> permissions) {
        return permissions.stream().map(GaragePermission::id).sorted().toList();
    }
}
