/*
 * Keeps every dynamic garage door in one server-wide class_18 instance, stored as a map from a
 * random UUID string to its door and saved through a codec of that map. Callers find doors by id,
 * by controller position or by a contained block. They then go through permission-checked
 * mutators: create, toggle, configure, grant, transfer, bind and remove. Each mutator swaps the
 * door entry for a copy built by its with-methods, calls method_80, and usually logs to
 * GarageAuditLogger and broadcasts through GarageNetworking. tick moves each door's progress one
 * step at a time toward its open or closed target, runs auto-close retries, and disables a closed
 * door whose blocks no longer match its snapshots. Opening takes the captured blocks out of the
 * world at once, and restore puts them back only when closing progress reaches zero.
 */
package net.zalvarex.tnadditions.garage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.zalvarex.tnadditions.block.ModBlocks;
import net.zalvarex.tnadditions.block.entity.GarageControlUnitBlockEntity;
import net.zalvarex.tnadditions.config.InfrastructureConfig;
import net.zalvarex.tnadditions.item.GarageCreationToolItem;
import net.minecraft.class_10741;
import net.minecraft.class_1303;
import net.minecraft.class_1542;
import net.minecraft.class_18;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4284;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

public final class DynamicGarageState extends class_18 {
    /**
     * Only the door map is stored, under "doors". A missing field decodes to an empty map, which
     * the private constructor then copies.
     */
    private static final Codec<DynamicGarageState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.unboundedMap(Codec.STRING, DynamicGarageDoor.CODEC)
                    .optionalFieldOf("doors", Map.of())
                    .forGetter(state -> state.doors)
    ).apply(instance, DynamicGarageState::new));
    /**
     * Binds the save name, the no-argument constructor for a fresh state, and CODEC, so that get
     * can load the existing instance or create one.
     */
    private static final class_10741<DynamicGarageState> TYPE = new class_10741<>(
            "tnadditions_dynamic_garages",
            DynamicGarageState::new,
            CODEC,
            class_4284.field_19212
    );

    /**
     * Door id to door, in insertion order. Entries are replaced rather than edited, so a door
     * object a caller holds can be stale. This is why most mutators fetch the door again by id
     * before acting.
     */
    private final Map<String, DynamicGarageDoor> doors;

    public DynamicGarageState() {
        this(new LinkedHashMap<>());
    }

    private DynamicGarageState(Map<String, DynamicGarageDoor> doors) {
        // The copy makes the map writable even when CODEC supplies its Map.of() default, which
        // would reject put.
        this.doors = new LinkedHashMap<>(doors);
    }

    /**
     * Always reads from the storage of server.method_30002(), so doors of every dimension share
     * this one map. Each door carries its own dimension string.
     */
    public static DynamicGarageState get(MinecraftServer server) {
        return server.method_30002().method_17983().method_17924(TYPE);
    }

    public Collection<DynamicGarageDoor> doors() {
        // Returns a copy, so callers can keep iterating while mutators replace entries.
        return List.copyOf(this.doors.values());
    }

    public DynamicGarageDoor door(String id) {
        return this.doors.get(id);
    }

    /**
     * First asks a GarageControlUnitBlockEntity at pos for its linked ids, in the controller's
     * order, and returns the first one that is stored and in this dimension. Failing that, it
     * returns the first door whose settings record pos as the primary control position, or null.
     */
    public DynamicGarageDoor doorByControl(class_3218 world, class_2338 pos) {
        if (world.method_8321(pos) instanceof GarageControlUnitBlockEntity controller) {
            for (String id : controller.doorIds()) {
                DynamicGarageDoor door = this.doors.get(id);
                if (door != null && door.dimension().equals(world.method_27983().method_29177().toString())) return door;
            }
        }
        String dimension = world.method_27983().method_29177().toString();
        return this.doors.values().stream()
                .filter(door -> door.dimension().equals(dimension) && door.settings().controlPosition() == pos.method_10063())
                .findFirst()
                .orElse(null);
    }

    /**
     * Returns the first door, in insertion order, in this dimension whose contains(pos) holds.
     * create and configure refuse overlapping boxes within a dimension, so the doors they make
     * never compete for one position.
     */
    public DynamicGarageDoor doorAt(class_3218 world, class_2338 pos) {
        String dimension = world.method_27983().method_29177().toString();
        return this.doors.values().stream()
                .filter(door -> door.dimension().equals(dimension) && door.contains(pos))
                .findFirst()
                .orElse(null);
    }

    /**
     * CONFIGURE permission is enough on its own. Otherwise only a door with an owner placeholder
     * can be claimed. The GarageAccessState record at door.min() must name the player as owner, or
     * the player must pass method_64475(2). On success, the owner and authorized list are copied
     * from that record into the door and saved, so this check writes state.
     */
    public boolean mayManage(class_3222 player, DynamicGarageDoor door) {
        if (door == null) return false;
        if (GaragePermissionManager.has(player, door, GaragePermission.CONFIGURE)) return true;
        if (!isLegacyOwnerPlaceholder(door.settings().owner())) return false;
        class_3218 world = player.method_5682().method_3847(class_5321.method_29179(class_7924.field_41223, class_2960.method_60654(door.dimension())));
        if (world == null) return false;
        GarageDoorAccess access = GarageAccessState.get(player.method_5682()).get(world, door.min());
        if (access == null || !(access.owner().equals(player.method_5845()) || player.method_64475(2)))
            return false;
        GarageDoorSettings migrated = door.settings();
        try {
            // A record owner that is not a UUID string throws here. In that case the player doing
            // the check becomes the owner instead.
            migrated = migrated.withOwner(UUID.fromString(access.owner()));
        } catch (IllegalArgumentException ignored) {
            migrated = migrated.withOwner(player.method_5667());
        }
        migrated = migrated.withAuthorized(access.authorized());
        this.doors.put(door.id(), door.withSettings(migrated));
        this.method_80();
        return true;
    }

    /**
     * Either OPEN or CLOSE is enough. Like hasPermission, this can write a copied owner into a
     * placeholder door.
     */
    public boolean permits(class_3222 player, DynamicGarageDoor door) {
        return hasPermission(player, door, GaragePermission.OPEN) || hasPermission(player, door, GaragePermission.CLOSE);
    }

    /**
     * Has the same placeholder fallback as mayManage, but without the method_64475 route. The
     * record's owner gets the door rewritten with that owner and is granted any permission. An
     * authorized non-owner only gets VIEW, OPEN or CLOSE, and nothing is saved for them.
     */
    public boolean hasPermission(class_3222 player, DynamicGarageDoor door, GaragePermission permission) {
        if (GaragePermissionManager.has(player, door, permission)) return true;
        if (door == null || !isLegacyOwnerPlaceholder(door.settings().owner())) return false;
        class_3218 world = player.method_5682().method_3847(class_5321.method_29179(class_7924.field_41223, class_2960.method_60654(door.dimension())));
        if (world == null) return false;
        GarageDoorAccess access = GarageAccessState.get(player.method_5682()).get(world, door.min());
        if (access == null) return false;
        boolean owner = access.owner().equals(player.method_5845());
        if (owner) {
            GarageDoorSettings migrated;
            try {
                migrated = door.settings().withOwner(UUID.fromString(access.owner())).withAuthorized(access.authorized());
            } catch (IllegalArgumentException exception) {
                migrated = door.settings().withOwner(player.method_5667()).withAuthorized(access.authorized());
            }
            this.doors.put(door.id(), door.withSettings(migrated));
            this.method_80();
            return true;
        }
        return (permission == GaragePermission.VIEW || permission == GaragePermission.OPEN || permission == GaragePermission.CLOSE)
                && access.authorized().contains(player.method_5845());
    }

    /**
     * True when the inclusive box from min to max holds more blocks than the configured limit.
     * The cast on the first factor makes the whole product long, so large sides cannot overflow
     * int. For (0,64,0) to (3,66,1) the volume is 4*3*2 = 24.
     */
    public static boolean overBlockLimit(class_2338 min, class_2338 max) {
        return (long) (max.method_10263() - min.method_10263() + 1)
                * (max.method_10264() - min.method_10264() + 1)
                * (max.method_10260() - min.method_10260() + 1) > InfrastructureConfig.maximumGarageBlocks();
    }

    /**
     * The two raw corners are sorted per axis, so selection order does not matter. For example,
     * (5,70,2) and (3,64,9) give min (3,64,2) and max (5,70,9). Returns null when the box is over
     * the block limit, overlaps a door in the same dimension, or capture yields nothing.
     */
    public DynamicGarageDoor create(class_3218 world, class_2338 firstRaw, class_2338 secondRaw,
                                    GarageOpeningMode mode, class_2350 direction, class_3222 owner) {
        class_2338 min = new class_2338(Math.min(firstRaw.method_10263(), secondRaw.method_10263()), Math.min(firstRaw.method_10264(), secondRaw.method_10264()), Math.min(firstRaw.method_10260(), secondRaw.method_10260()));
        class_2338 max = new class_2338(Math.max(firstRaw.method_10263(), secondRaw.method_10263()), Math.max(firstRaw.method_10264(), secondRaw.method_10264()), Math.max(firstRaw.method_10260(), secondRaw.method_10260()));
        if (overBlockLimit(min, max)) return null;
        String dimension = world.method_27983().method_29177().toString();
        if (this.doors.values().stream().anyMatch(door -> door.dimension().equals(dimension) && boxesOverlap(min, max, door.min(), door.max())))
            return null;
        // capture returns an empty list both for a box with nothing to keep and for a box holding
        // a block entity or a block with a negative method_26214 value. Both cases are refused.
        List<GarageBlockSnapshot> blocks = capture(world, min, max);
        if (blocks.isEmpty()) return null;
        // A fresh random id. Existing keys are not checked.
        String id = UUID.randomUUID().toString();
        // The door starts closed at progress 0. Its auto-close time is -1, which tick treats as
        // not yet armed, and its retry count is 0.
        DynamicGarageDoor door = new DynamicGarageDoor(
                id, dimension, min.method_10063(), max.method_10063(), mode.method_15434(), direction.method_15434(), false,
                0, blocks,
                GarageDoorSettings.create(owner.method_5667(), InfrastructureConfig.garageRemoteRange()).withAuditOpenClose(InfrastructureConfig.garageAuditOpenClose()), -1L, 0
        );
        this.doors.put(id, door);
        this.method_80();
        GarageAuditLogger.record("created", door, owner, "blocks=" + blocks.size());
        GarageNetworking.broadcast(world);
        return door;
    }

    /**
     * The stored door decides the action: if it is open, CLOSE is needed and the target is closed;
     * otherwise OPEN is needed and the target is open.
     */
    public boolean toggle(class_3218 world, DynamicGarageDoor door, class_3222 player) {
        if (door == null) return false;
        DynamicGarageDoor current = this.doors.get(door.id());
        GaragePermission needed = current != null && current.open() ? GaragePermission.CLOSE : GaragePermission.OPEN;
        if (!hasPermission(player, current, needed)) return false;
        GarageAuditLogger.administrativeOverride(current, player, needed.id());
        return setTarget(world, current, !current.open(), player);
    }

    /**
     * Has no permission check, because it serves controller and redstone paths. A door that is not
     * stored reaches setTarget as null, which returns false.
     */
    public boolean toggleFromController(class_3218 world, DynamicGarageDoor door) {
        DynamicGarageDoor current = door == null ? null : this.doors.get(door.id());
        return setTarget(world, current, current != null && !current.open(), null);
    }

    /**
     * Returns false for a missing or disabled door, and true with no effect when the door is
     * already at the target. Only the open flag flips here. progress stays put, and tick walks it
     * one step per animation interval. Closing is refused while closeObstructed holds, with an
     * action-bar message when a player is given.
     */
    public boolean setTarget(class_3218 world, DynamicGarageDoor current, boolean open, class_3222 feedbackPlayer) {
        if (current == null || !current.settings().enabled()) return false;
        if (current.open() == open) return true;
        List<GarageBlockSnapshot> snapshots = current.blocks();
        // Only a fully closed door still has its blocks in the world. If any block differs from
        // its snapshot, the door is disabled instead of opened. Reopening mid-close skips this,
        // because the blocks were already removed.
        if (open && current.progress() == 0) {
            if (!matchesSnapshots(world, snapshots)) {
                disable(current);
                return false;
            }
            // All captured positions are cleared in one pass, and tick then animates progress from
            // there.
            for (GarageBlockSnapshot snapshot : snapshots)
                world.method_8652(snapshot.pos(), class_2246.field_10124.method_9564(), 2 | 16);
        } else if (!open && closeObstructed(world, current)) {
            if (feedbackPlayer != null) feedbackPlayer.method_7353(
                    class_2561.method_43471("message.terranexus.garage.obstructed"), true);
            return false;
        }
        // Any auto-close timer is reset to not-armed with zero retries, so tick arms a fresh one
        // once the door is fully open again.
        DynamicGarageDoor updated = current.withMotion(open, current.progress(), snapshots).withAutoClose(-1L, 0);
        this.doors.put(current.id(), updated);
        // Sent back to closed before its first step, the door has nothing left to animate.
        if (!open && updated.progress() == 0) restore(world.method_8503(), updated);
        this.method_80();
        GarageAuditLogger.operation(open ? "opened" : "closed", updated, feedbackPlayer, "target_changed");
        GarageNetworking.broadcast(world);
        return true;
    }

    /**
     * Requires an administrative override. A disabled door is re-enabled first, because setTarget
     * refuses disabled doors. The snapshot and obstruction checks still apply, so a mismatch
     * disables the door again. The force is logged even when setTarget then returns false.
     */
    public boolean forceTarget(class_3218 world, DynamicGarageDoor door, boolean open, class_3222 administrator) {
        DynamicGarageDoor current = door == null ? null : this.doors.get(door.id());
        if (current == null || !GaragePermissionManager.isAdministrativeOverride(administrator)) return false;
        if (!current.settings().enabled()) {
            current = current.withSettings(current.settings().withEnabled(true));
            this.doors.put(current.id(), current);
        }
        GarageAuditLogger.record(open ? "force_opened" : "force_closed", current, administrator, "admin_override");
        return setTarget(world, current, open, administrator);
    }

    /**
     * The entry is dropped first. A captured position is then cleared only when it holds the
     * anchor block or still equals its snapshot, so blocks placed there later stay. Controller
     * links and tool selections naming this id are removed afterwards.
     */
    public boolean remove(class_3218 world, DynamicGarageDoor door, class_3222 player) {
        DynamicGarageDoor current = door == null ? null : this.doors.get(door.id());
        if (current == null || !GaragePermissionManager.has(player, current, GaragePermission.REMOVE)) return false;
        this.doors.remove(current.id());
        for (GarageBlockSnapshot snapshot : current.blocks()) {
            class_2680 actual = world.method_8320(snapshot.pos());
            if (actual.method_27852(ModBlocks.GARAGE_DOOR_ANCHOR) || actual.equals(snapshot.state()))
                world.method_8652(snapshot.pos(), class_2246.field_10124.method_9564(), 2 | 16);
        }
        GarageControlUnitBlockEntity.removeDoorReferences(current.id());
        GarageCreationToolItem.clearDoorSelection(current.id());
        this.method_80();
        GarageAuditLogger.record("removed", current, player, GaragePermissionManager.isAdministrativeOverride(player) ? "admin_override" : "owner");
        GarageAuditLogger.administrativeOverride(current, player, "remove");
        GarageNetworking.broadcast(world);
        return true;
    }

    /**
     * Adds or removes a plain player entry with role USER, and refuses to target the policy owner.
     * On allow, the && means add runs only when no player entry for the target exists, so granting
     * twice returns false the second time. On revoke, false means there was nothing to remove.
     * Nothing is saved when the result is false.
     */
    public boolean grant(DynamicGarageDoor door, class_3222 actor, UUID target, boolean allow) {
        DynamicGarageDoor current = door == null ? null : this.doors.get(door.id());
        if (current == null || !GaragePermissionManager.has(actor, current, GaragePermission.MANAGE_USERS)
                || GaragePermissionManager.effectivePolicy(current.settings()).ownerId().equals(target.toString())) return false;
        GarageAccessPolicy policy = GaragePermissionManager.effectivePolicy(current.settings());
        List<GarageAccessEntry> values = new ArrayList<>(policy.entries());
        boolean changed = allow
                ? values.stream().noneMatch(entry -> entry.subjectType().equals("player") && entry.subjectId().equals(target.toString()))
                && values.add(GarageAccessEntry.player(target.toString(), GarageAccessRole.USER))
                : values.removeIf(entry -> entry.subjectType().equals("player") && entry.subjectId().equals(target.toString()));
        if (!changed) return false;
        this.doors.put(current.id(), current.withSettings(current.settings()
                .withAccessPolicy(policy.withEntries(values))));
        this.method_80();
        GarageAuditLogger.record(allow ? "player_granted" : "player_revoked", current, actor, "target=" + target);
        GarageAuditLogger.administrativeOverride(current, actor, "manage_users");
        return true;
    }

    /**
     * A "player" subject needs MANAGE_USERS, and any other type needs MANAGE_GROUPS. Any entry
     * with the same type and an id that matches ignoring case is removed first, so allow replaces
     * an existing role. Unlike grant, this writes and returns true even when nothing changed.
     */
    public boolean setAccess(DynamicGarageDoor door, class_3222 actor, GarageAccessEntry entry, boolean allow) {
        DynamicGarageDoor current = door == null ? null : this.doors.get(door.id());
        GaragePermission needed = "player".equals(entry.subjectType()) ? GaragePermission.MANAGE_USERS : GaragePermission.MANAGE_GROUPS;
        if (current == null || entry.subjectId().isBlank() || !GaragePermissionManager.has(actor, current, needed)) return false;
        GarageAccessPolicy policy = GaragePermissionManager.effectivePolicy(current.settings());
        List<GarageAccessEntry> entries = new ArrayList<>(policy.entries());
        entries.removeIf(existing -> existing.subjectType().equals(entry.subjectType())
                && existing.subjectId().equalsIgnoreCase(entry.subjectId()));
        if (allow) entries.add(entry);
        this.doors.put(current.id(), current.withSettings(current.settings().withAccessPolicy(policy.withEntries(entries))));
        this.method_80();
        GarageAuditLogger.record(allow ? "access_granted" : "access_revoked", current, actor,
                "subject=" + entry.subjectType() + ":" + entry.subjectId() + ",role=" + entry.role());
        GarageAuditLogger.administrativeOverride(current, actor, needed.id());
        return true;
    }

    /**
     * Sets the new owner both in the access policy and in the settings owner field, so both views
     * of ownership agree.
     */
    public boolean transferToPlayer(DynamicGarageDoor door, class_3222 actor, UUID target, String name) {
        DynamicGarageDoor current = door == null ? null : this.doors.get(door.id());
        if (current == null || !GaragePermissionManager.has(actor, current, GaragePermission.TRANSFER)) return false;
        GarageAccessPolicy policy = GaragePermissionManager.effectivePolicy(current.settings()).transferPlayer(target, name);
        this.doors.put(current.id(), current.withSettings(current.settings().withAccessPolicy(policy)
                .withOwner(target)));
        this.method_80();
        GarageAuditLogger.record("ownership_transferred", current, actor, "player=" + target);
        GarageAuditLogger.administrativeOverride(current, actor, "transfer");
        return true;
    }

    /**
     * The institution must exist according to GarageTerraNexusIntegration. Only the policy
     * changes, and the settings owner field keeps its old value.
     */
    public boolean transferToOrganization(DynamicGarageDoor door, class_3222 actor, String institutionId, String name) {
        DynamicGarageDoor current = door == null ? null : this.doors.get(door.id());
        if (current == null || !GaragePermissionManager.has(actor, current, GaragePermission.TRANSFER)
                || !GarageTerraNexusIntegration.institutionExists(actor.method_5682(), institutionId)) return false;
        GarageAccessPolicy policy = GaragePermissionManager.effectivePolicy(current.settings()).transferOrganization(institutionId, name);
        this.doors.put(current.id(), current.withSettings(current.settings().withAccessPolicy(policy)));
        this.method_80();
        GarageAuditLogger.record("ownership_transferred", current, actor, "organization=" + institutionId);
        GarageAuditLogger.administrativeOverride(current, actor, "transfer");
        return true;
    }

    /**
     * Only a door that is closed and at progress 0 can be reconfigured. The new snapshots are
     * recaptured from the world, and only a closed door still has its blocks in place.
     */
    public boolean configure(class_3218 world, DynamicGarageDoor door, class_3222 actor, class_2338 min, class_2338 max,
                             GarageOpeningMode mode, class_2350 direction, GarageDoorSettings settings) {
        DynamicGarageDoor current = door == null ? null : this.doors.get(door.id());
        if (current == null || !GaragePermissionManager.has(actor, current, GaragePermission.CONFIGURE)
                || current.progress() != 0 || current.open()) return false;
        // min and max are used as given here, not sorted. A box inverted on any axis is refused.
        if (max.method_10263() < min.method_10263() || max.method_10264() < min.method_10264()
                || max.method_10260() < min.method_10260() || overBlockLimit(min, max)) return false;
        // The door's own id is excluded, so it can be resized over its old box.
        if (this.doors.values().stream().anyMatch(other -> !other.id().equals(current.id())
                && other.dimension().equals(current.dimension())
                && boxesOverlap(min, max, other.min(), other.max()))) return false;
        // Whatever non-skipped blocks the new box holds now become the door's blocks.
        List<GarageBlockSnapshot> snapshots = capture(world, min, max);
        if (snapshots.isEmpty()) return false;
        // The owner always comes from the stored door, so settings passed in cannot change
        // ownership. A non-UUID stored owner falls back to the actor; an organisation owner stays.
        GarageDoorSettings owned = settings;
        try {
            owned = owned.withOwner(UUID.fromString(current.settings().owner()));
        } catch (IllegalArgumentException ignored) {
            owned = owned.withOwner(actor.method_5667());
        }
        GarageAccessPolicy stored = current.settings().accessPolicy();
        // An organisation owner from the stored policy is carried over, which overrides any owner
        // in the policy passed in.
        if (GarageAccessPolicy.ORGANIZATION.equals(stored.ownerType()))
            owned = owned.withAccessPolicy(owned.accessPolicy().transferOrganization(stored.ownerId(), stored.ownerName()));
        this.doors.put(current.id(), current.withConfiguration(
                min.method_10063(), max.method_10063(), mode.method_15434(),
                direction.method_15434(), snapshots, owned));
        this.method_80();
        // The log gets the newly stored door, while administrativeOverride gets the pre-change
        // one.
        GarageAuditLogger.record("configured", this.doors.get(current.id()), actor, "mode=" + mode.method_15434());
        GarageAuditLogger.administrativeOverride(current, actor, "configure");
        GarageNetworking.broadcast(world);
        return true;
    }

    /**
     * Requires LINK_DOORS on the door and then on the controller's own policy, checked after
     * initializeOwner with the actor. A controller with no doors yet first takes on the door's
     * effective policy. The first controller linked becomes the primary control position, since
     * Long.MIN_VALUE means none. Linking also enables the door.
     */
    public boolean bindControl(DynamicGarageDoor door, class_3222 actor, class_2338 controlPos) {
        DynamicGarageDoor current = door == null ? null : this.doors.get(door.id());
        if (current == null || !GaragePermissionManager.has(actor, current, GaragePermission.LINK_DOORS)) return false;
        if (!(actor.method_51469().method_8321(controlPos) instanceof GarageControlUnitBlockEntity controller)) return false;
        controller.initializeOwner(actor.method_5667(), actor.method_7334().getName());
        if (!GaragePermissionManager.has(actor, controller.accessPolicy(), GaragePermission.LINK_DOORS)) return false;
        if (controller.doorIds().isEmpty()) controller.setAccessPolicy(GaragePermissionManager.effectivePolicy(current.settings()));
        if (!controller.addDoor(current.id())) return false;
        long primary = current.settings().controlPosition() == Long.MIN_VALUE ? controlPos.method_10063() : current.settings().controlPosition();
        this.doors.put(current.id(), current.withSettings(current.settings().withControl(primary).withEnabled(true)));
        this.method_80();
        GarageAuditLogger.record("controller_linked", current, actor, "control=" + controlPos.method_23854());
        GarageAuditLogger.administrativeOverride(current, actor, "link_doors");
        return true;
    }

    /**
     * Unsets the primary control for every door in this world that points at controlPos.
     * Controllers' own door lists are left alone. The loop runs over a copy while writing back
     * into the map. Saving happens only when something changed.
     */
    public void controlRemoved(class_3218 world, class_2338 controlPos) {
        boolean changed = false;
        for (DynamicGarageDoor current : new ArrayList<>(this.doors.values())) {
            if (!current.dimension().equals(world.method_27983().method_29177().toString())
                    || current.settings().controlPosition() != controlPos.method_10063()) continue;
            this.doors.put(current.id(), current.withSettings(current.settings().withControl(Long.MIN_VALUE)));
            changed = true;
        }
        if (changed) this.method_80();
    }

    /**
     * Inversion is applied to both the current and the previous level, so edges are found after
     * inversion. For example, an inverted input going from powered to unpowered gives effective
     * values false then true, which is a rising edge. OPEN_WHILE_POWERED follows the level on
     * every call, and the other modes act only on a rising edge. No permission is checked.
     */
    public void handleRedstone(class_3218 world, String doorId, boolean powered, boolean previousPowered) {
        DynamicGarageDoor door = this.doors.get(doorId);
        if (door == null || !door.settings().enabled()) return;
        boolean effective = door.settings().redstoneInverted() ? !powered : powered;
        boolean previous = door.settings().redstoneInverted() ? !previousPowered : previousPowered;
        switch (door.settings().redstone()) {
            case OPEN_WHILE_POWERED -> setTarget(world, door, effective, null);
            case PULSE_TOGGLE -> {
                if (effective && !previous) toggleFromController(world, door);
            }
            case OPEN_ONLY -> {
                if (effective && !previous) setTarget(world, door, true, null);
            }
            case CLOSE_ONLY -> {
                if (effective && !previous) setTarget(world, door, false, null);
            }
            default -> {}
        }
    }

    /**
     * Disabled doors are refused by setTarget and skipped by handleRedstone and the snapshot check
     * in tick, until something enables them again.
     */
    private void disable(DynamicGarageDoor door) {
        this.doors.put(door.id(), door.withSettings(door.settings().withEnabled(false)));
        this.method_80();
    }

    /**
     * Runs cleanupLoaded every 100 ticks of server.method_30002(). Doors whose world is absent, or
     * whose min or max corner fails method_22340, are skipped entirely. Progress changes are saved
     * and broadcast once per tick, per changed dimension.
     */
    public void tick(MinecraftServer server) {
        if (server.method_30002().method_8510() % 100L == 0L)
            GarageControlUnitBlockEntity.cleanupLoaded(this);
        Map<String, Boolean> changedDimensions = new LinkedHashMap<>();
        for (DynamicGarageDoor door : new ArrayList<>(this.doors.values())) {
            class_3218 doorWorld = server.method_3847(class_5321.method_29179(class_7924.field_41223, class_2960.method_60654(door.dimension())));
            if (doorWorld == null || !doorWorld.method_22340(door.min()) || !doorWorld.method_22340(door.max()))
                continue;
            // While the door is open or moving, any anchor block at its positions is cleared on
            // every tick.
            if (door.open() || door.progress() > 0) clearLegacyAnchors(doorWorld, door.blocks());
            long now = doorWorld.method_8510();
            // Every 20 ticks, a primary control position that passes method_22340 but no longer
            // holds GARAGE_CONTROL_UNIT is unset.
            if (now % 20L == 0L && door.settings().controlPosition() != Long.MIN_VALUE) {
                class_2338 controlPos = class_2338.method_10092(door.settings().controlPosition());
                if (doorWorld.method_22340(controlPos) && !doorWorld.method_8320(controlPos)
                        .method_27852(ModBlocks.GARAGE_CONTROL_UNIT)) {
                    door = door.withSettings(door.settings().withControl(Long.MIN_VALUE));
                    this.doors.put(door.id(), door);
                    this.method_80();
                }
            }
            // autoCloseAt has three meanings: a negative value means not armed, Long.MIN_VALUE
            // means given up, and any other value is the tick to close at. MIN_VALUE is tested
            // first because it is also negative. Example: autoCloseTicks 100, armed at now 2000,
            // gives 2100.
            if (door.progress() == DynamicGarageDoor.MAX_PROGRESS && door.open() && door.settings().autoCloseTicks() > 0) {
                if (door.autoCloseAt() == Long.MIN_VALUE) continue;
                if (door.autoCloseAt() < 0L) {
                    door = door.withAutoClose(now + door.settings().autoCloseTicks(), 0);
                    this.doors.put(door.id(), door);
                    this.method_80();
                } else if (now >= door.autoCloseAt()) {
                    // Each blocked attempt adds a retry. With maximumRetries 3, the third blocked
                    // attempt stores Long.MIN_VALUE, and the door stays open until setTarget
                    // resets the timer. Until then, attempts are retryTicks apart.
                    if (closeObstructed(doorWorld, door)) {
                        int retries = door.autoCloseRetries() + 1;
                        long next = retries >= door.settings().safety().maximumRetries()
                                ? Long.MIN_VALUE : now + door.settings().safety().retryTicks();
                        door = door.withAutoClose(next, retries);
                        this.doors.put(door.id(), door);
                        this.method_80();
                    } else {
                        setTarget(doorWorld, door, false, null);
                        // setTarget replaced the entry, so the door is fetched again to pick up
                        // the new open flag.
                        door = this.doors.get(door.id());
                    }
                }
            }
            // A closed, idle, enabled door is compared with its snapshots every 20 ticks, and any
            // difference disables it.
            if (now % 20L == 0L && door.progress() == 0 && !door.open() && door.settings().enabled()
                    && !matchesSnapshots(doorWorld, door.blocks())) {
                disable(door);
                continue;
            }
            // Moves one step per animationStepTicks ticks, and closing pauses while
            // closeObstructed holds. Example: with animationStepTicks 2, opening goes from
            // progress 3 to 4 on the next even tick. signum makes the step +1 when opening and -1
            // when closing.
            int target = door.open() ? DynamicGarageDoor.MAX_PROGRESS : 0;
            if (door.progress() == target || (!door.open() && closeObstructed(doorWorld, door))
                    || now % door.settings().animationStepTicks() != 0) continue;
            int next = door.progress() + Integer.signum(target - door.progress());
            // While open, the auto-close state is kept. While closing, it is reset to -1 with zero
            // retries.
            DynamicGarageDoor updated = door.withMotion(door.open(), next, door.blocks())
                    .withAutoClose(door.open() ? door.autoCloseAt() : -1L, door.open() ? door.autoCloseRetries() : 0);
            this.doors.put(updated.id(), updated);
            // Blocks come back when closing reaches 0.
            if (!updated.open() && next == 0) restore(server, updated);
            // The map is used only as an ordered set of dimensions that need a progress broadcast.
            changedDimensions.put(updated.dimension(), true);
        }
        if (changedDimensions.isEmpty()) return;
        this.method_80();
        for (String dimension : changedDimensions.keySet()) {
            class_3218 world = server.method_3847(class_5321.method_29179(class_7924.field_41223, class_2960.method_60654(dimension)));
            if (world != null) GarageNetworking.broadcastProgress(world);
        }
    }

    /**
     * Walks every position in the inclusive box and stores method_10062 copies. States that pass
     * method_26215 are skipped. A block entity, or a method_26214 value below zero, aborts with an
     * empty list, so no part of such a box is captured. The result cannot be modified.
     */
    private static List<GarageBlockSnapshot> capture(class_3218 world, class_2338 min, class_2338 max) {
        List<GarageBlockSnapshot> snapshots = new ArrayList<>();
        for (class_2338 position : class_2338.method_10097(min, max)) {
            class_2338 pos = position.method_10062();
            class_2680 state = world.method_8320(pos);
            if (state.method_26215()) continue;
            if (world.method_8321(pos) != null || state.method_26214(world, pos) < 0.0F) return List.of();
            snapshots.add(GarageBlockSnapshot.capture(pos, state));
        }
        return List.copyOf(snapshots);
    }

    /**
     * Looks up the world from the door's own dimension, so tick can call this with just the
     * server. A snapshot goes back only where the world passes method_26215 or holds the anchor
     * block, so blocks placed in the opening are not overwritten.
     */
    private static void restore(MinecraftServer server, DynamicGarageDoor door) {
        class_3218 world = server.method_3847(class_5321.method_29179(class_7924.field_41223, class_2960.method_60654(door.dimension())));
        if (world == null) return;
        for (GarageBlockSnapshot snapshot : door.blocks()) {
            if (!world.method_8320(snapshot.pos()).method_26215() && !world.method_8320(snapshot.pos())
                    .method_27852(ModBlocks.GARAGE_DOOR_ANCHOR)) continue;
            world.method_8652(snapshot.pos(), snapshot.state(), 2 | 16);
        }
    }

    /**
     * Clears only anchor blocks at captured positions and leaves every other block as it is.
     */
    private static void clearLegacyAnchors(class_3218 world, List<GarageBlockSnapshot> snapshots) {
        for (GarageBlockSnapshot snapshot : snapshots)
            if (world.method_8320(snapshot.pos()).method_27852(ModBlocks.GARAGE_DOOR_ANCHOR))
                world.method_8652(snapshot.pos(), class_2246.field_10124.method_9564(), 2 | 16);
    }

    /**
     * Uses the same rule as restore: every captured position must pass method_26215 or hold the
     * anchor block.
     */
    private static boolean destinationIsClear(class_3218 world, List<GarageBlockSnapshot> snapshots) {
        for (GarageBlockSnapshot snapshot : snapshots) {
            class_2680 state = world.method_8320(snapshot.pos());
            if (!state.method_26215() && !state.method_27852(ModBlocks.GARAGE_DOOR_ANCHOR)) return false;
        }
        return true;
    }

    /**
     * Blocks in the door's positions always obstruct closing. Entities count only when
     * entitySafety is on. They are looked for in a box that combines the door's own box with the
     * mode's travel and is then grown by 0.125. Any entity passing method_5805 counts, except
     * instances of class_1542 and class_1303.
     */
    private static boolean closeObstructed(class_3218 world, DynamicGarageDoor door) {
        if (!destinationIsClear(world, door.blocks())) return true;
        if (!door.settings().safety().entitySafety()) return false;
        class_2338 min = door.min();
        class_2338 max = door.max();
        // The +1.0 on max makes the box cover whole blocks. For example, min (0,64,0) and max
        // (3,66,1) give x 0 to 4, y 64 to 67 and z 0 to 2.
        class_238 base = new class_238(min.method_10263(), min.method_10264(), min.method_10260(), max.method_10263() + 1.0, max.method_10264() + 1.0, max.method_10260() + 1.0);
        double distance = door.travelDistance();
        // Each mode joins base through method_991 with copies moved by method_989 along its
        // travel. SECTIONAL_BACK joins both an upward shift and an up-and-back shift. TILT_BACK
        // and SWING_GATE instead grow base by its largest side.
        class_238 swept = switch (door.mode()) {
            case VERTICAL_UP -> base.method_991(base.method_989(0, distance, 0));
            case VERTICAL_DOWN -> base.method_991(base.method_989(0, -distance, 0));
            case SLIDE_SIDEWAYS -> base.method_991(base.method_989(
                    door.direction().method_10148() * distance, 0, door.direction().method_10165() * distance));
            case SECTIONAL_BACK -> base.method_991(base.method_989(0, distance, 0))
                    .method_991(base.method_989(door.direction().method_10148() * distance,
                            distance, door.direction().method_10165() * distance));
            case TILT_BACK, SWING_GATE -> base.method_1014(Math.max(base.method_17939(), Math.max(base.method_17940(), base.method_17941())));
        };
        class_238 movementArea = swept.method_1014(0.125);
        return !world.method_8333(null, movementArea, entity -> entity.method_5805()
                && !(entity instanceof class_1542) && !(entity instanceof class_1303)).isEmpty();
    }

    /**
     * Returns false for a null door or a door from another dimension, rather than testing it
     * against the wrong world.
     */
    public boolean isCloseObstructed(class_3218 world, DynamicGarageDoor door) {
        return door != null && door.dimension().equals(world.method_27983().method_29177().toString()) && closeObstructed(world, door);
    }

    /**
     * An empty list never matches. This means a door with no blocks is disabled on its first
     * attempt to open.
     */
    private static boolean matchesSnapshots(class_3218 world, List<GarageBlockSnapshot> snapshots) {
        if (snapshots.isEmpty()) return false;
        for (GarageBlockSnapshot snapshot : snapshots)
            if (!world.method_8320(snapshot.pos()).equals(snapshot.state())) return false;
        return true;
    }

    /**
     * Bounds are inclusive on every axis, so boxes that share a block overlap. For example, one
     * box ending at x 3 and another starting at x 4 do not overlap, because 3 >= 4 fails.
     */
    private static boolean boxesOverlap(class_2338 aMin, class_2338 aMax, class_2338 bMin, class_2338 bMax) {
        return aMin.method_10263() <= bMax.method_10263() && aMax.method_10263() >= bMin.method_10263()
                && aMin.method_10264() <= bMax.method_10264() && aMax.method_10264() >= bMin.method_10264()
                && aMin.method_10260() <= bMax.method_10260() && aMax.method_10260() >= bMin.method_10260();
    }

    /**
     * A null, blank or fixed UUID string marks the owner as a placeholder. A placeholder owner is
     * what sends hasPermission and mayManage to the GarageAccessState fallback.
     */
    private static boolean isLegacyOwnerPlaceholder(String owner) {
        return owner == null || owner.isBlank()
                || "00000000-0000-0000-0000-000000000000".equals(owner);
    }
}
