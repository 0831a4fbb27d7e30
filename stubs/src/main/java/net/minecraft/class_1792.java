// Stand-in for Minecraft's Item (class_1792) with its Settings.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class class_1792 implements class_1935 {
    /** Block to its block item, filled by class_1747. */
    static final Map<class_2248, class_1792> BLOCK_ITEMS = new HashMap<>();

    private final class_5321<class_1792> registryKey;
    private final int maxDamage;

    public class_1792(class_1793 settings) {
        // The game refuses an item whose settings carry no registry key.
        registryKey = Objects.requireNonNull(settings.registryKey, "Item id not set");
        maxDamage = settings.maxDamage;
    }

    int maxDamage() {
        return maxDamage;
    }

    @Override
    public class_1792 method_8389() {
        return this;
    }

    public class_1269 method_7884(class_1838 context) {
        return class_1269.field_5811;
    }

    public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        return class_1269.field_5811;
    }

    @Override
    public String toString() {
        return registryKey.method_29177().toString();
    }

    public static class class_1793 {
        class_5321<class_1792> registryKey;
        int maxDamage;

        public class_1793 method_63686(class_5321<class_1792> key) {
            registryKey = key;
            return this;
        }

        /**
         * Only the number is kept here, whereas the game's setting also limits the stack to a
         * single item.
         */
        public class_1793 method_7895(int maxDamage) {
            this.maxDamage = maxDamage;
            return this;
        }
    }
}
