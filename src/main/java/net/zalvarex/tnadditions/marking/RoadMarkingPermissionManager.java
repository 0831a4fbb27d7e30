/*
 * Decides whether a player may place, edit or remove road markings, and wears down the editor item
 * after use. may() always requires the editor in one hand. It then grants access through
 * method_64475(2), administrator status or any of several permission nodes. Failing those, a
 * configured, existing institution makes membership the final answer. Otherwise the configured
 * fallback mode decides.
 */
package net.zalvarex.tnadditions.marking;

import java.util.Locale;

import net.zalvarex.tnadditions.config.RoadMarkingPermissionConfig;
import net.zalvarex.tnadditions.garage.GarageServerPermissions;
import net.zalvarex.tnadditions.garage.GarageTerraNexusIntegration;
import net.zalvarex.tnadditions.item.ModItems;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

/** Decides whether a player holding the editor may place, edit or remove road markings. */
public final class RoadMarkingPermissionManager {
    public enum Action { PLACE, EDIT, REMOVE }

    public static boolean may(class_3222 player, Action action) {
        if (player == null || editorStack(player).method_7960()) return false;
        // For example, EDIT becomes "roadmarking.edit"; Locale.ROOT keeps the lowercasing
        // independent of the server locale.
        String node = "roadmarking." + action.name().toLowerCase(Locale.ROOT);
        if (player.method_64475(2)
                || GarageTerraNexusIntegration.isAdministrator(player)
                || GarageServerPermissions.check(player, "roadmarking.admin")
                || GarageServerPermissions.check(player, "roadmarking.bypass")
                || GarageServerPermissions.check(player, "roadmarking.use")
                || GarageServerPermissions.check(player, node)) {
            return true;
        }
        String institution = RoadMarkingPermissionConfig.terraNexusInstitutionId();
        // All four conditions must hold; when they do, the membership result is returned and the
        // fallback below is never reached.
        if (GarageTerraNexusIntegration.available()
                && RoadMarkingPermissionConfig.restrictToTerraNexusInstitution()
                && !institution.isBlank()
                && GarageTerraNexusIntegration.institutionExists(player.method_5682(), institution)) {
            return GarageTerraNexusIntegration.isInstitutionMember(player, institution);
        }
        // Any value other than "operators" or "deny", including an unrecognised one, grants
        // access.
        return switch (RoadMarkingPermissionConfig.fallbackAccess()) {
            case "operators" -> player.method_64475(2);
            case "deny" -> false;
            default -> true;
        };
    }

    public static void consumeDurability(class_3222 player) {
        // No wear is applied when the player's abilities flag field_7477 is set.
        if (player == null || player.method_31549().field_7477) return;
        class_1799 editor = editorStack(player);
        if (editor.method_7960()) return;
        // Applies one point of damage with an empty break callback.
        editor.method_7956(1, player.method_51469(), player, stack -> {});
    }

    public static class_1799 editorStack(class_3222 player) {
        // The method_6047 hand is checked first, so it wins when both hands hold an editor; the
        // empty stack is returned when neither does, and callers test it with method_7960.
        if (player.method_6047().method_31574(ModItems.ROAD_MARKING_EDITOR)) return player.method_6047();
        if (player.method_6079().method_31574(ModItems.ROAD_MARKING_EDITOR)) return player.method_6079();
        return class_1799.field_8037;
    }

    private RoadMarkingPermissionManager() {}
}
