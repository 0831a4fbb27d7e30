/*
 * Bridges garage permission checks to the optional permissions API through reflection. The lookup
 * happens once, in the CHECK initializer, and loads the class without initializing it. A
 * reflective failure during a call counts as a denial, and the default passed to the API is false.
 */
package net.zalvarex.tnadditions.garage;

import java.lang.reflect.Method;

import net.minecraft.class_1297;
import net.minecraft.class_3222;

/**
 * Optional Fabric Permissions API bridge. Operator level 2 always passes;
 * without a permissions provider every other check fails.
 */
public final class GarageServerPermissions {
    private static final Method CHECK = resolve();

    public static boolean check(class_3222 player, String node) {
        if (player.method_64475(2)) return true;
        if (CHECK == null) return false;
        try {
            return Boolean.TRUE.equals(CHECK.invoke(null, player, node, false));
        } catch (ReflectiveOperationException ignored) {
            return false;
        }
    }

    private static Method resolve() {
        try {
            Class<?> permissions = Class.forName(
                    "me.lucko.fabric.api.permissions.v0.Permissions",
                    false,
                    GarageServerPermissions.class.getClassLoader()
            );
            // Resolved against the entity type with a boolean default, matching the three-argument
            // static invoke in check.
            return permissions.getMethod("check", class_1297.class, String.class, boolean.class);
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    private GarageServerPermissions() {
    }
}
