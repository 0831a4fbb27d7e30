/*
 * Writes one-line garage audit entries to the mod's shared logger, all through record. operation
 * logs only when the door's settings enable open/close auditing. administrativeOverride logs only
 * when an actor with override rights acts on a door they do not own.
 */
package net.zalvarex.tnadditions.garage;

import net.zalvarex.tnadditions.TerraNexusAdditions;
import net.minecraft.class_3222;

public final class GarageAuditLogger {
    private GarageAuditLogger() {
    }

    /**
     * A null actor is logged as automation with the name server, and a null door prints - for id
     * and dimension, so events without a player or door still give a full key=value line.
     */
    public static void record(String action, DynamicGarageDoor door, class_3222 actor, String details) {
        String actorId = actor == null ? "automation" : actor.method_5845();
        String actorName = actor == null ? "server" : actor.method_7334().getName();
        TerraNexusAdditions.LOGGER.info(
                "garage_audit action={} door={} dimension={} actor={} actor_name={} details={}",
                action,
                door == null ? "-" : door.id(),
                door == null ? "-" : door.dimension(),
                actorId,
                actorName,
                sanitize(details));
    }

    public static void operation(String action, DynamicGarageDoor door, class_3222 actor, String details) {
        // A null door is skipped here rather than logged with placeholders.
        if (door != null && door.settings().auditOpenClose()) {
            record(action, door, actor, details);
        }
    }

    public static void administrativeOverride(
            DynamicGarageDoor door,
            class_3222 actor,
            String operation) {
        // The null check runs first so the permission checks never receive a null actor, and
        // owners using override rights on their own door are not logged.
        if (actor != null
                && GaragePermissionManager.isAdministrativeOverride(actor)
                && !GaragePermissionManager.isOwner(actor, door)) {
            record("admin_override", door, actor, "operation=" + operation);
        }
    }

    private static String sanitize(String value) {
        // Line breaks become spaces so each event stays on one log line, and null becomes an empty
        // string.
        return value == null ? "" : value.replace('\n', ' ').replace('\r', ' ');
    }
}
