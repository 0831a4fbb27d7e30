/*
 * Client startup. It calls the register hooks for the garage editor, street name signs, dynamic
 * garages, the sign catalog and the traffic-control screen receiver. It then binds renderer
 * factories to the two sign block entity types. Last, it hooks the dynamic garage renderer into
 * each world render pass after entities are drawn.
 */
package net.zalvarex.tnadditions;

import net.zalvarex.tnadditions.block.ModBlockEntities;
import net.zalvarex.tnadditions.client.garage.ClientDynamicGarages;
import net.zalvarex.tnadditions.client.garage.DynamicGarageRenderer;
import net.zalvarex.tnadditions.client.garage.GarageEditorClient;
import net.zalvarex.tnadditions.client.traffic.TrafficControlClient;
import net.zalvarex.tnadditions.client.traffic_sign.ClientTrafficSignCatalog;
import net.zalvarex.tnadditions.client.traffic_sign.StreetNameSignBlockEntityRenderer;
import net.zalvarex.tnadditions.client.traffic_sign.StreetNameSignClient;
import net.zalvarex.tnadditions.client.traffic_sign.TrafficSignBlockEntityRenderer;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_5616;

@Environment(EnvType.CLIENT)
public final class TerraNexusAdditionsClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        GarageEditorClient.register();
        StreetNameSignClient.register();
        ClientDynamicGarages.register();
        ClientTrafficSignCatalog.register();
        TrafficControlClient.register();
        // The constructor reference is the factory, so each renderer instance is created on demand
        // for this block entity type and not here.
        class_5616.method_32144(ModBlockEntities.TRAFFIC_SIGN, TrafficSignBlockEntityRenderer::new);
        class_5616.method_32144(ModBlockEntities.STREET_NAME_SIGN, StreetNameSignBlockEntityRenderer::new);
        // Garage geometry is drawn in the world pass after entities rather than through a block
        // entity renderer.
        WorldRenderEvents.AFTER_ENTITIES.register(DynamicGarageRenderer::render);
    }
}
