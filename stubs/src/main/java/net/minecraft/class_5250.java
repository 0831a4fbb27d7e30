// Stand-in for Minecraft's MutableText (class_5250): literal or translatable content, siblings, formatting.
package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class class_5250 implements class_2561 {
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<class_2561> siblings = new ArrayList<>();
    private final List<class_124> formats = new ArrayList<>();

    class_5250(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    public class_5250 method_27692(class_124 formatting) {
        formats.add(formatting);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(literal != null ? literal : key);
        // The game puts the args into the translated text, or shows the bare key when it has no
        // translation; this stub writes the key and then the args in brackets.
        if (literal == null && args.length > 0) {
            out.append('[');
            for (int i = 0; i < args.length; i++) {
                out.append(i > 0 ? ", " : "").append(args[i] instanceof class_2561 t ? t.getString() : String.valueOf(args[i]));
            }
            out.append(']');
        }
        for (class_2561 sibling : siblings) {
            out.append(sibling.getString());
        }
        return out.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5250 t && Objects.equals(t.literal, literal) && Objects.equals(t.key, key)
                && Arrays.equals(t.args, args) && t.siblings.equals(siblings) && t.formats.equals(formats);
    }

    @Override
    public int hashCode() {
        return Objects.hash(literal, key, Arrays.hashCode(args), siblings, formats);
    }

    @Override
    public String toString() {
        return formats.isEmpty() ? getString() : getString() + " " + formats;
    }
}
