/*
 * Lets a player build a garage door by clicking two corner blocks, choose its opening mode and
 * direction, and then edit it or bind it to a control unit. Per-player choices live in one static
 * map keyed by player UUID, which the public static helpers read and clear for other code. On a
 * block, a click binds a selected door to a control unit, selects an existing door, cycles the
 * direction when sneaking, or else sets the first and then the second corner, which creates the
 * door. Used in air, the item cycles the mode or, when sneaking, reopens the editor.
 */
package net.zalvarex.tnadditions.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.zalvarex.tnadditions.block.ModBlocks;
import net.zalvarex.tnadditions.garage.DynamicGarageDoor;
import net.zalvarex.tnadditions.garage.DynamicGarageState;
import net.zalvarex.tnadditions.garage.GarageEditorNetworking;
import net.zalvarex.tnadditions.garage.GarageOpeningMode;
import net.zalvarex.tnadditions.infrastructure.InfrastructureAccess;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class GarageCreationToolItem extends class_1792 {
    /**
     * Sneak-clicks step through these five entries in order, wrapping from the last back to the
     * first.
     */
    private static final class_2350[] DIRECTIONS = {class_2350.field_11036, class_2350.field_11043, class_2350.field_11034, class_2350.field_11035, class_2350.field_11039};
    /**
     * Holds at most one Selection per player, and an entry stays until it is replaced or removed
     * by one of the clear methods.
     */
    private static final Map<UUID, Selection> SELECTIONS = new LinkedHashMap<>();

    public GarageCreationToolItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1269 method_7884(class_1838 context) {
        if (!(context.method_8045() instanceof class_3218 world)
                || !(context.method_8036() instanceof class_3222 player)) {
            return class_1269.field_5812;
        }
        // A player with no entry gets a fresh default that has no first corner, the default
        // direction and mode, and a blank door id meaning no door is selected.
        Selection selection = SELECTIONS.getOrDefault(player.method_5667(),
                new Selection(null, class_2350.field_11043, GarageOpeningMode.VERTICAL_UP, ""));
        // Binding needs a selected door, so a control unit clicked with nothing selected falls
        // through and is treated like any other block.
        if (world.method_8320(context.method_8037()).method_27852(ModBlocks.GARAGE_CONTROL_UNIT) && !selection.doorId().isBlank()) {
            DynamicGarageDoor selected = DynamicGarageState.get(world.method_8503()).door(selection.doorId());
            if (selected != null && DynamicGarageState.get(world.method_8503()).bindControl(selected, player, context.method_8037())) {
                // A successful bind drops the whole selection, pending corner included, and the
                // editor receives the door as looked up again after binding.
                clearSelection(player);
                GarageEditorNetworking.open(player, DynamicGarageState.get(world.method_8503()).door(selected.id()));
                return class_1269.field_52422;
            }
            return class_1269.field_5814;
        }
        // Clicking a block that already belongs to a door selects that door, provided the player
        // may manage it, and discards any pending first corner.
        DynamicGarageDoor existing = DynamicGarageState.get(world.method_8503()).doorAt(world, context.method_8037());
        if (existing != null) {
            if (!DynamicGarageState.get(world.method_8503()).mayManage(player, existing)) {
                return class_1269.field_5814;
            }
            SELECTIONS.put(player.method_5667(), new Selection(null, selection.direction(), selection.mode(), existing.id()));
            GarageEditorNetworking.open(player, existing);
            return class_1269.field_52422;
        }
        if (player.method_5715()) {
            // Example: a direction at index 4 gives (4 + 1) % 5 = 0, wrapping to the first entry,
            // while the first corner and the mode are kept.
            class_2350 next = DIRECTIONS[(indexOf(selection.direction()) + 1) % DIRECTIONS.length];
            SELECTIONS.put(player.method_5667(), new Selection(selection.first(), next, selection.mode(), selection.doorId()));
            player.method_7353(class_2561.method_43469("message.terranexus.garage.tool.direction", class_2561.method_43471("direction.terranexus." + next.method_15434())).method_27692(class_124.field_1075), true);
            return class_1269.field_52422;
        }
        // An immutable copy is taken because this position may be stored as the first corner and
        // must not change afterwards.
        class_2338 selected = context.method_8037().method_10062();
        if (!InfrastructureAccess.mayInteract(player, world, selected)) {
            return class_1269.field_5814;
        }
        // The first click only stores the corner, and a second click with a corner already stored
        // builds the box below.
        if (selection.first() == null) {
            SELECTIONS.put(player.method_5667(), new Selection(selected, selection.direction(), selection.mode(), selection.doorId()));
            player.method_7353(class_2561.method_43469("message.terranexus.garage.tool.first", selected.method_23854()).method_27692(class_124.field_1060), true);
            return class_1269.field_52422;
        }
        // The corners are normalised per axis, so (5,70,2) and (3,72,8) give min (3,70,2) and max
        // (5,72,8).
        class_2338 min = new class_2338(Math.min(selection.first().method_10263(), selected.method_10263()), Math.min(selection.first().method_10264(), selected.method_10264()), Math.min(selection.first().method_10260(), selected.method_10260()));
        class_2338 max = new class_2338(Math.max(selection.first().method_10263(), selected.method_10263()), Math.max(selection.first().method_10264(), selected.method_10264()), Math.max(selection.first().method_10260(), selected.method_10260()));
        // A box over the block limit is refused before its blocks are checked one by one.
        if (DynamicGarageState.overBlockLimit(min, max)) {
            player.method_7353(class_2561.method_43471("message.terranexus.garage.tool.invalid").method_27692(class_124.field_1061), true);
            return class_1269.field_5814;
        }
        // Every block in the box must pass the interaction check, so a single refused block stops
        // the whole door and leaves the stored corner in place.
        for (class_2338 position : class_2338.method_10097(min, max)) {
            if (!InfrastructureAccess.mayInteract(player, world, position)) {
                player.method_7353(class_2561.method_43471("message.terranexus.garage.no_permission").method_27692(class_124.field_1061), true);
                return class_1269.field_5814;
            }
        }
        // create receives the original corners rather than min and max; a null result shows the
        // region was not accepted, and the corner stays stored for another try.
        DynamicGarageDoor door = DynamicGarageState.get(world.method_8503()).create(world, selection.first(), selected, selection.mode(), selection.direction(), player);
        if (door == null) {
            player.method_7353(class_2561.method_43471("message.terranexus.garage.tool.invalid").method_27692(class_124.field_1061), true);
            return class_1269.field_5814;
        }
        // After creation the corner is cleared and the new door becomes the selected one, with
        // direction and mode kept.
        SELECTIONS.put(player.method_5667(), new Selection(null, selection.direction(), selection.mode(), door.id()));
        player.method_7353(class_2561.method_43469("message.terranexus.garage.tool.created", door.blocks().size(), class_2561.method_43471("garage_opening_mode.terranexus." + door.mode().method_15434()), class_2561.method_43471("direction.terranexus." + door.direction().method_15434())).method_27692(class_124.field_1060), true);
        GarageEditorNetworking.open(player, door);
        return class_1269.field_52422;
    }

    @Override
    public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        // Client-side calls return at once, so the selection map changes only on the server.
        if (world.method_8608()) {
            return class_1269.field_5812;
        }
        Selection selection = SELECTIONS.getOrDefault(user.method_5667(), new Selection(null, class_2350.field_11043, GarageOpeningMode.VERTICAL_UP, ""));
        // Sneaking with a selected door reopens its editor, but if the id no longer resolves the
        // code falls through and cycles the mode instead.
        if (user.method_5715() && user instanceof class_3222 player && !selection.doorId().isBlank()) {
            DynamicGarageDoor selected = DynamicGarageState.get(player.method_5682()).door(selection.doorId());
            if (selected != null) {
                GarageEditorNetworking.open(player, selected);
                return class_1269.field_52422;
            }
        }
        GarageOpeningMode next = selection.mode().next();
        SELECTIONS.put(user.method_5667(), new Selection(selection.first(), selection.direction(), next, selection.doorId()));
        user.method_7353(class_2561.method_43469("message.terranexus.garage.tool.mode", class_2561.method_43471("garage_opening_mode.terranexus." + next.method_15434())).method_27692(class_124.field_1075), true);
        return class_1269.field_52422;
    }

    /**
     * A direction missing from the array maps to index 0, so the next sneak-click lands on index
     * 1.
     */
    private static int indexOf(class_2350 direction) {
        for (int index = 0; index < DIRECTIONS.length; index++) {
            if (DIRECTIONS[index] == direction) {
                return index;
            }
        }
        return 0;
    }

    /**
     * Returns blank both when the player has no entry and when the entry holds no door.
     */
    public static String selectedDoor(class_3222 player) {
        Selection selection = SELECTIONS.get(player.method_5667());
        return selection == null ? "" : selection.doorId();
    }

    public static void clearSelection(class_3222 player) {
        SELECTIONS.remove(player.method_5667());
    }

    public static void clearSelection(UUID playerId) {
        SELECTIONS.remove(playerId);
    }

    /**
     * Removes each player's whole entry that points at this door, so their pending corner and
     * chosen mode and direction are lost too.
     */
    public static void clearDoorSelection(String doorId) {
        SELECTIONS.entrySet().removeIf(entry -> entry.getValue().doorId().equals(doorId));
    }

    /**
     * first is the pending corner or null, and doorId is blank when no door is selected.
     */
    private record Selection(class_2338 first, class_2350 direction, GarageOpeningMode mode, String doorId) {
    }
}
