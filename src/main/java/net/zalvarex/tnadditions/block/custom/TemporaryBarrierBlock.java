package net.zalvarex.tnadditions.block.custom;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.class_2248;
import net.minecraft.class_265;
import net.minecraft.class_3542;
import net.minecraft.class_4970;

/**
 * Road works barrier facing the player who placed it. The profile fixes the outline,
 * turned with the facing by DirectionalDecorationBlock.
 */
public class TemporaryBarrierBlock extends DirectionalDecorationBlock {
    public static final MapCodec<TemporaryBarrierBlock> CODEC = RecordCodecBuilder.mapCodec(
            instance -> instance.group(
                            Profile.CODEC.fieldOf("profile").forGetter(block -> block.profile),
                            method_54096()
                    )
                    .apply(instance, TemporaryBarrierBlock::new)
    );

    public enum Profile implements class_3542 {
        // Barrier board on two feet, across the whole block.
        BOARD("board", 0.0D, 0.0D, 6.0D, 16.0D, 14.0D, 10.0D),
        // Narrow warning beacon (Leitbake) on a flat foot.
        BEACON("beacon", 4.0D, 0.0D, 5.0D, 12.0D, 16.0D, 11.0D),
        // Mesh construction fence panel.
        FENCE("fence", 0.0D, 0.0D, 7.0D, 16.0D, 16.0D, 9.0D);

        public static final Codec<Profile> CODEC = class_3542.method_53955(Profile::values);

        private final String id;
        // The north-facing box in pixels.
        private final class_265 northShape;

        Profile(String id, double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
            this.id = id;
            this.northShape = class_2248.method_9541(minX, minY, minZ, maxX, maxY, maxZ);
        }

        @Override
        public String method_15434() {
            return id;
        }
    }

    protected final Profile profile;

    public TemporaryBarrierBlock(Profile profile, class_4970.class_2251 settings) {
        super(settings, profile.northShape);
        this.profile = profile;
    }

    @Override
    protected MapCodec<? extends TemporaryBarrierBlock> method_53969() {
        return CODEC;
    }
}
