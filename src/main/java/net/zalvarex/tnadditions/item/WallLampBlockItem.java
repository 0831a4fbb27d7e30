package net.zalvarex.tnadditions.item;

import net.zalvarex.tnadditions.block.custom.FacadeAttachment;
import net.zalvarex.tnadditions.block.custom.KlinkerFacadeBlock;
import net.minecraft.class_1269;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1838;
import net.minecraft.class_2248;
import net.minecraft.class_2680;

/**
 * The wall lamp's item. Used on a bare side of a klinker facade it mounts the lamp on the facade;
 * anywhere else it places the lamp block.
 */
public final class WallLampBlockItem extends class_1747 {
    public WallLampBlockItem(class_2248 block, class_1792.class_1793 settings) {
        super(block, settings);
    }

    @Override
    public class_1269 method_7884(class_1838 context) {
        class_2680 clicked = context.method_8045().method_8320(context.method_8037());
        // A bare side is a horizontal side of a facade that holds no lamp yet.
        if (clicked.method_26204() instanceof KlinkerFacadeBlock facade
                && context.method_8038().method_10166().method_10179()
                && clicked.method_11654(KlinkerFacadeBlock.ATTACHMENT) == FacadeAttachment.NONE) {
            return facade.attachLamp(clicked, context);
        }
        return super.method_7884(context);
    }
}
