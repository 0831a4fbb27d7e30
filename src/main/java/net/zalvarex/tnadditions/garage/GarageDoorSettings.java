/*
 * Holds one garage door's saved configuration as an immutable record. CODEC reads and writes it,
 * with a default for every missing key. The compact constructor then normalizes every instance,
 * whether decoded or built in code: it clamps the numbers into fixed ranges and copies the legacy
 * owner and authorized list into the access policy. The create, with… and configured methods each
 * build a new record with some fields replaced. They all go back through the constructor, so the
 * same rules apply each time.
 */
package net.zalvarex.tnadditions.garage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.UUID;

public record GarageDoorSettings(
        String name,
        String owner,
        List<String> authorized,
        int animationStepTicks,
        double openingAngle,
        int autoCloseTicks,
        int remoteRadius,
        boolean showArea,
        String redstoneMode,
        boolean redstoneInverted,
        boolean enabled,
        long controlPosition,
        GarageAccessPolicy accessPolicy,
        GarageSafetySettings safety,
        boolean auditOpenClose
) {
    /**
     * Sentinel for "no control position linked", used as the codec default and by create.
     */
    public static final long NO_CONTROL = Long.MIN_VALUE;
    /**
     * A missing key decodes to the default shown here, and the result still passes through the
     * constructor. The default access policy has an empty owner id, so the constructor fills it
     * from the owner field.
     */
    public static final Codec<GarageDoorSettings> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.optionalFieldOf("name", "").forGetter(GarageDoorSettings::name),
            Codec.STRING.optionalFieldOf("owner", "").forGetter(GarageDoorSettings::owner),
            Codec.STRING.listOf().optionalFieldOf("authorized", List.of()).forGetter(GarageDoorSettings::authorized),
            Codec.INT.optionalFieldOf("animation_step_ticks", 2).forGetter(GarageDoorSettings::animationStepTicks),
            Codec.DOUBLE.optionalFieldOf("opening_angle", 90.0D).forGetter(GarageDoorSettings::openingAngle),
            Codec.INT.optionalFieldOf("auto_close_ticks", 0).forGetter(GarageDoorSettings::autoCloseTicks),
            Codec.INT.optionalFieldOf("remote_radius", 64).forGetter(GarageDoorSettings::remoteRadius),
            Codec.BOOL.optionalFieldOf("show_area", true).forGetter(GarageDoorSettings::showArea),
            Codec.STRING.optionalFieldOf("redstone_mode", "open_while_powered").forGetter(GarageDoorSettings::redstoneMode),
            Codec.BOOL.optionalFieldOf("redstone_inverted", false).forGetter(GarageDoorSettings::redstoneInverted),
            Codec.BOOL.optionalFieldOf("enabled", true).forGetter(GarageDoorSettings::enabled),
            Codec.LONG.optionalFieldOf("control_position", NO_CONTROL).forGetter(GarageDoorSettings::controlPosition),
            GarageAccessPolicy.CODEC.optionalFieldOf("access_policy", new GarageAccessPolicy("player", "", "", List.of())).forGetter(GarageDoorSettings::accessPolicy),
            GarageSafetySettings.CODEC.optionalFieldOf("safety", GarageSafetySettings.defaults()).forGetter(GarageDoorSettings::safety),
            Codec.BOOL.optionalFieldOf("audit_open_close", false).forGetter(GarageDoorSettings::auditOpenClose)
    ).apply(instance, GarageDoorSettings::new));

    /**
     * Order matters here: authorized is deduplicated before migrateAuthorized uses it, and the
     * access policy's null check comes before its owner id is read.
     */
    public GarageDoorSettings {
        name = clean(name, 64);
        owner = owner == null ? "" : owner;
        // distinct keeps the first occurrence in order, so ["a","b","a"] becomes ["a","b"];
        // List.copyOf then makes the list unmodifiable.
        authorized = List.copyOf(authorized == null ? List.of() : authorized.stream().distinct().toList());
        // Clamped to 2..20, so 0 becomes 2 and 40 becomes 20.
        animationStepTicks = Math.max(2, Math.min(20, animationStepTicks));
        openingAngle = Math.max(15.0D, Math.min(180.0D, openingAngle));
        // Clamped to 0..72,000 ticks, so a negative value becomes 0.
        autoCloseTicks = Math.max(0, Math.min(72_000, autoCloseTicks));
        // Clamped to 4..512, so a requested radius of 1000 is stored as 512.
        remoteRadius = Math.max(4, Math.min(512, remoteRadius));
        // The string is parsed to a mode and turned back into a string, so the stored value
        // matches the form the enum produces.
        redstoneMode = GarageRedstoneMode.parse(redstoneMode).method_15434();
        accessPolicy = accessPolicy == null ? new GarageAccessPolicy("player", owner, "", List.of()) : accessPolicy;
        // A policy with a blank owner id but a non-blank legacy owner is rebuilt as a "player"
        // policy for that owner, keeping its entries. This is the path taken by saved data without
        // an access_policy key.
        if (accessPolicy.ownerId().isBlank() && owner != null && !owner.isBlank()) {
            accessPolicy = new GarageAccessPolicy("player", owner, "", accessPolicy.entries());
        }
        // Runs on every construction, so the legacy authorized names are always merged into the
        // policy.
        accessPolicy = accessPolicy.migrateAuthorized(authorized);
        safety = safety == null ? GarageSafetySettings.defaults() : safety;
    }

    /**
     * Starts from the codec's default values; the given radius is still clamped to 4..512.
     */
    public static GarageDoorSettings create(UUID owner, int remoteRadius) {
        return new GarageDoorSettings("", owner.toString(), List.of(), 2, 90.0D, 0, remoteRadius, true,
                GarageRedstoneMode.OPEN_WHILE_POWERED.method_15434(), false, true, NO_CONTROL,
                GarageAccessPolicy.player(owner), GarageSafetySettings.defaults(), false);
    }

    /**
     * Checks only the legacy owner string and authorized list, comparing against the UUID's string
     * form; the access policy is not consulted.
     */
    public boolean permits(UUID player) {
        String id = player.toString();
        return this.owner.equals(id) || this.authorized.contains(id);
    }

    /**
     * Parsed from the stored string on each call rather than cached.
     */
    public GarageRedstoneMode redstone() {
        return GarageRedstoneMode.parse(this.redstoneMode);
    }

    public GarageDoorSettings withEnabled(boolean value) {
        return new GarageDoorSettings(this.name, this.owner, this.authorized, this.animationStepTicks, this.openingAngle,
                this.autoCloseTicks, this.remoteRadius, this.showArea, this.redstoneMode, this.redstoneInverted, value,
                this.controlPosition, this.accessPolicy, this.safety, this.auditOpenClose);
    }

    public GarageDoorSettings withControl(long position) {
        return new GarageDoorSettings(this.name, this.owner, this.authorized, this.animationStepTicks, this.openingAngle,
                this.autoCloseTicks, this.remoteRadius, this.showArea, this.redstoneMode, this.redstoneInverted, this.enabled,
                position, this.accessPolicy, this.safety, this.auditOpenClose);
    }

    /**
     * The new list is merged into the current policy here and again by the constructor.
     */
    public GarageDoorSettings withAuthorized(List<String> values) {
        return new GarageDoorSettings(this.name, this.owner, values, this.animationStepTicks, this.openingAngle,
                this.autoCloseTicks, this.remoteRadius, this.showArea, this.redstoneMode, this.redstoneInverted, this.enabled,
                this.controlPosition, this.accessPolicy.migrateAuthorized(values), this.safety, this.auditOpenClose);
    }

    /**
     * Every replaced value is still clamped by the constructor, and the name is trimmed and cut to
     * 64 characters. Owner, authorized list, policy, safety and control position are kept.
     */
    public GarageDoorSettings configured(String name, int animationStepTicks, double openingAngle, int autoCloseTicks,
            int remoteRadius, boolean showArea, GarageRedstoneMode redstoneMode, boolean redstoneInverted, boolean enabled) {
        return new GarageDoorSettings(name, this.owner, this.authorized, animationStepTicks, openingAngle, autoCloseTicks,
                remoteRadius, showArea, redstoneMode.method_15434(), redstoneInverted, enabled, this.controlPosition,
                this.accessPolicy, this.safety, this.auditOpenClose);
    }

    /**
     * Updates the legacy owner string and passes the owner to transferPlayer with an empty second
     * argument, so both ownership records change together.
     */
    public GarageDoorSettings withOwner(UUID owner) {
        return new GarageDoorSettings(this.name, owner.toString(), this.authorized, this.animationStepTicks,
                this.openingAngle, this.autoCloseTicks, this.remoteRadius, this.showArea, this.redstoneMode,
                this.redstoneInverted, this.enabled, this.controlPosition, this.accessPolicy.transferPlayer(owner, ""),
                this.safety, this.auditOpenClose);
    }

    public GarageDoorSettings withAccessPolicy(GarageAccessPolicy value) {
        // The legacy owner follows the policy only when the policy's owner type is "player"; for
        // other types the old owner string is kept.
        String legacyOwner = "player".equals(value.ownerType()) ? value.ownerId() : this.owner;
        return new GarageDoorSettings(this.name, legacyOwner, this.authorized, this.animationStepTicks, this.openingAngle,
                this.autoCloseTicks, this.remoteRadius, this.showArea, this.redstoneMode, this.redstoneInverted,
                this.enabled, this.controlPosition, value, this.safety, this.auditOpenClose);
    }

    public GarageDoorSettings withSafety(GarageSafetySettings value) {
        return new GarageDoorSettings(this.name, this.owner, this.authorized, this.animationStepTicks, this.openingAngle,
                this.autoCloseTicks, this.remoteRadius, this.showArea, this.redstoneMode, this.redstoneInverted,
                this.enabled, this.controlPosition, this.accessPolicy, value, this.auditOpenClose);
    }

    public GarageDoorSettings withAuditOpenClose(boolean value) {
        return new GarageDoorSettings(this.name, this.owner, this.authorized, this.animationStepTicks, this.openingAngle,
                this.autoCloseTicks, this.remoteRadius, this.showArea, this.redstoneMode, this.redstoneInverted,
                this.enabled, this.controlPosition, this.accessPolicy, this.safety, value);
    }

    /**
     * Null becomes "" and surrounding spaces are trimmed before truncating, so "  Garage  "
     * becomes "Garage" and a 70-character name keeps its first 64.
     */
    private static String clean(String value, int max) {
        String clean = value == null ? "" : value.trim();
        return clean.substring(0, Math.min(max, clean.length()));
    }
}
