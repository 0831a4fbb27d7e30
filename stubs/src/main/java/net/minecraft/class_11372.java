// Stand-in for Minecraft's WriteView (class_11372): the block-entity save view, writing into a compound.
package net.minecraft;

public class class_11372 {
    private final class_2487 target;

    public class_11372(class_2487 target) {
        this.target = target;
    }

    public void method_71465(String key, int value) {
        target.method_10569(key, value);
    }

    public void method_71469(String key, String value) {
        target.method_10582(key, value);
    }
}
