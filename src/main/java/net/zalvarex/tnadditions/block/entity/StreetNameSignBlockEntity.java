/*
 * Holds one line of street-name text for a sign and saves it under a single key. The same data
 * reaches clients through both initial chunk data and block entity update packets. setText
 * normalizes the input, marks the entity dirty and, in a server world, notifies listeners so
 * clients pick up the change.
 */
package net.zalvarex.tnadditions.block.entity;

import net.zalvarex.tnadditions.block.ModBlockEntities;
import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_7225;

public final class StreetNameSignBlockEntity extends class_2586 {
    public static final int MAX_TEXT_LENGTH = 64;
    private String text = "";

    public StreetNameSignBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlockEntities.STREET_NAME_SIGN, pos, state);
    }

    public String text() {
        return text;
    }

    public void setText(String value) {
        // Null becomes empty, outer whitespace is stripped and line breaks become spaces before
        // the text is cut to 64 characters; for example, a 70-character name keeps its first 64.
        String sanitized = value == null ? "" : value.strip().replace('\n', ' ').replace('\r', ' ');
        text = sanitized.substring(0, Math.min(sanitized.length(), MAX_TEXT_LENGTH));
        method_5431();
        if (field_11863 instanceof class_3218 serverWorld) {
            // Passing the unchanged state as both old and new state, with flag 3, pushes a
            // listener update without changing the block.
            serverWorld.method_8413(field_11867, method_11010(), method_11010(), 3);
        }
    }

    @Override
    protected void method_11007(class_11372 view) {
        super.method_11007(view);
        view.method_71469("text", text);
    }

    @Override
    protected void method_11014(class_11368 view) {
        super.method_11014(view);
        text = view.method_71428("text", "");
    }

    @Override
    public class_2596<class_2602> method_38235() {
        return class_2622.method_38585(this);
    }

    @Override
    public class_2487 method_16887(class_7225.class_7874 registries) {
        // Initial chunk data reuses the full saved form, so clients loading the chunk see the
        // text.
        return method_38244(registries);
    }
}
