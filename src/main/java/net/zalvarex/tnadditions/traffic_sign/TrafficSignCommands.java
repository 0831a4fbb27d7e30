/*
 * Registers /tnsign reload for sources passing method_9259(2). It rebuilds the sign image catalog,
 * runs removeMissingSelectionsFromLoadedSigns and broadcasts the catalog to the server.
 */
package net.zalvarex.tnadditions.traffic_sign;

import net.zalvarex.tnadditions.block.entity.TrafficSignBlockEntity;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2170;
import net.minecraft.class_2561;

public final class TrafficSignCommands {
    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registry, environment) -> dispatcher.register(
            class_2170.method_9247("tnsign")
                .requires(source -> source.method_9259(2))
                .then(class_2170.method_9247("reload").executes(context -> {
                    // The reload must come first, so that the following calls work from the
                    // freshly published catalog.
                    int count = TrafficSignCatalog.reload();
                    TrafficSignBlockEntity.removeMissingSelectionsFromLoadedSigns();
                    TrafficSignNetworking.broadcastCatalog(context.getSource().method_9211());
                    context.getSource().method_9226(() -> class_2561.method_43469("command.terranexus.traffic_signs.reloaded", count), true);
                    // The image count, bundled images included, is the command's result.
                    return count;
                }))));
    }

    private TrafficSignCommands() {
    }
}
