// Stand-in for Minecraft's LivingEntity (class_1309): an entity with two hands (0.6 x 1.8 box).
package net.minecraft;

public class class_1309 extends class_1297 {
    private class_1799 mainHand = class_1799.field_8037;
    private class_1799 offHand = class_1799.field_8037;

    public class_1309(class_1937 world) {
        // Every living entity here gets a fixed 0.6 by 1.8 box, where the game takes the size from
        // the entity's type.
        super(world, 0.6, 1.8);
    }

    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5808 ? mainHand : offHand;
    }

    public class_1799 method_6047() {
        return method_5998(class_1268.field_5808);
    }

    public class_1799 method_6079() {
        return method_5998(class_1268.field_5810);
    }

    // Host operation.

    public void setStackInHand(class_1268 hand, class_1799 stack) {
        if (hand == class_1268.field_5808) {
            mainHand = stack;
        } else {
            offHand = stack;
        }
    }
}
