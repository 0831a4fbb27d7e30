package net.zalvarex.tnadditions.infrastructure;

import net.zalvarex.tnadditions.garage.GarageServerPermissions;
import net.zalvarex.tnadditions.garage.GarageTerraNexusIntegration;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/** Shared checks for changing infrastructure blocks and configuring traffic control. */
public final class InfrastructureAccess {
    private static final String CONFIGURE_NODE = "tnadditions.infrastructure.configure";

    /**
     * Asks the world whether the player may change the block at pos (world border, spawn
     * protection and whatever else the game enforces there).
     */
    public static boolean mayInteract(class_3222 player, class_3218 world, class_2338 pos) {
        return player != null && world != null && pos != null && world.method_8505(player, pos);
    }

    /** Operators, holders of the configure node and TerraNexus administrators. */
    public static boolean mayConfigure(class_3222 player) {
        return player != null && (player.method_64475(2)
                || GarageServerPermissions.check(player, CONFIGURE_NODE)
                || GarageTerraNexusIntegration.isAdministrator(player));
    }

    private InfrastructureAccess() {
    }
}
