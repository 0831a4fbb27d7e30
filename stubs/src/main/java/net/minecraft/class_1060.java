// Stand-in for Minecraft's TextureManager (class_1060): live textures by id, with a log of registrations and removals.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_1060 {
    private final Map<class_2960, class_1044> textures = new HashMap<>();
    private final List<class_2960> registered = new ArrayList<>();
    private final List<class_2960> destroyed = new ArrayList<>();

    /** A texture registered again under the same id replaces (and closes) the old one. */
    public void method_4616(class_2960 id, class_1044 texture) {
        class_1044 old = textures.put(id, texture);
        if (old != null && old != texture) {
            old.close();
        }
        registered.add(id);
    }

    public void method_4615(class_2960 id) {
        class_1044 old = textures.remove(id);
        if (old != null) {
            old.close();
        }
        destroyed.add(id);
    }

    // Host reads.

    /** The texture live under id, or null. */
    public class_1044 texture(class_2960 id) {
        return textures.get(id);
    }

    /** Every id registered, in order, repeats included. */
    public List<class_2960> registered() {
        return List.copyOf(registered);
    }

    /** Every id destroyed, in order. */
    public List<class_2960> destroyed() {
        return List.copyOf(destroyed);
    }
}
