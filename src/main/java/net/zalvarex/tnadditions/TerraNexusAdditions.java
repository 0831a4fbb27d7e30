/*
 * Startup for the server and shared code. It loads the infrastructure config, then registers
 * blocks, items and block entities. Next come the networking channels, the sign commands, the sign
 * catalog reload and the phone application, and the two validators run last. The order matters:
 * later registrations read the config, and the validators inspect blocks that ModBlocks has
 * already registered.
 */
package net.zalvarex.tnadditions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.zalvarex.tnadditions.block.ModBlockEntities;
import net.zalvarex.tnadditions.block.ModBlocks;
import net.zalvarex.tnadditions.config.InfrastructureConfig;
import net.zalvarex.tnadditions.garage.GarageNetworking;
import net.zalvarex.tnadditions.garage.GarageTerraNexusIntegration;
import net.zalvarex.tnadditions.item.ModItems;
import net.zalvarex.tnadditions.model.LightingAssetValidator;
import net.zalvarex.tnadditions.traffic.TrafficControlNetworking;
import net.zalvarex.tnadditions.traffic_sign.StreetNameSignNetworking;
import net.zalvarex.tnadditions.traffic_sign.TrafficSignCatalog;
import net.zalvarex.tnadditions.traffic_sign.TrafficSignCommands;
import net.zalvarex.tnadditions.traffic_sign.TrafficSignNetworking;
import net.zalvarex.tnadditions.validation.WizardContentRegistryValidator;
import net.fabricmc.api.ModInitializer;

public final class TerraNexusAdditions implements ModInitializer {
    /**
     * Shared logger; InfrastructureConfig, for one, logs its read and write warnings through it.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger("tnadditions");

    @Override
    public void onInitialize() {
        // The config comes first: blocks and networking read it.
        InfrastructureConfig.load();
        ModBlocks.register();
        ModItems.register();
        // Runs after ModBlocks.register, which by then has run every block registration in its
        // static initializers.
        ModBlockEntities.register();
        // GarageNetworking also registers the editor networking.
        GarageNetworking.register();
        TrafficSignNetworking.register();
        StreetNameSignNetworking.register();
        TrafficControlNetworking.register();
        TrafficSignCommands.register();
        TrafficSignCatalog.reload();
        GarageTerraNexusIntegration.registerPhoneApplication();
        // Both validators throw, so a broken registration or asset stops startup.
        LightingAssetValidator.validateRegistrations(ModBlocks.STREET_LIGHTING);
        WizardContentRegistryValidator.validate();
    }
}
