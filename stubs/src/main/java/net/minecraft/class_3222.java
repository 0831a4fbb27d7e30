// Stand-in for Minecraft's ServerPlayerEntity (class_3222): a joined player and the host's player actions.
package net.minecraft;

import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;

public class class_3222 extends class_1657 {
    public final class_3244 field_13987 = new class_3244(this);

    public class_3222(class_3218 world, UUID uuid, GameProfile profile) {
        super(world, uuid, profile);
    }

    public class_3218 method_51469() {
        return (class_3218) world;
    }

    /** The source commands run with: this player at its permission level. */
    public class_2168 method_64396() {
        return new class_2168(method_5682(), this, permissionLevel);
    }

    // Host operations.

    /**
     * Right-clicks the block at pos on the given side, hitting the face centre: unless sneaking with
     * an item in the main hand, the block's onUse first; if that passes, the held item's useOnBlock.
     */
    public class_1269 useOnBlock(class_2338 pos, class_2350 side) {
        return useOnBlock(pos, side, new class_243(pos.method_10263() + 0.5 + side.method_10148() * 0.5,
                pos.method_10264() + 0.5 + side.method_10164() * 0.5, pos.method_10260() + 0.5 + side.method_10165() * 0.5));
    }

    /** The same at a given hit position, for a part of a block away from the face centre. */
    public class_1269 useOnBlock(class_2338 pos, class_2350 side, class_243 hitPos) {
        class_3965 hit = new class_3965(hitPos, side, pos, false);
        class_1269 result = class_1269.field_5811;
        if (!method_5715() || method_6047().method_7960()) {
            class_2680 state = world.method_8320(pos);
            result = state.method_26204().method_55766(state, world, pos, this, hit);
        }
        if (result == class_1269.field_5811 && !method_6047().method_7960()) {
            result = method_6047().method_7909().method_7884(new class_1838(this, class_1268.field_5808, hit));
        }
        return result;
    }

    /** Right-clicks the air with the main hand item. */
    public class_1269 useInAir() {
        return method_6047().method_7960() ? class_1269.field_5811
                : method_6047().method_7909().method_7836(world, this, class_1268.field_5808);
    }

    /** Breaks the block (drops unless creative); false when there was nothing to break. */
    public boolean breakBlock(class_2338 pos) {
        return world.method_22352(pos, !method_31549().field_7477);
    }

    /** Moves the player into another world at the given position and fires the world change event. */
    public void changeWorld(class_3218 destination, double x, double y, double z) {
        class_3218 origin = method_51469();
        origin.entities.remove(this);
        world = destination;
        destination.entities.add(this);
        setPosition(x, y, z);
        class_310 client = class_310.method_1551();
        if (client.joinedPlayer == this) {
            client.field_1687 = destination;
        }
        if (origin != destination) {
            ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.invoker().afterChangeWorld(this, origin, destination);
        }
    }
}
