/*
 * Stores per-slot texture selections for a traffic sign and reads its form ID from whichever
 * traffic sign block type it sits in. Each change marks it dirty and, in a server world, notifies
 * listeners so clients receive an update packet built from the saved data. Every constructed
 * instance joins a weakly held static set, which lets removeMissingSelectionsFromLoadedSigns prune
 * every loaded sign against the current catalog.
 */
package net.zalvarex.tnadditions.block.entity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.zalvarex.tnadditions.block.ModBlockEntities;
import net.zalvarex.tnadditions.block.custom.DiagonalTrafficSignBlock;
import net.zalvarex.tnadditions.block.custom.TrafficSignBlock;
import net.zalvarex.tnadditions.traffic_sign.TrafficSignCatalog;
import net.zalvarex.tnadditions.traffic_sign.TrafficSignDefinitions;
import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_7225;

public final class TrafficSignBlockEntity extends class_2586 {
    private static final Set<TrafficSignBlockEntity> LOADED = Collections.synchronizedSet(
        Collections.newSetFromMap(new WeakHashMap<>())
    );
    /**
     * Maps slot key to texture ID; a slot with no entry means no selection, and selection reports
     * it as an empty string.
     */
    private final Map<String, String> selections = new HashMap<>();

    public TrafficSignBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlockEntities.TRAFFIC_SIGN, pos, state);
        LOADED.add(this);
    }

    public String formId() {
        if (method_11010().method_26204() instanceof TrafficSignBlock signBlock) {
            return signBlock.formId();
        }
        if (method_11010().method_26204() instanceof DiagonalTrafficSignBlock signBlock) {
            return signBlock.formId();
        }
        return "";
    }

    public String selection(String slot) {
        return selections.getOrDefault(slot, "");
    }

    public Map<String, String> selections() {
        return Map.copyOf(selections);
    }

    /**
     * The given values are stored exactly as passed, with no check against the form.
     */
    public void replaceSelections(Map<String, String> values) {
        selections.clear();
        selections.putAll(values);
        method_5431();
        if (field_11863 instanceof class_3218 serverWorld) {
            serverWorld.method_8413(field_11867, method_11010(), method_11010(), 3);
        }
    }

    public void select(String slot, String texture) {
        // A null or blank texture clears the slot rather than storing an empty value.
        if (texture == null || texture.isBlank()) {
            selections.remove(slot);
        } else {
            selections.put(slot, texture);
        }
        method_5431();
        if (field_11863 instanceof class_3218 serverWorld) {
            serverWorld.method_8413(field_11867, method_11010(), method_11010(), 3);
        }
    }

    public void removeMissingSelections() {
        TrafficSignDefinitions.Form form = TrafficSignDefinitions.catalog().form(formId());
        boolean changed = selections.entrySet().removeIf(entry -> {
            // If the catalog has no form for this block's ID, every selection is removed.
            if (form == null) return true;
            TrafficSignDefinitions.Slot slot = form.slots().stream()
                .filter(candidate -> candidate.key().equals(entry.getKey()))
                .findFirst()
                .orElse(null);
            // A selection survives only when its slot exists on the form and its texture matches
            // that slot's category.
            return slot == null || !TrafficSignCatalog.matches(entry.getValue(), slot.category());
        });
        // Skips marking dirty and syncing to clients when nothing was removed.
        if (!changed) return;
        method_5431();
        if (field_11863 instanceof class_3218 serverWorld) {
            serverWorld.method_8413(field_11867, method_11010(), method_11010(), 3);
        }
    }

    public static void removeMissingSelectionsFromLoadedSigns() {
        synchronized (LOADED) {
            LOADED.forEach(TrafficSignBlockEntity::removeMissingSelections);
        }
    }

    @Override
    protected void method_11007(class_11372 view) {
        super.method_11007(view);
        selections.forEach((slot, texture) -> view.method_71469("texture_" + slot, texture));
    }

    @Override
    protected void method_11014(class_11368 view) {
        super.method_11014(view);
        selections.clear();
        // Only slots 1, 2, 4, 5 and 6 are read back, so a selection saved under any other slot key
        // is lost on reload.
        for (String slot : Set.of("1", "2", "4", "5", "6")) {
            String value = view.method_71428("texture_" + slot, "");
            if (!value.isBlank()) {
                selections.put(slot, value);
            }
        }
    }

    @Override
    public class_2596<class_2602> method_38235() {
        return class_2622.method_38585(this);
    }

    @Override
    public class_2487 method_16887(class_7225.class_7874 registries) {
        return method_38244(registries);
    }
}
