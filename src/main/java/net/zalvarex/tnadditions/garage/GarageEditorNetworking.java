/*
 * Builds the garage editor screens on the server and applies the edits that clients send back. The
 * open, openController and openPhone methods each check the player's permissions, pack the visible
 * door and preset data under a "kind" key, and send it in an EditorOpen payload. Incoming
 * EditorAction payloads go to apply, which routes by "kind" to the door, controller or phone
 * handler. Each handler changes DynamicGarageState or the controller block entity and then calls
 * the matching open method again, so the client gets a fresh snapshot of the changed data.
 */
package net.zalvarex.tnadditions.garage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.zalvarex.tnadditions.block.entity.GarageControlUnitBlockEntity;
import net.zalvarex.tnadditions.infrastructure.InfrastructureAccess;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

public final class GarageEditorNetworking {
    /**
     * Registers the open payload for server-to-client use and the action payload for
     * client-to-server use. Received actions are handed to context.server().execute, so apply runs
     * as a task on the server rather than inside the network callback.
     */
    public static void register() {
        PayloadTypeRegistry.playS2C().register(GaragePayloads.EditorOpen.ID, GaragePayloads.EditorOpen.CODEC);
        PayloadTypeRegistry.playC2S().register(GaragePayloads.EditorAction.ID, GaragePayloads.EditorAction.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(
                GaragePayloads.EditorAction.ID,
                (payload, context) -> context.server().execute(() -> apply(context.player(), payload.data())));
    }

    /**
     * Looks the door up again by id instead of trusting the candidate, so reopening after an edit
     * shows the stored state. It returns without sending anything if the door is gone or mayManage
     * refuses the player.
     */
    public static void open(class_3222 player, DynamicGarageDoor candidate) {
        DynamicGarageState state = DynamicGarageState.get(player.method_5682());
        DynamicGarageDoor door = candidate == null ? null : state.door(candidate.id());
        if (door == null || !state.mayManage(player, door)) {
            return;
        }
        class_2487 data = new class_2487();
        data.method_10582("kind", "door");
        data.method_10582("id", door.id());
        data.method_10582("name", door.settings().name());
        data.method_10582("mode", door.mode().method_15434());
        data.method_10582("direction", door.direction().method_15434());
        data.method_10544("min", door.minPosition());
        data.method_10544("max", door.maxPosition());
        data.method_10569("step_ticks", door.settings().animationStepTicks());
        data.method_10549("angle", door.settings().openingAngle());
        data.method_10569("auto_close", door.settings().autoCloseTicks());
        data.method_10569("radius", door.settings().remoteRadius());
        data.method_10556("show_area", door.settings().showArea());
        data.method_10582("redstone", door.settings().redstoneMode());
        data.method_10556("inverted", door.settings().redstoneInverted());
        data.method_10556("enabled", door.settings().enabled());
        GarageAccessPolicy policy = GaragePermissionManager.effectivePolicy(door.settings());
        // Player entries go out as a comma-separated list of subject ids. All other entries go out
        // as type|id|role records joined by ';', which is the format parseGroups reads back on
        // save.
        List<String> players = policy.entries().stream().filter(entry -> entry.subjectType().equals("player"))
                .map(GarageAccessEntry::subjectId).toList();
        data.method_10569("authorized_count", players.size());
        data.method_10582("authorized", String.join(",", players));
        data.method_10582("groups", policy.entries().stream().filter(entry -> !entry.subjectType().equals("player"))
                .map(entry -> entry.subjectType() + "|" + entry.subjectId() + "|" + entry.role())
                .collect(Collectors.joining(";")));
        // Long.MIN_VALUE marks a door with no control unit, and it is sent as "-".
        data.method_10582(
                "control",
                door.settings().controlPosition() == Long.MIN_VALUE
                        ? "-"
                        : class_2338.method_10092(door.settings().controlPosition()).method_23854());
        data.method_10556("can_remove", GaragePermissionManager.has(player, door, GaragePermission.REMOVE));
        data.method_10556("can_configure", GaragePermissionManager.has(player, door, GaragePermission.CONFIGURE));
        data.method_10556("can_open", GaragePermissionManager.has(player, door, GaragePermission.OPEN));
        data.method_10556("can_close", GaragePermissionManager.has(player, door, GaragePermission.CLOSE));
        data.method_10556("can_admin", GaragePermissionManager.isAdministrativeOverride(player));
        data.method_10556("can_manage_users", GaragePermissionManager.has(player, door, GaragePermission.MANAGE_USERS));
        data.method_10556("can_manage_groups", GaragePermissionManager.has(player, door, GaragePermission.MANAGE_GROUPS));
        data.method_10556("can_transfer", GaragePermissionManager.has(player, door, GaragePermission.TRANSFER));
        data.method_10582("owner", policy.ownerType() + ":" + policy.ownerId());
        ServerPlayNetworking.send(player, new GaragePayloads.EditorOpen(data));
    }

    /**
     * Opens the controller screen only when a control unit block entity sits at pos in the
     * player's current world.
     */
    public static void openController(class_3222 player, class_2338 pos) {
        if (!(player.method_51469().method_8321(pos) instanceof GarageControlUnitBlockEntity controller)) {
            return;
        }
        DynamicGarageState state = DynamicGarageState.get(player.method_5682());
        // A controller with a blank owner adopts the policy of the first door in this dimension
        // whose control position is this block, and links every such door. If no door points here,
        // the opening player becomes the owner.
        if (controller.accessPolicy().ownerId().isBlank()) {
            var legacy = state.doors().stream()
                    .filter(door -> door.dimension().equals(player.method_51469().method_27983().method_29177().toString())
                            && door.settings().controlPosition() == pos.method_10063())
                    .toList();
            if (!legacy.isEmpty()) {
                controller.setAccessPolicy(GaragePermissionManager.effectivePolicy(legacy.getFirst().settings()));
                legacy.forEach(door -> controller.addDoor(door.id()));
            } else {
                controller.initializeOwner(player.method_5667(), player.method_7334().getName());
            }
        }
        // Drops linked ids whose doors no longer exist, so the checks and the list below only see
        // live doors.
        controller.removeMissing(id -> state.door(id) != null);
        // The player may view the controller with VIEW on it, or with VIEW, OPEN or CLOSE on any
        // one of its linked doors.
        boolean mayView = GaragePermissionManager.has(player, controller.accessPolicy(), GaragePermission.VIEW)
                || controller.doorIds().stream().map(state::door).anyMatch(door ->
                        door != null && (state.hasPermission(player, door, GaragePermission.VIEW)
                                || state.hasPermission(player, door, GaragePermission.OPEN)
                                || state.hasPermission(player, door, GaragePermission.CLOSE)));
        if (!mayView) {
            return;
        }
        class_2487 data = new class_2487();
        data.method_10582("kind", "controller");
        data.method_10544("position", pos.method_10063());
        data.method_10556("can_link", GaragePermissionManager.has(player, controller.accessPolicy(), GaragePermission.LINK_DOORS));
        data.method_10556("can_configure", GaragePermissionManager.has(player, controller.accessPolicy(), GaragePermission.CONFIGURE));
        class_2499 entries = new class_2499();
        for (String id : controller.doorIds()) {
            DynamicGarageDoor door = state.door(id);
            if (door == null) {
                continue;
            }
            boolean canOpen = state.hasPermission(player, door, GaragePermission.OPEN);
            boolean canClose = state.hasPermission(player, door, GaragePermission.CLOSE);
            boolean canConfigureDoor = state.hasPermission(player, door, GaragePermission.CONFIGURE);
            // Any one of the door's open, close or configure rights also makes the door visible in
            // the list.
            boolean canViewDoor = state.hasPermission(player, door, GaragePermission.VIEW)
                    || canOpen || canClose || canConfigureDoor;
            if (!canViewDoor) {
                continue;
            }
            class_2487 entry = new class_2487();
            entry.method_10582("id", id);
            // A blank name falls back to the first eight characters of the id. Math.min keeps
            // shorter ids whole, so "ab12" stays "ab12".
            entry.method_10582("name", door.settings().name().isBlank() ? id.substring(0, Math.min(8, id.length())) : door.settings().name());
            // Only doors in the player's current dimension get a live status. The others show
            // "unreachable".
            boolean reachable = door.dimension().equals(player.method_51469().method_27983().method_29177().toString());
            entry.method_10582("status", reachable ? displayStatus(state, player.method_51469(), door) : "unreachable");
            entry.method_10556("can_open", canOpen);
            entry.method_10556("can_close", canClose);
            entry.method_10556("can_configure", canConfigureDoor);
            // Per-door linking needs LINK_DOORS on both the controller policy and the door.
            entry.method_10556("can_link", GaragePermissionManager.has(player, controller.accessPolicy(), GaragePermission.LINK_DOORS)
                    && state.hasPermission(player, door, GaragePermission.LINK_DOORS));
            entries.add(entry);
        }
        data.method_10566("doors", entries);
        class_2499 presets = new class_2499();
        for (GarageDoorPreset preset : controller.presets()) {
            class_2487 entry = new class_2487();
            entry.method_10582("name", preset.name());
            entry.method_10582("doors", String.join(",", preset.doorIds()));
            presets.add(entry);
        }
        data.method_10566("presets", presets);
        ServerPlayNetworking.send(player, new GaragePayloads.EditorOpen(data));
    }

    /**
     * Lists every door in every dimension that the player may open, close or view, plus presets
     * gathered from loaded controllers.
     */
    public static void openPhone(class_3222 player) {
        DynamicGarageState state = DynamicGarageState.get(player.method_5682());
        class_2487 data = new class_2487();
        data.method_10582("kind", "phone");
        class_2499 entries = new class_2499();
        for (DynamicGarageDoor door : state.doors()) {
            boolean canOpen = state.hasPermission(player, door, GaragePermission.OPEN);
            boolean canClose = state.hasPermission(player, door, GaragePermission.CLOSE);
            if (!canOpen && !canClose && !state.hasPermission(player, door, GaragePermission.VIEW)) {
                continue;
            }
            class_2487 entry = new class_2487();
            entry.method_10582("id", door.id());
            entry.method_10582("name", door.settings().name().isBlank()
                ? door.id().substring(0, Math.min(8, door.id().length()))
                : door.settings().name());
            class_3218 world = player.method_5682().method_3847(
                    class_5321.method_29179(class_7924.field_41223, class_2960.method_60654(door.dimension())));
            // A door counts as reachable only when its dimension resolves to a server world and
            // the world checks pass for both its min and max corners.
            boolean reachable = world != null && world.method_22340(door.min()) && world.method_22340(door.max());
            entry.method_10582("status", reachable ? displayStatus(state, world, door) : "unreachable");
            // Open and close buttons stay off for unreachable doors, and the phone never offers
            // configuration.
            entry.method_10556("can_open", reachable && canOpen);
            entry.method_10556("can_close", reachable && canClose);
            entry.method_10556("can_configure", false);
            entries.add(entry);
        }
        data.method_10566("doors", entries);
        class_2499 presets = new class_2499();
        Set<String> names = new HashSet<>();
        // Only controllers loaded in a world of this player's server, and whose policy grants
        // VIEW, add presets. Each preset is cut down to the doors the player may open or close.
        for (GarageControlUnitBlockEntity controller : GarageControlUnitBlockEntity.loadedControllers()) {
            if (!(controller.method_10997() instanceof class_3218 controllerWorld)
                    || controllerWorld.method_8503() != player.method_5682()
                    || !GaragePermissionManager.has(player, controller.accessPolicy(), GaragePermission.VIEW)) {
                continue;
            }
            for (GarageDoorPreset preset : controller.presets()) {
                List<String> visibleDoors = preset.doorIds().stream()
                        .filter(id -> {
                            DynamicGarageDoor door = state.door(id);
                            return door != null && (state.hasPermission(player, door, GaragePermission.OPEN)
                                    || state.hasPermission(player, door, GaragePermission.CLOSE));
                        })
                        .toList();
                // Same preset names can exist on multiple controllers. Only the first one seen
                // is listed so the phone does not show duplicate buttons.
                if (visibleDoors.isEmpty() || !names.add(preset.name())) {
                    continue;
                }
                class_2487 entry = new class_2487();
                entry.method_10582("name", preset.name());
                entry.method_10582("doors", String.join(",", visibleDoors));
                presets.add(entry);
                // Sixteen presets at most. The inner break ends this controller, and the outer
                // check below stops the scan of the remaining controllers.
                if (presets.size() >= 16) {
                    break;
                }
            }
            if (presets.size() >= 16) {
                break;
            }
        }
        data.method_10566("presets", presets);
        ServerPlayNetworking.send(player, new GaragePayloads.EditorOpen(data));
    }

    /**
     * Returns true as soon as one door grants VIEW, OPEN or CLOSE, which is the same test
     * openPhone uses to list a door.
     */
    public static boolean hasPhoneDoors(class_3222 player) {
        DynamicGarageState state = DynamicGarageState.get(player.method_5682());
        return state.doors().stream().anyMatch(door -> state.hasPermission(player, door, GaragePermission.VIEW)
                || state.hasPermission(player, door, GaragePermission.OPEN)
                || state.hasPermission(player, door, GaragePermission.CLOSE));
    }

    /**
     * A missing "kind" is treated as "door". Door actions need the door to exist and the player to
     * be within reach of it or to hold the administrative override.
     */
    private static void apply(class_3222 player, class_2487 data) {
        String kind = data.method_68564("kind", "door");
        if (kind.equals("phone")) {
            applyPhone(player, data);
            return;
        }
        if (kind.equals("controller")) {
            applyController(player, data);
            return;
        }
        DynamicGarageState state = DynamicGarageState.get(player.method_5682());
        DynamicGarageDoor door = state.door(data.method_68564("id", ""));
        if (door == null || !(GaragePermissionManager.isAdministrativeOverride(player) || near(player, door))) {
            return;
        }
        class_3218 world = player.method_5682().method_3847(
                class_5321.method_29179(class_7924.field_41223, class_2960.method_60654(door.dimension())));
        if (world == null) {
            return;
        }
        // Each action does its own permission checks through the state or permission manager. An
        // unknown or empty action does nothing.
        switch (data.method_68564("action", "")) {
            case "toggle" -> state.toggle(world, door, player);
            case "force_open" -> state.forceTarget(world, door, true, player);
            case "force_close" -> state.forceTarget(world, door, false, player);
            case "delete" -> state.remove(world, door, player);
            // A target that does not parse as a UUID throws IllegalArgumentException, which is
            // swallowed, so the transfer is skipped and no screen is sent.
            case "transfer_player" -> {
                try {
                    UUID target = UUID.fromString(data.method_68564("target", ""));
                    if (state.transferToPlayer(door, player, target, "")) {
                        open(player, state.door(door.id()));
                    }
                } catch (IllegalArgumentException ignored) {
                }
            }
            case "transfer_organization" -> {
                String target = data.method_68564("target", "").trim();
                // The trimmed target string is passed both as the organization id and as its
                // display value.
                if (state.transferToOrganization(door, player, target, target)) {
                    open(player, state.door(door.id()));
                }
            }
            // Saving needs CONFIGURE. Any value missing from the client data keeps the door's
            // current value.
            case "save" -> {
                if (!GaragePermissionManager.has(player, door, GaragePermission.CONFIGURE)) {
                    return;
                }
                class_2338 rawMin = class_2338.method_10092(data.method_68080("min", door.minPosition()));
                class_2338 rawMax = class_2338.method_10092(data.method_68080("max", door.maxPosition()));
                // The corners are ordered per axis, so the client may send them either way round.
                // For example, rawMin (5,2,9) and rawMax (1,4,3) give min (1,2,3) and max (5,4,9).
                class_2338 min = new class_2338(Math.min(rawMin.method_10263(), rawMax.method_10263()), Math.min(rawMin.method_10264(), rawMax.method_10264()), Math.min(rawMin.method_10260(), rawMax.method_10260()));
                class_2338 max = new class_2338(Math.max(rawMin.method_10263(), rawMax.method_10263()), Math.max(rawMin.method_10264(), rawMax.method_10264()), Math.max(rawMin.method_10260(), rawMax.method_10260()));
                // A box over the block limit is refused before its blocks are checked one by one.
                if (DynamicGarageState.overBlockLimit(min, max)) {
                    return;
                }
                // Every block in the box must pass mayInteract. A single refused block aborts the
                // whole save before anything changes.
                for (class_2338 checked : class_2338.method_10097(min, max)) {
                    if (!InfrastructureAccess.mayInteract(player, world, checked)) {
                        return;
                    }
                }
                class_2350 direction = parseDirection(data.method_68564("direction", door.direction().method_15434()));
                // Unlike the other fields, "enabled" does not fall back to the current setting:
                // when it is absent, the door is saved as enabled.
                GarageDoorSettings settings = door.settings().configured(
                        data.method_68564("name", door.settings().name()), data.method_68083("step_ticks", door.settings().animationStepTicks()),
                        data.method_68563("angle", door.settings().openingAngle()), data.method_68083("auto_close", door.settings().autoCloseTicks()),
                        data.method_68083("radius", door.settings().remoteRadius()), data.method_68566("show_area", door.settings().showArea()),
                        GarageRedstoneMode.parse(data.method_68564("redstone", door.settings().redstoneMode())),
                        data.method_68566("inverted", door.settings().redstoneInverted()), data.method_68566("enabled", true));
                // With MANAGE_USERS the player list is rebuilt from "authorized", and non-player
                // entries are kept. A listed UUID that already has an entry (matched ignoring
                // case) keeps its role, a new UUID gets USER, and any player left off the list
                // loses access.
                if (GaragePermissionManager.has(player, door, GaragePermission.MANAGE_USERS)) {
                    GarageAccessPolicy policy = GaragePermissionManager.effectivePolicy(door.settings());
                    List<GarageAccessEntry> retained = new ArrayList<>(policy.entries().stream()
                            .filter(entry -> !entry.subjectType().equals("player")).toList());
                    parseAuthorized(data.method_68564("authorized", ""))
                            .forEach(uuid -> retained.add(policy.entries().stream()
                                    .filter(entry -> entry.subjectType().equals("player") && entry.subjectId().equalsIgnoreCase(uuid))
                                    .findFirst().orElse(GarageAccessEntry.player(uuid, GarageAccessRole.USER))));
                    settings = settings.withAccessPolicy(policy.withEntries(retained));
                }
                // This reads the policy from the already updated settings, so it keeps the player
                // list built above and replaces only the non-player entries. Without
                // MANAGE_GROUPS, the group entries stay as they were.
                if (GaragePermissionManager.has(player, door, GaragePermission.MANAGE_GROUPS)) {
                    GarageAccessPolicy policy = GaragePermissionManager.effectivePolicy(settings);
                    List<GarageAccessEntry> retained = new ArrayList<>(policy.entries().stream()
                            .filter(entry -> entry.subjectType().equals("player")).toList());
                    retained.addAll(parseGroups(data.method_68564("groups", "")));
                    settings = settings.withAccessPolicy(policy.withEntries(retained));
                }
                // The screen is resent only when configure reports success, and it uses the door
                // as stored after the change.
                if (state.configure(world, door, player, min, max,
                        GarageOpeningMode.parse(data.method_68564("mode", door.openingMode())), direction, settings)) {
                    open(player, state.door(door.id()));
                }
            }
            default -> {
            }
        }
    }

    /**
     * Only "open" and "close" are accepted. Each listed door is skipped on its own if it is
     * missing, lacks the matching right or is unreachable. The phone screen is then resent.
     */
    private static void applyPhone(class_3222 player, class_2487 data) {
        String action = data.method_68564("action", "");
        boolean targetOpen = action.equals("open");
        if (!targetOpen && !action.equals("close")) {
            return;
        }
        DynamicGarageState state = DynamicGarageState.get(player.method_5682());
        for (String id : parseIds(data.method_68564("doors", ""))) {
            DynamicGarageDoor door = state.door(id);
            if (door == null) {
                continue;
            }
            GaragePermission permission = targetOpen ? GaragePermission.OPEN : GaragePermission.CLOSE;
            if (!state.hasPermission(player, door, permission)) {
                continue;
            }
            class_3218 world = player.method_5682().method_3847(
                    class_5321.method_29179(class_7924.field_41223, class_2960.method_60654(door.dimension())));
            if (world != null && world.method_22340(door.min()) && world.method_22340(door.max())) {
                state.setTarget(world, door, targetOpen, player);
            }
        }
        openPhone(player);
    }

    private static void applyController(class_3222 player, class_2487 data) {
        // A missing position decodes from Long.MIN_VALUE. The request is dropped if the player is
        // more than 64 from the block centre by that distance measure, or if no control unit is
        // there.
        class_2338 pos = class_2338.method_10092(data.method_68080("position", Long.MIN_VALUE));
        if (player.method_5707(pos.method_46558()) > 64.0
                || !(player.method_51469().method_8321(pos) instanceof GarageControlUnitBlockEntity controller)) {
            return;
        }
        DynamicGarageState state = DynamicGarageState.get(player.method_5682());
        String action = data.method_68564("action", "");
        // "doors" falls back to the single "door_id" value, so both list and single-door requests
        // end up as one id list.
        List<String> requested = parseIds(data.method_68564("doors", data.method_68564("door_id", "")));
        // Unlinking needs LINK_DOORS on the controller, plus LINK_DOORS on each door being
        // removed.
        if (action.equals("unlink")) {
            if (!GaragePermissionManager.has(player, controller.accessPolicy(), GaragePermission.LINK_DOORS)) {
                return;
            }
            requested.forEach(id -> {
                DynamicGarageDoor door = state.door(id);
                if (door != null && state.hasPermission(player, door, GaragePermission.LINK_DOORS)) {
                    controller.removeDoor(id);
                }
            });
            openController(player, pos);
            return;
        }
        if (action.equals("preset_save")) {
            if (!GaragePermissionManager.has(player, controller.accessPolicy(), GaragePermission.CONFIGURE)) {
                return;
            }
            // The preset stores the requested ids under the given name. The controller needs
            // CONFIGURE.
            controller.putPreset(data.method_68564("name", ""), requested);
            openController(player, pos);
            return;
        }
        // Configure works on exactly one door and answers with that door's editor screen instead
        // of the controller screen.
        if (action.equals("configure") && requested.size() == 1) {
            DynamicGarageDoor door = state.door(requested.getFirst());
            if (door != null && GaragePermissionManager.has(player, door, GaragePermission.CONFIGURE)) {
                open(player, door);
            }
            return;
        }
        boolean targetOpen = action.equals("open");
        if (!targetOpen && !action.equals("close")) {
            return;
        }
        // Open and close affect only ids that are linked to this controller, whose doors exist in
        // the player's current dimension, and for which the player holds the matching right.
        for (String id : requested) {
            if (!controller.doorIds().contains(id)) {
                continue;
            }
            DynamicGarageDoor door = state.door(id);
            if (door == null || !door.dimension().equals(player.method_51469().method_27983().method_29177().toString())) {
                continue;
            }
            GaragePermission permission = targetOpen ? GaragePermission.OPEN : GaragePermission.CLOSE;
            if (!state.hasPermission(player, door, permission)) {
                continue;
            }
            state.setTarget(player.method_51469(), door, targetOpen, player);
        }
        openController(player, pos);
    }

    /**
     * Splits on commas, trims, drops blanks and duplicates, and keeps at most 64 ids. For example,
     * " a, b,,a " gives [a, b].
     */
    private static List<String> parseIds(String raw) {
        if (raw == null || raw.isBlank()) {
            return List.of();
        }
        return Arrays.stream(raw.split(","))
                .map(String::trim)
                .filter(id -> !id.isBlank())
                .distinct()
                .limit(64)
                .toList();
    }

    /**
     * The order of the checks matters. A disabled door reports "disabled" whatever its progress.
     * "closed" and "open" need both the end of travel and the matching flag. Anything in between
     * reports its direction of travel.
     */
    private static String status(DynamicGarageDoor door) {
        if (!door.settings().enabled()) return "disabled";
        if (door.progress() == 0 && !door.open()) return "closed";
        if (door.progress() == DynamicGarageDoor.MAX_PROGRESS && door.open()) return "open";
        return door.open() ? "opening" : "closing";
    }

    /**
     * A door that is closing, or one that is fully open and still has auto-close retries pending,
     * shows "blocked" when the state finds its closing path obstructed. Otherwise the plain status
     * is shown.
     */
    private static String displayStatus(DynamicGarageState state, class_3218 world, DynamicGarageDoor door) {
        if (!door.open() && door.progress() > 0 && state.isCloseObstructed(world, door)) {
            return "blocked";
        }
        if (door.open() && door.progress() == DynamicGarageDoor.MAX_PROGRESS && door.autoCloseRetries() > 0
                && state.isCloseObstructed(world, door)) {
            return "blocked";
        }
        return status(door);
    }

    /**
     * Clamps the player's position into the door box, whose max side is extended by one so that it
     * covers the whole last block, then compares the squared distance with 64, which means within
     * 8. For example, with box (0,0,0) to (2,2,2) and the player at (10,1,1), x clamps to 3, dx is
     * 7 and 49 ≤ 64, so the result is true.
     */
    private static boolean near(class_3222 player, DynamicGarageDoor door) {
        class_2338 min = door.min(), max = door.max();
        double x = Math.max(min.method_10263(), Math.min(player.method_23317(), max.method_10263() + 1.0));
        double y = Math.max(min.method_10264(), Math.min(player.method_23318(), max.method_10264() + 1.0));
        double z = Math.max(min.method_10260(), Math.min(player.method_23321(), max.method_10260() + 1.0));
        double dx = player.method_23317() - x;
        double dy = player.method_23318() - y;
        double dz = player.method_23321() - z;
        return dx * dx + dy * dy + dz * dz <= 64.0;
    }

    /**
     * An unmatched id falls back to field_11036 instead of failing.
     */
    private static class_2350 parseDirection(String id) {
        for (class_2350 direction : class_2350.values()) {
            if (direction.method_15434().equals(id)) return direction;
        }
        return class_2350.field_11036;
    }

    /**
     * Tokens may be separated by commas, semicolons or whitespace. Tokens that are not UUIDs are
     * dropped silently, and valid ones are rewritten in UUID.toString form.
     */
    private static List<String> parseAuthorized(String value) {
        List<String> result = new ArrayList<>();
        for (String token : value.split("[,;\\s]+")) {
            if (!token.isBlank()) {
                try {
                    result.add(UUID.fromString(token).toString());
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        return List.copyOf(result);
    }

    /**
     * Records are separated by ';' or line breaks and take the form type|id or type|id|role. The
     * limit of 3 keeps any further '|' inside the role. Only the four listed types are accepted, a
     * missing role becomes USER, and at most 128 entries are kept. For example, "team|red" gives a
     * team entry "red" with the USER role.
     */
    private static List<GarageAccessEntry> parseGroups(String value) {
        List<GarageAccessEntry> result = new ArrayList<>();
        for (String token : value.split("[;\\r\\n]+")) {
            String[] parts = token.trim().split("\\|", 3);
            if (parts.length < 2 || !Set.of("institution", "institution_role", "authority_role", "team").contains(parts[0])) {
                continue;
            }
            String role = parts.length == 3 ? parts[2] : GarageAccessRole.USER.id();
            result.add(new GarageAccessEntry(
                    parts[0], parts[1], GarageAccessRole.parse(role).id(), List.of()));
            if (result.size() >= 128) {
                break;
            }
        }
        return List.copyOf(result);
    }

    /**
     * The private constructor blocks instances, since every member is static.
     */
    private GarageEditorNetworking() {
    }
}
