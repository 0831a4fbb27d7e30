package net.zalvarex.tnadditions.config;

import com.google.gson.JsonObject;

import java.util.Locale;

/**
 * Who may use the road marking editor beyond operators and permission nodes. Loaded by
 * InfrastructureConfig from the "road_marking_permissions" section of its file.
 */
public final class RoadMarkingPermissionConfig {
    private static volatile String terraNexusInstitutionId = "";
    private static volatile boolean restrictToTerraNexusInstitution = false;
    // "operators", "deny", or anything else to allow everyone.
    private static volatile String fallbackAccess = "allow";

    static void load(JsonObject json) {
        // Each key is read on its own, so a malformed value keeps only its own default.
        terraNexusInstitutionId = string(json, "terranexus_institution_id", "");
        restrictToTerraNexusInstitution = InfrastructureConfig.bool(json, "restrict_to_terranexus_institution", false);
        fallbackAccess = string(json, "fallback_access", "allow").toLowerCase(Locale.ROOT);
    }

    private static String string(JsonObject json, String key, String fallback) {
        try {
            return json.has(key) ? json.get(key).getAsString().trim() : fallback;
        } catch (RuntimeException exception) {
            return fallback;
        }
    }

    static JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("terranexus_institution_id", terraNexusInstitutionId);
        json.addProperty("restrict_to_terranexus_institution", restrictToTerraNexusInstitution);
        json.addProperty("fallback_access", fallbackAccess);
        return json;
    }

    public static String terraNexusInstitutionId() {
        return terraNexusInstitutionId;
    }

    public static boolean restrictToTerraNexusInstitution() {
        return restrictToTerraNexusInstitution;
    }

    public static String fallbackAccess() {
        return fallbackAccess;
    }

    private RoadMarkingPermissionConfig() {
    }
}
