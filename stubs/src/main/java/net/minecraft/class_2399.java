// Stand-in for Minecraft's LadderBlock (class_2399): faces away from the wall it hangs on.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_2399 extends class_2248 {
    public static final class_2754<class_2350> field_11253 = class_2741.field_12481;

    public class_2399(class_4970.class_2251 settings) {
        super(settings);
        method_9590(method_9564().method_11657(field_11253, class_2350.field_11043));
    }

    @Override
    protected MapCodec<? extends class_2399> method_53969() {
        return method_54094(class_2399::new);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11253);
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        class_2350 side = context.method_8038();
        // Tries only one facing: the clicked side if horizontal, else opposite the placer's
        // facing; Minecraft's ladder tries each placement direction in turn.
        class_2350 facing = side.method_10166().method_10179() ? side : context.method_8042().method_10153();
        class_2680 state = method_9564().method_11657(field_11253, facing);
        return method_9558(state, context.method_8045(), context.method_8037()) ? state : null;
    }

    @Override
    protected boolean method_9558(class_2680 state, class_4538 world, class_2338 pos) {
        class_2350 facing = state.method_11654(field_11253);
        class_2338 wall = pos.method_10093(facing.method_10153());
        return world.method_8320(wall).method_26206(world, wall, facing);
    }
}
