/*
 * Holds the ownership of a garage: owner type (player or organization), owner id, display name and
 * a list of access entries. The constructor normalizes the type and truncates the strings.
 * Transfer and withEntries methods return copies that replace either the owner or the entries and
 * keep the other. migrateAuthorized turns a plain list of player ids into USER entries.
 */
package net.zalvarex.tnadditions.garage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public record GarageAccessPolicy(
        String ownerType,
        String ownerId,
        String ownerName,
        List<GarageAccessEntry> entries
) {
    public static final String PLAYER = "player";
    public static final String ORGANIZATION = "organization";
    public static final Codec<GarageAccessPolicy> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.optionalFieldOf("owner_type", PLAYER).forGetter(GarageAccessPolicy::ownerType),
            Codec.STRING.optionalFieldOf("owner_id", "").forGetter(GarageAccessPolicy::ownerId),
            Codec.STRING.optionalFieldOf("owner_name", "").forGetter(GarageAccessPolicy::ownerName),
            GarageAccessEntry.CODEC.listOf().optionalFieldOf("entries", List.of())
                    .forGetter(GarageAccessPolicy::entries)
    ).apply(instance, GarageAccessPolicy::new));

    public GarageAccessPolicy {
        // Any value other than "organization" (case-insensitive), including null, is stored as
        // player.
        ownerType = ORGANIZATION.equalsIgnoreCase(ownerType) ? ORGANIZATION : PLAYER;
        ownerId = clean(ownerId, 128);
        ownerName = clean(ownerName, 64);
        // A null list becomes empty, and the stored list is an unmodifiable copy.
        entries = List.copyOf(entries == null ? List.of() : entries);
    }

    public static GarageAccessPolicy player(UUID owner) {
        return new GarageAccessPolicy(PLAYER, owner.toString(), "", List.of());
    }

    public GarageAccessPolicy withEntries(List<GarageAccessEntry> values) {
        return new GarageAccessPolicy(ownerType, ownerId, ownerName, values);
    }

    /**
     * Both transfers keep the existing entries, so grants survive a change of owner.
     */
    public GarageAccessPolicy transferPlayer(UUID owner, String name) {
        return new GarageAccessPolicy(PLAYER, owner.toString(), name, entries);
    }

    public GarageAccessPolicy transferOrganization(String id, String name) {
        return new GarageAccessPolicy(ORGANIZATION, id, name, entries);
    }

    /**
     * Migrates only when there are no entries yet and the list has ids; otherwise returns this, so
     * once any entry exists later calls change nothing. Each id becomes a player entry with role
     * USER and is trimmed and truncated by GarageAccessEntry.
     */
    public GarageAccessPolicy migrateAuthorized(List<String> authorized) {
        if (entries.isEmpty() && authorized != null && !authorized.isEmpty()) {
            List<GarageAccessEntry> migrated = new ArrayList<>();
            authorized.forEach(uuid -> migrated.add(GarageAccessEntry.player(uuid, GarageAccessRole.USER)));
            return withEntries(migrated);
        }
        return this;
    }

    private static String clean(String value, int max) {
        String clean = value == null ? "" : value.trim();
        return clean.substring(0, Math.min(max, clean.length()));
    }
}
