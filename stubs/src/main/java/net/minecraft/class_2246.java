// Stand-in for Minecraft's Blocks (class_2246): the vanilla blocks the mod uses.
package net.minecraft;

public final class class_2246 {
    public static final class_2248 field_10124 = register("air", new class_2248(new class_4970.class_2251().air()
            .method_63500(class_5321.method_29179(class_7924.field_41254, class_2960.method_60656("air")))));

    private class_2246() {
    }

    private static class_2248 register(String path, class_2248 block) {
        return class_2378.method_10230(class_7923.field_41175, class_2960.method_60656(path), block);
    }
}
