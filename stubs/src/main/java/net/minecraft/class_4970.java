// Stand-in for Minecraft's AbstractBlock (class_4970) with its Settings and AbstractBlockState.
package net.minecraft;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.ToIntFunction;

public abstract class class_4970 {
    protected final class_2251 settings;
    protected final class_5321<class_2248> registryKey;
    protected final float hardness;
    protected final float resistance;
    protected final boolean collidable;
    protected final boolean opaque;
    protected final boolean toolRequired;
    protected final boolean air;
    protected final ToIntFunction<class_2680> luminance;
    protected final class_2498 soundGroup;
    protected final class_3620 mapColor;

    protected class_4970(class_2251 settings) {
        // The game refuses a block whose settings carry no registry key.
        registryKey = Objects.requireNonNull(settings.registryKey, "Block id not set");
        this.settings = settings;
        hardness = settings.hardness;
        resistance = settings.resistance;
        collidable = settings.collidable;
        opaque = settings.opaque;
        toolRequired = settings.toolRequired;
        air = settings.air;
        luminance = settings.luminance;
        soundGroup = settings.soundGroup;
        mapColor = settings.mapColor;
    }

    protected abstract MapCodec<? extends class_2248> method_53969();

    protected static <B extends class_2248> MapCodec<B> method_54094(Function<class_2251, B> factory) {
        return RecordCodecBuilder.mapCodec(instance -> instance.group(class_4970.<B>method_54096()).apply(instance, factory));
    }

    protected static <B extends class_4970> RecordCodecBuilder<B, class_2251> method_54096() {
        return MapCodec.unit((Supplier<class_2251>) class_2251::method_9637).forGetter(block -> block.settings);
    }

    public class_3620 method_26403() {
        return mapColor;
    }

    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // The game's base method gives a full cube to every block, with air overriding it; here
        // the air flag decides.
        return air ? class_259.method_1073() : class_259.method_1077();
    }

    protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return collidable ? method_9530(state, world, pos, context) : class_259.method_1073();
    }

    protected boolean method_9558(class_2680 state, class_4538 world, class_2338 pos) {
        return true;
    }

    protected class_2680 method_9598(class_2680 state, class_2470 rotation) {
        return state;
    }

    protected class_2680 method_9569(class_2680 state, class_2415 mirror) {
        return state;
    }

    protected class_2464 method_9604(class_2680 state) {
        // Likewise, the game's base method always gives the model type and does not read an air
        // flag.
        return air ? class_2464.field_11455 : class_2464.field_11458;
    }

    protected int method_9505(class_2680 state) {
        // The game derives this from shape and transparency and can give 1; here only 15 or 0.
        return opaque ? 15 : 0;
    }

    protected boolean method_9579(class_2680 state) {
        // The game tests the outline shape and fluid state; here only the opaque setting.
        return !opaque;
    }

    protected List<class_1799> method_9560(class_2680 state, class_8567.class_8568 builder) {
        // The game rolls the block's loot table; here one of the block's item drops, or nothing
        // without an item.
        class_1792 item = state.method_26204().method_8389();
        return item == null ? List.of() : List.of(new class_1799(item));
    }

    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        return class_1269.field_5811;
    }

    protected void method_66388(class_2680 state, class_3218 world, class_2338 pos, boolean moved) {
    }

    protected void method_9615(class_2680 state, class_1937 world, class_2338 pos, class_2680 oldState, boolean notify) {
    }

    protected void method_9612(class_2680 state, class_1937 world, class_2338 pos, class_2248 sourceBlock,
            class_9904 wireOrientation, boolean notify) {
    }

    protected void method_9588(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
    }

    public static class class_2251 {
        class_5321<class_2248> registryKey;
        float hardness;
        float resistance;
        boolean collidable = true;
        boolean opaque = true;
        boolean toolRequired;
        boolean air;
        ToIntFunction<class_2680> luminance = state -> 0;
        class_2498 soundGroup = class_2498.field_11544;
        class_3620 mapColor = class_3620.field_16008;

        public static class_2251 method_9637() {
            return new class_2251();
        }

        public class_2251 method_63500(class_5321<class_2248> key) {
            registryKey = key;
            return this;
        }

        public class_2251 method_9629(float hardness, float resistance) {
            this.hardness = hardness;
            this.resistance = Math.max(0.0F, resistance);
            return this;
        }

        public class_2251 method_9631(ToIntFunction<class_2680> luminance) {
            this.luminance = luminance;
            return this;
        }

        public class_2251 method_22488() {
            opaque = false;
            return this;
        }

        public class_2251 method_9634() {
            collidable = false;
            opaque = false;
            return this;
        }

        public class_2251 method_29292() {
            toolRequired = true;
            return this;
        }

        public class_2251 method_9626(class_2498 sounds) {
            soundGroup = sounds;
            return this;
        }

        public class_2251 method_31710(class_3620 color) {
            mapColor = color;
            return this;
        }

        /** Marks the settings of the air block. */
        class_2251 air() {
            // The game's air() only sets the air flag; this stub also clears collision and
            // opacity.
            air = true;
            collidable = false;
            opaque = false;
            return this;
        }
    }

    public abstract static class class_4971 extends class_2688<class_2248, class_2680> {
        protected class_4971(class_2248 block, Map<class_2769<?>, Comparable<?>> entries) {
            super(block, entries);
        }

        private class_2680 self() {
            return (class_2680) this;
        }

        public class_2248 method_26204() {
            return owner;
        }

        public boolean method_27852(class_2248 block) {
            return owner == block;
        }

        public boolean method_26215() {
            return owner.air;
        }

        public float method_26214(class_1922 world, class_2338 pos) {
            return owner.hardness;
        }

        public int method_26213() {
            return owner.luminance.applyAsInt(self());
        }

        public boolean method_26225() {
            return owner.opaque;
        }

        public boolean method_29291() {
            return owner.toolRequired;
        }

        public class_265 method_26218(class_1922 world, class_2338 pos) {
            return owner.method_9530(self(), world, pos, class_3726.method_16194());
        }

        public class_265 method_26220(class_1922 world, class_2338 pos) {
            return owner.method_9549(self(), world, pos, class_3726.method_16194());
        }

        public boolean method_26206(class_1922 world, class_2338 pos, class_2350 side) {
            return class_2248.method_9501(method_26220(world, pos), side);
        }

        public class_2680 method_26186(class_2470 rotation) {
            return owner.method_9598(self(), rotation);
        }

        public class_2680 method_26185(class_2415 mirror) {
            return owner.method_9569(self(), mirror);
        }
    }
}
