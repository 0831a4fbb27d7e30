/*
 * Names the horizontal side an attachment is on, or none, as a string-serializable value with
 * lowercase names. NONE carries a null direction.
 */
package net.zalvarex.tnadditions.block.custom;

import net.minecraft.class_2350;
import net.minecraft.class_3542;

public enum FacadeAttachment implements class_3542 {
    NONE("none", null),
    NORTH("north", class_2350.field_11043),
    EAST("east", class_2350.field_11034),
    SOUTH("south", class_2350.field_11035),
    WEST("west", class_2350.field_11039);

    private final String name;
    private final class_2350 direction;

    FacadeAttachment(String name, class_2350 direction) {
        this.name = name;
        this.direction = direction;
    }

    public class_2350 direction() {
        return direction;
    }

    public static FacadeAttachment of(class_2350 direction) {
        // Up and down have no matching constant and map to NONE.
        return switch (direction) {
            case field_11043 -> NORTH;
            case field_11034 -> EAST;
            case field_11035 -> SOUTH;
            case field_11039 -> WEST;
            default -> NONE;
        };
    }

    @Override
    public String method_15434() {
        return name;
    }
}
