/*
 * Extends the temporary barrier with a lit state that flashes on a self-renewing scheduled tick.
 * Placing the block schedules the first tick, and each tick flips the light and schedules the next
 * one. The cycle is 6 ticks lit and 14 ticks dark, 20 ticks per flash.
 */
package net.zalvarex.tnadditions.block.custom;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_3218;
import net.minecraft.class_4970;
import net.minecraft.class_5819;

public class BlinkingTemporaryBarrierBlock extends TemporaryBarrierBlock {
    public static final class_2746 LIT = class_2741.field_12548;
    /**
     * Encodes the profile alongside the standard block settings, so the block can be rebuilt with
     * both constructor arguments.
     */
    public static final MapCodec<BlinkingTemporaryBarrierBlock> CODEC = RecordCodecBuilder.mapCodec(
            instance -> instance.group(
                            Profile.CODEC.fieldOf("profile").forGetter(block -> block.profile),
                            method_54096()
                    )
                    .apply(instance, BlinkingTemporaryBarrierBlock::new)
    );
    private static final int FLASH_ON_TICKS = 6;
    private static final int FLASH_OFF_TICKS = 14;

    public BlinkingTemporaryBarrierBlock(Profile profile, class_4970.class_2251 settings) {
        super(profile, settings);
        // New blocks start dark, and the first scheduled tick turns them on.
        method_9590(method_9564().method_11657(LIT, false));
    }

    @Override
    protected MapCodec<? extends BlinkingTemporaryBarrierBlock> method_53969() {
        return CODEC;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        super.method_9515(builder);
        builder.method_11667(LIT);
    }

    @Override
    protected void method_9615(class_2680 state, class_1937 world, class_2338 pos, class_2680 oldState, boolean notify) {
        // Only the server schedules, and only when a different block was replaced, so swapping
        // between this block's own states, as each LIT toggle does, never starts a second,
        // overlapping tick chain.
        if (!world.method_8608() && !oldState.method_27852(state.method_26204())) {
            world.method_64310(pos, this, FLASH_OFF_TICKS);
        }
    }

    // Toggles the light and schedules the next toggle, keeping it lit for a shorter time than dark.
    @Override
    protected void method_9588(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
        boolean nextLit = !state.method_11654(LIT);
        // Flag 3 updates neighbors and sends the change to clients, so the flash is visible.
        world.method_8652(pos, state.method_11657(LIT, nextLit), 3);
        world.method_64310(pos, this, nextLit ? FLASH_ON_TICKS : FLASH_OFF_TICKS);
    }
}
