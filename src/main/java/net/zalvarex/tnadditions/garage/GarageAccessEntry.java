/*
 * Represents one access grant on a garage: a subject type and id, a role, and an optional list of
 * explicit permission strings. The constructor trims, truncates and lowercases the type, truncates
 * the id, maps the role to a known role id and removes duplicate permissions. effectivePermissions
 * uses the explicit permissions when they parse to anything, and otherwise the role's set.
 */
package net.zalvarex.tnadditions.garage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Locale;
import java.util.Set;

public record GarageAccessEntry(
        String subjectType,
        String subjectId,
        String role,
        List<String> permissions
) {
    public static final String PLAYER = "player";
    public static final String INSTITUTION = "institution";
    public static final String INSTITUTION_ROLE = "institution_role";
    public static final String AUTHORITY_ROLE = "authority_role";
    public static final String TEAM = "team";
    public static final Codec<GarageAccessEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("subject_type").forGetter(GarageAccessEntry::subjectType),
            Codec.STRING.fieldOf("subject_id").forGetter(GarageAccessEntry::subjectId),
            Codec.STRING.optionalFieldOf("role", GarageAccessRole.USER.id()).forGetter(GarageAccessEntry::role),
            Codec.STRING.listOf().optionalFieldOf("permissions", List.of())
                    .forGetter(GarageAccessEntry::permissions)
    ).apply(instance, GarageAccessEntry::new));

    public GarageAccessEntry {
        // Type is trimmed, cut to 32 chars and lowercased; id is cut to 128. An unknown or null
        // role becomes "user" via parse, so the stored role is always an enum id.
        subjectType = clean(subjectType, 32).toLowerCase(Locale.ROOT);
        subjectId = clean(subjectId, 128);
        role = GarageAccessRole.parse(role).id();
        // Null becomes empty; duplicates are dropped, keeping the first occurrence's order.
        permissions = List.copyOf(permissions == null ? List.of() : permissions.stream().distinct().toList());
    }

    /**
     * Explicit permissions replace the role's set completely rather than adding to it; the role's
     * set is used only when parsing yields nothing.
     */
    public Set<GaragePermission> effectivePermissions() {
        Set<GaragePermission> explicit = GaragePermission.parse(permissions);
        return explicit.isEmpty() ? GarageAccessRole.parse(role).permissions() : explicit;
    }

    public static GarageAccessEntry player(String uuid, GarageAccessRole role) {
        return new GarageAccessEntry(PLAYER, uuid, role.id(), List.of());
    }

    private static String clean(String value, int max) {
        // Null becomes "", then trimmed and cut to at most max chars.
        String clean = value == null ? "" : value.trim();
        return clean.substring(0, Math.min(max, clean.length()));
    }
}
