/*
 * Registers every block and its block item when the class loads. Java runs the static field
 * initializers and static blocks top to bottom, so registration follows that order. Lighting
 * blocks come from LightingModelCatalog, traffic signs from TrafficSignDefinitions and street name
 * signs from StreetNameSignDefinitions; enum profiles drive the klinker facades, garage doors and
 * barriers. Every path ends in the five-argument register, which sets the registry key on the
 * settings and registers block and item under one id. Listed blocks are also appended to
 * INFRASTRUCTURE.
 */
package net.zalvarex.tnadditions.block;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;

import net.zalvarex.tnadditions.block.custom.AnimatedGarageDoorBlock;
import net.zalvarex.tnadditions.block.custom.BlinkingTemporaryBarrierBlock;
import net.zalvarex.tnadditions.block.custom.DiagonalTrafficSignBlock;
import net.zalvarex.tnadditions.block.custom.DirectionalDecorationBlock;
import net.zalvarex.tnadditions.block.custom.DrainRoadBlock;
import net.zalvarex.tnadditions.block.custom.FixedRoadHeightBlock;
import net.zalvarex.tnadditions.block.custom.GalvanizedLightingAssemblyBlock;
import net.zalvarex.tnadditions.block.custom.GarageControlUnitBlock;
import net.zalvarex.tnadditions.block.custom.GarageDoorAnchorBlock;
import net.zalvarex.tnadditions.block.custom.GuardrailBlock;
import net.zalvarex.tnadditions.block.custom.HydrantBlock;
import net.zalvarex.tnadditions.block.custom.IndustrialLadderBlock;
import net.zalvarex.tnadditions.block.custom.KlinkerFacadeBlock;
import net.zalvarex.tnadditions.block.custom.LeitpfostenBlock;
import net.zalvarex.tnadditions.block.custom.ModelShapeBlock;
import net.zalvarex.tnadditions.block.custom.PvArrayBlock;
import net.zalvarex.tnadditions.block.custom.RoadFurnitureBlock;
import net.zalvarex.tnadditions.block.custom.RotatableStreetNameSignBlock;
import net.zalvarex.tnadditions.block.custom.StreetNameSignBlock;
import net.zalvarex.tnadditions.block.custom.SuspendedCeilingBlock;
import net.zalvarex.tnadditions.block.custom.TemporaryBarrierBlock;
import net.zalvarex.tnadditions.block.custom.TrafficControlConsoleBlock;
import net.zalvarex.tnadditions.block.custom.TrafficLightBlock;
import net.zalvarex.tnadditions.block.custom.TrafficSignBlock;
import net.zalvarex.tnadditions.block.custom.WallAttachedLightingBlock;
import net.zalvarex.tnadditions.garage.GarageDoorOpeningType;
import net.zalvarex.tnadditions.item.TrafficSignBlockItem;
import net.zalvarex.tnadditions.item.WallLampBlockItem;
import net.zalvarex.tnadditions.model.JsonModelVoxelShapeLoader;
import net.zalvarex.tnadditions.model.LightingModelCatalog;
import net.zalvarex.tnadditions.traffic.TrafficSignalAspect;
import net.zalvarex.tnadditions.traffic_sign.StreetNameSignDefinitions;
import net.zalvarex.tnadditions.traffic_sign.TrafficSignDefinitions;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2350;
import net.minecraft.class_2378;
import net.minecraft.class_265;
import net.minecraft.class_2960;
import net.minecraft.class_4970;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

/**
 * Every block of the mod with its item, registered when this class is first loaded. Ids live in
 * the terranexus namespace; shapes of model-based blocks come from their model JSON.
 */
public final class ModBlocks {
    /** The blocks listed in the mod's main item group, in registration order. */
    public static final List<class_2248> INFRASTRUCTURE = new ArrayList<>();

    /**
     * This is the first registration, so it heads INFRASTRUCTURE. INFRASTRUCTURE must stay
     * declared above it, because register adds to that list and static initializers run in textual
     * order.
     */
    public static final class_2248 GARAGE_CONTROL_UNIT = register("garage_control_unit", solid(), GarageControlUnitBlock::new);
    /**
     * Registered unlisted with a plain block item, so the anchor has an item but never joins
     * INFRASTRUCTURE.
     */
    public static final class_2248 GARAGE_DOOR_ANCHOR = register("garage_door_anchor",
            settings().method_22488().method_9634(), GarageDoorAnchorBlock::new, class_1747::new, false);

    /**
     * LinkedHashMap keeps the catalog order, which STREET_LIGHTING then inherits. The static block
     * below must fill it before WANDLATERNE_LED and STREET_LIGHTING read it.
     */
    private static final Map<String, class_2248> LIGHTING = new LinkedHashMap<>();

    static {
        // Every catalog entry is registered, including the legacy klinker lamp that
        // STREET_LIGHTING filters out. lighting() registers them all unlisted, so none joins
        // INFRASTRUCTURE.
        for (LightingModelCatalog.Entry entry : LightingModelCatalog.ENTRIES) {
            LIGHTING.put(entry.id(), lighting(entry));
        }
    }

    /**
     * Map.get gives null if the catalog lacks this id, whereas the klinker block further down
     * calls require for the same id.
     */
    public static final class_2248 WANDLATERNE_LED = LIGHTING.get("wandlaterne_led");
    /** The street-lighting inventory: every lighting block but the hidden legacy klinker lamp. */
    public static final List<class_2248> STREET_LIGHTING = LIGHTING.entrySet().stream()
            .filter(entry -> !entry.getKey().equals("wandlaterne_led_klinker"))
            .map(Map.Entry::getValue)
            .toList();

    /**
     * signPost runs inside this initializer, so the post is registered and listed before every
     * sign form.
     */
    public static final Set<class_2248> TRAFFIC_SIGN_SUPPORTS = Set.of(signPost());
    /**
     * Builds one block per form in TrafficSignDefinitions order; each is listed, so the forms
     * follow the post in INFRASTRUCTURE.
     */
    public static final List<class_2248> TRAFFIC_SIGNS = TrafficSignDefinitions.forms().stream()
            .map(ModBlocks::trafficSign)
            .toList();
    /**
     * By static order, street name signs come after the traffic signs and before the klinker,
     * garage door and barrier blocks of the next static block.
     */
    public static final List<class_2248> ALL_STREET_NAME_SIGNS = streetNameSigns();

    static {
        // Every klinker profile builds its coarse and outline shapes from the LED wall lamp's
        // model, turned by that entry's base yaw.
        class_2960 wallLamp = runtimeModel(LightingModelCatalog.require("wandlaterne_led"));
        int wallLampYaw = LightingModelCatalog.require("wandlaterne_led").baseYaw();
        for (KlinkerFacadeBlock.Profile profile : KlinkerFacadeBlock.Profile.values()) {
            // STRAIGHT keeps the bare id. Every other profile appends an underscore and its
            // lower-cased constant name, so renaming a constant changes a block id.
            String name = profile == KlinkerFacadeBlock.Profile.STRAIGHT ? "klinker_facade"
                    : "klinker_facade_" + profile.name().toLowerCase(Locale.ROOT);
            // The light level is computed per block state by KlinkerFacadeBlock.luminance rather
            // than fixed for the block.
            register(name, solid().method_22488().method_9631(KlinkerFacadeBlock::luminance),
                    settings -> new KlinkerFacadeBlock(profile, settings,
                            JsonModelVoxelShapeLoader.lazyDirectionalCoarse(wallLamp, wallLampYaw),
                            JsonModelVoxelShapeLoader.lazyDirectionalOutline(wallLamp, wallLampYaw)));
        }
        for (GarageDoorOpeningType type : GarageDoorOpeningType.values()) {
            // Each opening type gets its own door block, named after the lower-cased enum
            // constant.
            register("garage_door_" + type.name().toLowerCase(Locale.ROOT), solid().method_22488(),
                    settings -> new AnimatedGarageDoorBlock(settings, type));
        }
        for (TemporaryBarrierBlock.Profile profile : TemporaryBarrierBlock.Profile.values()) {
            // Each profile registers a steady and a blinking barrier from its serialized id;
            // BOARD, for example, yields temporary_barrier_board and
            // blinking_temporary_barrier_board.
            register("temporary_barrier_" + profile.method_15434(), solid().method_22488(),
                    settings -> new TemporaryBarrierBlock(profile, settings));
            // Blinking barriers give light level 10 while LIT is true and 0 otherwise.
            register("blinking_temporary_barrier_" + profile.method_15434(), solid().method_22488()
                            .method_9631(state -> state.method_11654(BlinkingTemporaryBarrierBlock.LIT) ? 10 : 0),
                    settings -> new BlinkingTemporaryBarrierBlock(profile, settings));
        }
        register("utility_cabinet", solid().method_22488(),
                settings -> new DirectionalDecorationBlock(settings, 2, 0, 4, 14, 16, 12));
        register("road_drain", solid(), DrainRoadBlock::new);
        register("road_height_8", solid().method_22488(), settings -> new FixedRoadHeightBlock(8, settings));
        register("guardrail", solid().method_22488(), GuardrailBlock::new);
        register("hydrant", solid().method_22488(), HydrantBlock::new);
        register("industrial_ladder", solid().method_22488(), IndustrialLadderBlock::new);
        register("leitpfosten", solid().method_22488(), LeitpfostenBlock::new);
        register("pv_array", solid().method_22488(), settings -> new PvArrayBlock(settings, 0, 0, 0, 16, 6, 16));
        register("road_furniture", solid().method_22488(), RoadFurnitureBlock::new);
        register("suspended_ceiling", solid().method_22488(), settings -> new SuspendedCeilingBlock(14, settings));
        register("traffic_control_console", solid().method_22488(), TrafficControlConsoleBlock::new);
        register("traffic_control_wall_screen", solid().method_22488(),
                settings -> new TrafficControlConsoleBlock(settings, true));
        // The traffic light gives light 10 for every aspect except OFF, which gives 0.
        register("traffic_light", solid().method_22488().method_9631(
                state -> state.method_11654(TrafficLightBlock.ASPECT) == TrafficSignalAspect.OFF ? 0 : 10),
                TrafficLightBlock::new);
    }

    private ModBlocks() {
    }

    /**
     * Calling this forces the class to load, which runs the registrations above.
     */
    public static void register() {
    }

    /**
     * Picks the block class from the catalog id prefix: wandlaterne ids become wall-attached
     * lamps, laternenmast ids become masts, and all other ids become lamp heads. Every result is
     * registered unlisted. The shape maps are lazy, so the model JSON is read only when a shape is
     * first needed.
     */
    private static class_2248 lighting(LightingModelCatalog.Entry entry) {
        class_2960 model = runtimeModel(entry);
        int yaw = entry.baseYaw();
        // Wall lamps hang on the block behind them; masts and lamp heads stack into assemblies.
        if (entry.id().startsWith("wandlaterne")) {
            // Wall lamps give light 15 in every state.
            return register(entry.id(), solid().method_22488().method_9631(state -> 15),
                    settings -> new WallAttachedLightingBlock(settings,
                            JsonModelVoxelShapeLoader.lazyDirectionalCoarse(model, yaw),
                            JsonModelVoxelShapeLoader.lazyDirectionalOutline(model, yaw)),
                    entry.id().equals("wandlaterne_led") ? WallLampBlockItem::new : class_1747::new, false);
        }
        GalvanizedLightingAssemblyBlock.Part part = entry.id().startsWith("laternenmast")
                ? GalvanizedLightingAssemblyBlock.Part.MAST
                : GalvanizedLightingAssemblyBlock.Part.LAMP_HEAD;
        // Lamp heads give light 15 and masts give none. The value is computed once here and
        // captured by the lambda.
        int luminance = part == GalvanizedLightingAssemblyBlock.Part.LAMP_HEAD ? 15 : 0;
        return register(entry.id(), solid().method_22488().method_9631(state -> luminance),
                settings -> new GalvanizedLightingAssemblyBlock(settings,
                        JsonModelVoxelShapeLoader.lazyDirectionalSegmented(model, yaw),
                        JsonModelVoxelShapeLoader.lazyDirectionalCoarseOutline(model, yaw),
                        yaw, part),
                class_1747::new, false);
    }

    // The catalog names the model as "block/..."; the shape loader reads "models/block/....json".
    private static class_2960 runtimeModel(LightingModelCatalog.Entry entry) {
        // Keeps the namespace and wraps the path; block/foo, for example, becomes
        // models/block/foo.json in the same namespace.
        return class_2960.method_60655(entry.runtimeModel().method_12836(),
                "models/" + entry.runtimeModel().method_12832() + ".json");
    }

    /**
     * Loads the post's shapes eagerly and keeps only the north entry, so ModelShapeBlock gets one
     * collision shape and one outline instead of per-direction maps.
     */
    private static class_2248 signPost() {
        class_2960 model = class_2960.method_60655("terranexus", "models/block/traffic_signs/sign_post.json");
        return register("traffic_sign_post", solid().method_22488(), settings -> new ModelShapeBlock(settings,
                JsonModelVoxelShapeLoader.loadDirectional(model, 0).get(class_2350.field_11043),
                JsonModelVoxelShapeLoader.loadDirectionalOutline(model, 0).get(class_2350.field_11043)));
    }

    private static class_2248 trafficSign(TrafficSignDefinitions.Form form) {
        // Both maps are built before the branch, so diagonal and straight forms load shapes the
        // same way; the diagonal flag only picks the block class.
        Map<class_2350, class_265> collisions = JsonModelVoxelShapeLoader.lazyDirectional(form.modelResource(), 0);
        Map<class_2350, class_265> outlines = JsonModelVoxelShapeLoader.lazyDirectionalOutline(form.modelResource(), 0);
        if (form.diagonal()) {
            return register(form.id(), solid().method_22488(),
                    settings -> new DiagonalTrafficSignBlock(form.id(), settings, collisions, outlines),
                    TrafficSignBlockItem::new, true);
        }
        // Both branches register listed with TrafficSignBlockItem, so every sign form appears in
        // INFRASTRUCTURE.
        return register(form.id(), solid().method_22488(),
                settings -> new TrafficSignBlock(form.id(), settings, collisions, outlines),
                TrafficSignBlockItem::new, true);
    }

    /**
     * Registers the fixed inventory signs first, then one rotatable block per zero-angle
     * definition, and returns them in that order as an immutable list.
     */
    private static List<class_2248> streetNameSigns() {
        List<class_2248> signs = new ArrayList<>();
        for (StreetNameSignDefinitions.Definition definition : StreetNameSignDefinitions.inventoryValues()) {
            class_2960 model = definition.modelResource();
            signs.add(register(definition.id(), solid().method_22488(), settings -> new StreetNameSignBlock(definition,
                    settings, JsonModelVoxelShapeLoader.lazyDirectional(model, 0),
                    JsonModelVoxelShapeLoader.lazyDirectionalOutline(model, 0))));
        }
        for (StreetNameSignDefinitions.Definition zeroAngle : StreetNameSignDefinitions.rotatableValues()) {
            // Each of the 16 steps is a quarter-turn yaw applied to a model with a baked head angle.
            Map<Integer, class_265> collisions = new HashMap<>();
            Map<Integer, class_265> outlines = new HashMap<>();
            // For each of the 16 steps, modelState gives a model id and a block yaw. The model is
            // looked up by id among all definitions; if nothing matches, orElseThrow makes class
            // loading fail.
            for (int rotation = 0; rotation < 16; rotation++) {
                StreetNameSignDefinitions.ModelState state = StreetNameSignDefinitions.modelState(zeroAngle, rotation);
                class_2960 model = StreetNameSignDefinitions.values().stream()
                        .filter(value -> value.id().equals(state.modelId()))
                        .findFirst().orElseThrow().modelResource();
                // The blockYaw already turns the shape for this step, so only the north entry of
                // each loaded map is kept.
                collisions.put(rotation, JsonModelVoxelShapeLoader.loadDirectional(model, state.blockYaw())
                        .get(class_2350.field_11043));
                outlines.put(rotation, JsonModelVoxelShapeLoader.loadDirectionalOutline(model, state.blockYaw())
                        .get(class_2350.field_11043));
            }
            signs.add(register(StreetNameSignDefinitions.rotatableId(zeroAngle), solid().method_22488(),
                    settings -> new RotatableStreetNameSignBlock(zeroAngle, settings, Map.copyOf(collisions),
                            Map.copyOf(outlines))));
        }
        return List.copyOf(signs);
    }

    /**
     * Each call starts a new settings builder, so the chains that callers build never share state
     * between blocks.
     */
    private static class_4970.class_2251 settings() {
        return class_4970.class_2251.method_9637();
    }

    private static class_4970.class_2251 solid() {
        // Every block built from solid() shares the values 1.5F and 6.0F, so changing them here
        // changes all of those blocks.
        return settings().method_9629(1.5F, 6.0F);
    }

    private static <T extends class_2248> T register(String name, class_4970.class_2251 settings,
            Function<class_4970.class_2251, T> factory) {
        // Shorthand for a plain block item that is listed in INFRASTRUCTURE.
        return register(name, settings, factory, class_1747::new, true);
    }

    /**
     * Registers the block and a block item under the same id; listed blocks join the main item
     * group.
     */
    private static <T extends class_2248> T register(String name, class_4970.class_2251 settings,
            Function<class_4970.class_2251, T> factory, BiFunction<class_2248, class_1792.class_1793, class_1792> item,
            boolean listed) {
        // All ids go into the terranexus namespace; hydrant, for example, becomes
        // terranexus:hydrant.
        class_2960 id = class_2960.method_60655("terranexus", name);
        // The block's registry key is set on the settings before the factory runs. The item gets a
        // matching item key under the same id.
        T block = class_2378.method_10230(class_7923.field_41175, id,
                factory.apply(settings.method_63500(class_5321.method_29179(class_7924.field_41254, id))));
        class_2378.method_10230(class_7923.field_41178, id, item.apply(block,
                new class_1792.class_1793().method_63686(class_5321.method_29179(class_7924.field_41197, id))));
        // Listed blocks are appended in registration order, which is the static initializer order
        // above.
        if (listed) {
            INFRASTRUCTURE.add(block);
        }
        return block;
    }
}
