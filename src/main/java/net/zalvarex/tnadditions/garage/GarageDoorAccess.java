/*
 * A saved owner and authorized list for one garage door position; the codec requires "owner" and
 * reads a missing "authorized" as empty.
 */
package net.zalvarex.tnadditions.garage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

/** Legacy per-position garage access: the owner's UUID string and the authorized UUID strings. */
public record GarageDoorAccess(String owner, List<String> authorized) {
    public static final Codec<GarageDoorAccess> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("owner").forGetter(GarageDoorAccess::owner),
            Codec.STRING.listOf().optionalFieldOf("authorized", List.of()).forGetter(GarageDoorAccess::authorized)
    ).apply(instance, GarageDoorAccess::new));

    public GarageDoorAccess {
        // A null list becomes empty, and any list is copied unmodifiable, so later changes to the
        // caller's list cannot reach a stored entry.
        authorized = List.copyOf(authorized == null ? List.of() : authorized);
    }
}
