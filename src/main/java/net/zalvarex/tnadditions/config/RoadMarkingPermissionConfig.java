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
        terraNexusInstitutionId = "";
        restrictToTerraNexusInstitution = false;
        fallbackAccess = "allow";
        try {
            if (json.has("terranexus_institution_id")) {
                terraNexusInstitutionId = json.get("terranexus_institution_id").getAsString().trim();
            }
            if (json.has("restrict_to_terranexus_institution")) {
                restrictToTerraNexusInstitution = json.get("restrict_to_terranexus_institution").getAsBoolean();
            }
            if (json.has("fallback_access")) {
                fallbackAccess = json.get("fallback_access").getAsString().trim().toLowerCase(Locale.ROOT);
            }
        } catch (RuntimeException ignored) {
            // A malformed value keeps the defaults for the keys not yet read.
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
