/*
 * Stores a garage controller's linked door IDs, named presets grouping some of those doors, and an
 * access policy with owner and entries, all saved as flat indexed keys. Every constructed instance
 * joins a weakly held static set. Static helpers use that set to strip a deleted door ID, or doors
 * missing from DynamicGarageState, from all loaded controllers that are not removed. Removing a
 * door also removes it from every preset and drops presets left empty. Each mutator that changes
 * data marks the entity dirty.
 */
package net.zalvarex.tnadditions.block.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import net.zalvarex.tnadditions.block.ModBlockEntities;
import net.zalvarex.tnadditions.config.InfrastructureConfig;
import net.zalvarex.tnadditions.garage.DynamicGarageState;
import net.zalvarex.tnadditions.garage.GarageAccessEntry;
import net.zalvarex.tnadditions.garage.GarageAccessPolicy;
import net.zalvarex.tnadditions.garage.GarageDoorPreset;
import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

public final class GarageControlUnitBlockEntity extends class_2586 {
    /**
     * MAX_LINKS only caps how many door entries are read back from saved data, while addDoor
     * checks the configured maximum instead.
     */
    public static final int MAX_LINKS = 64;
    public static final int MAX_PRESETS = 16;
    /**
     * The starting policy has a player owner type and a blank owner ID, and initializeOwner treats
     * a blank ID as unowned.
     */
    private GarageAccessPolicy accessPolicy = new GarageAccessPolicy(
        "player", "", "", List.of()
    );

    /**
     * Weak keys let unloaded entities be collected without unregistering; the static helpers lock
     * on the set while they iterate it.
     */
    private static final Set<GarageControlUnitBlockEntity> LOADED = Collections.synchronizedSet(
        Collections.newSetFromMap(new WeakHashMap<>())
    );

    private final List<String> doorIds = new ArrayList<>();
    private final Map<String, GarageDoorPreset> presets = new LinkedHashMap<>();

    public GarageControlUnitBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlockEntities.GARAGE_CONTROL_UNIT, pos, state);
        LOADED.add(this);
    }

    public GarageAccessPolicy accessPolicy() { return accessPolicy; }
    /**
     * Returns an unmodifiable copy, so callers cannot change the internal list.
     */
    public List<String> doorIds() { return List.copyOf(doorIds); }

    public List<GarageDoorPreset> presets() { return List.copyOf(presets.values()); }
    public void initializeOwner(UUID owner, String name) {
        // Only the first call, while the owner ID is still blank, takes effect; later calls keep
        // the existing owner.
        if (!accessPolicy.ownerId().isBlank()) return;
        accessPolicy = GarageAccessPolicy.player(owner).transferPlayer(owner, name);
        method_5431();
    }

    public boolean addDoor(String id) {
        // Refuses null, blank and already linked IDs, and refuses any ID once the configured door
        // limit is reached.
        if (id == null || id.isBlank() || doorIds.contains(id)
            || doorIds.size() >= InfrastructureConfig.maximumGarageControllerDoors()) return false;
        doorIds.add(id);
        method_5431();
        return true;
    }

    public boolean removeDoor(String id) {
        if (!doorIds.remove(id)) return false;
        // Each preset is rebuilt without the removed door, and replaceAll keeps the
        // LinkedHashMap's key order.
        presets.replaceAll((name, preset) -> new GarageDoorPreset(
            name, preset.doorIds().stream().filter(door -> !door.equals(id)).toList()
        ));
        // For example, removeDoor("d1") drops preset A with [d1] and turns preset B with [d1, d2]
        // into [d2].
        presets.values().removeIf(preset -> preset.doorIds().isEmpty());
        method_5431();
        return true;
    }

    public boolean putPreset(String name, List<String> ids) {
        // IDs that are not currently linked are dropped silently before validation.
        GarageDoorPreset preset = new GarageDoorPreset(
            name,
            ids.stream().filter(doorIds::contains).toList()
        );
        // Because && binds before ||, a new name is refused only when 16 presets already exist,
        // while an existing name can always be overwritten; blank names and presets with no linked
        // doors are also refused.
        if (preset.name().isBlank() || preset.doorIds().isEmpty()
            || !presets.containsKey(preset.name()) && presets.size() >= MAX_PRESETS) return false;
        presets.put(preset.name(), preset);
        method_5431();
        return true;
    }

    public void setAccessPolicy(GarageAccessPolicy policy) {
        accessPolicy = policy;
        method_5431();
    }

    public int removeMissing(Predicate<String> exists) {
        int before = doorIds.size();
        // This iterates over a snapshot because removeDoor changes doorIds. The return value is
        // the number removed; for example, 5 links with 2 missing returns 2.
        for (String id : List.copyOf(doorIds)) {
            if (!exists.test(id)) removeDoor(id);
        }
        return before - doorIds.size();
    }

    public static void cleanupLoaded(DynamicGarageState state) {
        synchronized (LOADED) {
            // Entities already marked removed are pruned first so they are not modified.
            LOADED.removeIf(class_2586::method_11015);
            LOADED.forEach(controller -> {
                // Only controllers in a server world are checked against the door state.
                if (controller.field_11863 instanceof class_3218) {
                    controller.removeMissing(id -> state.door(id) != null);
                }
            });
        }
    }

    public static void removeDoorReferences(String doorId) {
        synchronized (LOADED) {
            LOADED.removeIf(class_2586::method_11015);
            LOADED.forEach(controller -> controller.removeDoor(doorId));
        }
    }

    public static List<GarageControlUnitBlockEntity> loadedControllers() {
        synchronized (LOADED) {
            LOADED.removeIf(class_2586::method_11015);
            return List.copyOf(LOADED);
        }
    }

    @Override
    protected void method_11007(class_11372 view) {
        super.method_11007(view);
        view.method_71469("owner_type", accessPolicy.ownerType());
        view.method_71469("owner_id", accessPolicy.ownerId());
        view.method_71469("owner_name", accessPolicy.ownerName());
        // Doors and access entries are written as a count followed by indexed keys; permission
        // lists and preset door lists are joined with commas and split again on read.
        view.method_71465("door_count", doorIds.size());
        for (int index = 0; index < doorIds.size(); index++) {
            view.method_71469("door_" + index, doorIds.get(index));
        }
        view.method_71465("access_count", accessPolicy.entries().size());
        for (int index = 0; index < accessPolicy.entries().size(); index++) {
            GarageAccessEntry entry = accessPolicy.entries().get(index);
            view.method_71469("access_" + index + "_type", entry.subjectType());
            view.method_71469("access_" + index + "_id", entry.subjectId());
            view.method_71469("access_" + index + "_role", entry.role());
            view.method_71469("access_" + index + "_permissions", String.join(",", entry.permissions()));
        }
        view.method_71465("preset_count", presets.size());
        int presetIndex = 0;
        // Presets are indexed in insertion order, so reloading keeps their order.
        for (GarageDoorPreset preset : presets.values()) {
            view.method_71469("preset_" + presetIndex + "_name", preset.name());
            view.method_71469("preset_" + presetIndex + "_doors", String.join(",", preset.doorIds()));
            presetIndex++;
        }
    }

    @Override
    protected void method_11014(class_11368 view) {
        super.method_11014(view);
        doorIds.clear();
        presets.clear();
        // The count is clamped to 0..MAX_LINKS, so a negative stored count reads nothing and an
        // oversized one reads at most 64 doors; blank and duplicate IDs are skipped.
        int doorCount = Math.max(0, Math.min(MAX_LINKS, view.method_71424("door_count", 0)));
        for (int index = 0; index < doorCount; index++) {
            String id = view.method_71428("door_" + index, "");
            if (!id.isBlank() && !doorIds.contains(id)) doorIds.add(id);
        }
        List<GarageAccessEntry> entries = new ArrayList<>();
        // At most 256 entries are read. An entry with a blank type or ID is dropped, a missing
        // role defaults to user, and blank permissions become an empty list.
        int accessCount = Math.max(0, Math.min(256, view.method_71424("access_count", 0)));
        for (int index = 0; index < accessCount; index++) {
            String type = view.method_71428("access_" + index + "_type", "");
            String id = view.method_71428("access_" + index + "_id", "");
            String role = view.method_71428("access_" + index + "_role", "user");
            String raw = view.method_71428("access_" + index + "_permissions", "");
            if (type.isBlank() || id.isBlank()) continue;
            entries.add(new GarageAccessEntry(
                type, id, role, raw.isBlank() ? List.of() : List.of(raw.split(","))
            ));
        }
        accessPolicy = new GarageAccessPolicy(
            view.method_71428("owner_type", "player"),
            view.method_71428("owner_id", ""),
            view.method_71428("owner_name", ""),
            entries
        );
        // At most MAX_PRESETS presets load, keeping only those with a non-blank name and at least
        // one door; a later duplicate name overwrites an earlier one.
        int presetCount = Math.max(0, Math.min(MAX_PRESETS, view.method_71424("preset_count", 0)));
        for (int index = 0; index < presetCount; index++) {
            String name = view.method_71428("preset_" + index + "_name", "");
            String raw = view.method_71428("preset_" + index + "_doors", "");
            GarageDoorPreset preset = new GarageDoorPreset(
                name,
                raw.isBlank() ? List.of() : List.of(raw.split(","))
            );
            if (!preset.name().isBlank() && !preset.doorIds().isEmpty()) {
                presets.put(preset.name(), preset);
            }
        }
    }
}
