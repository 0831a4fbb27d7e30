package net.zalvarex.tnadditions.block.custom;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_3542;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

/**
 * Road works barrier facing away from the player who placed it. The profile fixes the outline.
 */
public class TemporaryBarrierBlock extends class_2383 {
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
        // The north-facing box in pixels: minX, minY, minZ, maxX, maxY, maxZ.
        private final double[] box;

        Profile(String id, double... box) {
            this.id = id;
            this.box = box;
        }

        @Override
        public String method_15434() {
            return id;
        }
    }

    protected final Profile profile;

    public TemporaryBarrierBlock(Profile profile, class_4970.class_2251 settings) {
        super(settings);
        this.profile = profile;
        method_9590(method_9595().method_11664().method_11657(field_11177, class_2350.field_11043));
    }

    @Override
    protected MapCodec<? extends TemporaryBarrierBlock> method_53969() {
        return CODEC;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11177);
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        return method_9564().method_11657(field_11177, context.method_8042().method_10153());
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        double[] b = profile.box;
        // Quarter turns of the north box about the block centre, as in LeitpfostenBlock.
        return switch (state.method_11654(field_11177)) {
            case field_11034 -> method_9541(16.0D - b[5], b[1], b[0], 16.0D - b[2], b[4], b[3]);
            case field_11035 -> method_9541(16.0D - b[3], b[1], 16.0D - b[5], 16.0D - b[0], b[4], 16.0D - b[2]);
            case field_11039 -> method_9541(b[2], b[1], 16.0D - b[3], b[5], b[4], 16.0D - b[0]);
            default -> method_9541(b[0], b[1], b[2], b[3], b[4], b[5]);
        };
    }
}
