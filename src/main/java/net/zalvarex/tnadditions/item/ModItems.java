/*
 * Creates the mod's four items as static fields under the "terranexus" namespace, and register()
 * adds two creative item groups. The helper register attaches the registry key to the settings
 * before the factory builds each item. The infrastructure group lists the four items first and
 * then ModBlocks.INFRASTRUCTURE. The street lighting group shows ModBlocks.STREET_LIGHTING and
 * uses its first entry as the icon.
 */
package net.zalvarex.tnadditions.item;

import java.util.function.Function;

import net.zalvarex.tnadditions.block.ModBlocks;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

/**
 * The mod's items and item groups. Items are registered when this class is first loaded; block
 * items are registered with their blocks in ModBlocks.
 */
public final class ModItems {
    public static final class_1792 GARAGE_REMOTE = register("garage_remote", class_1792::new, new class_1792.class_1793());
    /**
     * method_7895(512) gives the editor a durability of 512 uses.
     */
    public static final class_1792 ROAD_MARKING_EDITOR = register("road_marking_editor", class_1792::new,
            new class_1792.class_1793().method_7895(512));
    public static final class_1792 GARAGE_CREATION_TOOL = register("garage_creation_tool", GarageCreationToolItem::new,
            new class_1792.class_1793());
    public static final class_1792 ASSEMBLY_WRENCH = register("assembly_wrench", AssemblyWrenchItem::new,
            new class_1792.class_1793());

    private ModItems() {
    }

    /**
     * Registers the two item groups: street lighting (exactly the visible lighting blocks) and
     * everything else the mod adds.
     */
    public static void register() {
        // getFirst throws on an empty list, so STREET_LIGHTING must hold at least one block by the
        // time the icon supplier runs.
        class_2378.method_10230(class_7923.field_44687, class_2960.method_60655("terranexus", "street_lighting"),
                FabricItemGroup.builder()
                        .method_47321(class_2561.method_43471("itemGroup.terranexus.street_lighting"))
                        .method_47320(() -> new class_1799(ModBlocks.STREET_LIGHTING.getFirst()))
                        .method_47317((context, entries) -> ModBlocks.STREET_LIGHTING.forEach(entries::method_45421))
                        .method_47324());
        class_2378.method_10230(class_7923.field_44687, class_2960.method_60655("terranexus", "infrastructure"),
                FabricItemGroup.builder()
                        .method_47321(class_2561.method_43471("itemGroup.terranexus.infrastructure"))
                        .method_47320(() -> new class_1799(GARAGE_REMOTE))
                        .method_47317((context, entries) -> {
                            // Entries are listed in this order, so the four items come before all
                            // infrastructure blocks.
                            entries.method_45421(GARAGE_REMOTE);
                            entries.method_45421(GARAGE_CREATION_TOOL);
                            entries.method_45421(ASSEMBLY_WRENCH);
                            entries.method_45421(ROAD_MARKING_EDITOR);
                            ModBlocks.INFRASTRUCTURE.forEach(entries::method_45421);
                        })
                        .method_47324());
    }

    private static class_1792 register(String name, Function<class_1792.class_1793, class_1792> factory,
            class_1792.class_1793 settings) {
        // The same identifier serves as registry key and registry id, for example
        // terranexus:garage_remote.
        class_2960 id = class_2960.method_60655("terranexus", name);
        // method_63686 attaches the key to the settings before factory.apply, so the item is built
        // from settings that already carry its key.
        return class_2378.method_10230(class_7923.field_41178, id,
                factory.apply(settings.method_63686(class_5321.method_29179(class_7924.field_41197, id))));
    }
}
