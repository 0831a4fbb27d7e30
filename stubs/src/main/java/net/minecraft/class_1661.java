// Stand-in for Minecraft's PlayerInventory (class_1661): 36 main slots (selected one is the main hand) and the off hand.
package net.minecraft;

import java.util.Arrays;

public class class_1661 {
    final class_1799[] main = new class_1799[36];
    class_1799 offHand = class_1799.field_8037;
    int selected;

    class_1661() {
        Arrays.fill(main, class_1799.field_8037);
    }

    /** Moves the stack into the first empty main slot (the given stack is left empty); false when full. */
    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) {
            return false;
        }
        for (int i = 0; i < main.length; i++) {
            if (main[i].method_7960()) {
                main[i] = stack.method_7972();
                stack.method_7939(0);
                return true;
            }
        }
        return false;
    }

    // Host operation.

    public class_1799 getStack(int slot) {
        return main[slot];
    }
}
