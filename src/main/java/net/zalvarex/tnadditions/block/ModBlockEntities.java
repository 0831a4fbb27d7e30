/*
 * Registers three block entity types in the block entity type registry under the "terranexus"
 * namespace, each bound to the blocks allowed to host it. The registrations run in the static
 * field initializers, so they happen the first time the class is loaded.
 */
package net.zalvarex.tnadditions.block;

import net.zalvarex.tnadditions.block.entity.GarageControlUnitBlockEntity;
import net.zalvarex.tnadditions.block.entity.StreetNameSignBlockEntity;
import net.zalvarex.tnadditions.block.entity.TrafficSignBlockEntity;
import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class ModBlockEntities {
    public static final class_2591<GarageControlUnitBlockEntity> GARAGE_CONTROL_UNIT = class_2378.method_10230(
            class_7923.field_41181,
            class_2960.method_60655("terranexus", "garage_control_unit"),
            FabricBlockEntityTypeBuilder.create(
                    GarageControlUnitBlockEntity::new,
                    ModBlocks.GARAGE_CONTROL_UNIT
            ).build()
    );

    public static final class_2591<TrafficSignBlockEntity> TRAFFIC_SIGN = class_2378.method_10230(
            class_7923.field_41181,
            class_2960.method_60655("terranexus", "traffic_sign"),
            FabricBlockEntityTypeBuilder.create(
                    TrafficSignBlockEntity::new,
                    ModBlocks.TRAFFIC_SIGNS.toArray(class_2248[]::new)
            ).build()
    );

    public static final class_2591<StreetNameSignBlockEntity> STREET_NAME_SIGN = class_2378.method_10230(
            class_7923.field_41181,
            class_2960.method_60655("terranexus", "street_name_sign"),
            FabricBlockEntityTypeBuilder.create(
                    StreetNameSignBlockEntity::new,
                    ModBlocks.ALL_STREET_NAME_SIGNS.toArray(class_2248[]::new)
            ).build()
    );

    private ModBlockEntities() {
    }

    /**
     * The body is empty on purpose: calling any static method forces class initialization, which
     * performs the three registrations above, so this must run during mod setup before the fields
     * are read.
     */
    public static void register() {
    }
}
