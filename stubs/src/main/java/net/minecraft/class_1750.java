// Stand-in for Minecraft's ItemPlacementContext (class_1750): where a block item puts its block.
package net.minecraft;

public class class_1750 extends class_1838 {
    private final class_2338 placementPos;
    private final boolean replacesClicked;

    public class_1750(class_1838 context) {
        this(context.world, context.player, context.hand, context.stack, context.hit);
    }

    class_1750(class_1937 world, class_1657 player, class_1268 hand, class_1799 stack, class_3965 hit) {
        super(world, player, hand, stack, hit);
        placementPos = hit.method_17777().method_10093(hit.method_17780());
        // Only air counts as replaceable here.
        replacesClicked = world.method_8320(hit.method_17777()).method_26215();
    }

    @Override
    public class_2338 method_8037() {
        return replacesClicked ? super.method_8037() : placementPos;
    }

    /** A context placing at pos, as if the given side of pos had been clicked. */
    public static class_1750 method_16355(class_1750 context, class_2338 pos, class_2350 side) {
        class_243 hitPos = new class_243(pos.method_10263() + 0.5 + side.method_10148() * 0.5,
                pos.method_10264() + 0.5 + side.method_10164() * 0.5, pos.method_10260() + 0.5 + side.method_10165() * 0.5);
        return new class_1750(context.world, context.player, context.hand, context.stack, new class_3965(hitPos, side, pos, false));
    }
}
