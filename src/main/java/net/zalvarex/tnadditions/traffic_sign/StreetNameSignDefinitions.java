/*
 * Builds a fixed, unmodifiable table of 27 street-name sign variants and derives model paths, text
 * anchor points, and the model and yaw pair for a 16-step rotation. Each of three widths has four
 * head angles with an upper and a lower variant, plus one attached variant. Filtered views pick
 * out the zero-angle variants used in inventories and as rotatable blocks.
 */
package net.zalvarex.tnadditions.traffic_sign;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;

public final class StreetNameSignDefinitions {
    private static final float SCHILDER_MAST_WIDTH = 1.75F;
    private static final float ORIGINAL_SIGN_MAST_WIDTH = 1.0F;
    private static final float SIGN_ALIGNMENT_SHIFT = 0.375F;
    public record Definition(String id, int width, int height, float headAngle, boolean attached) {
        public class_2960 modelResource() {
            return class_2960.method_60655("terranexus", "models/block/traffic_signs/street_names/" + id + ".json");
        }

        /**
         * Free-standing signs shift the text centre left by half the width: klein (8) gives 3.025,
         * mittel (10) gives 2.025 and lang (12) gives 1.025. Attached signs use a fixed 8.0.
         */
        public float textCenterX() {
            return attached
                ? 8.0F
                : 7.025F - width / 2.0F;
        }

        /**
         * Only the "oben" variants have height 4. Every other variant, the attached one included,
         * has height 16 and gets the higher text centre.
         */
        public float textCenterY() {
            return height == 4 ? 2.5F : 14.5F;
        }

        public float textCenterZ() {
            return attached ? 6.925F : 8.0F;
        }
    }

    private static final List<Definition> DEFINITIONS = create();

    public static List<Definition> values() {
        return DEFINITIONS;
    }

    /**
     * For each width this keeps the 0 oben, 0 unten and attached variants, nine entries in total.
     */
    public static List<Definition> inventoryValues() {
        return DEFINITIONS.stream()
            .filter(value -> value.attached() || value.id().contains("_0_"))
            .toList();
    }

    /**
     * Six entries: the zero-angle upper and lower variant of each width. Attached signs are left
     * out.
     */
    public static List<Definition> rotatableValues() {
        return DEFINITIONS.stream()
            .filter(value -> !value.attached() && value.id().contains("_0_"))
            .toList();
    }

    /**
     * For example, strassennamensschild_klein_0_oben becomes strassennamensschild_klein_oben.
     */
    public static String rotatableId(Definition zeroAngle) {
        return zeroAngle.id().replace("_0_", "_");
    }

    public static ModelState modelState(Definition zeroAngle, int rotation) {
        // Rotation counts 22.5-degree steps modulo 16. A non-zero remainder rounds the block up to
        // the next quarter turn and tilts the head back. Rotation 5 gives quarter 2, yaw 180,
        // model "_67_" and head -67.5, which is 112.5 degrees in total. Rotation 15 gives quarter
        // 4, masked to yaw 0, with model "_22_". A value of -1 folds to 15. If the id lacks "_0_",
        // the model id comes back unchanged.
        int normalized = Math.floorMod(rotation, 16);
        int remainder = normalized & 3;
        int blockQuarter = normalized / 4 + (remainder == 0 ? 0 : 1);
        String angle = switch (remainder) {
            case 1 -> "67";
            case 2 -> "45";
            case 3 -> "22";
            default -> "0";
        };
        return new ModelState(
            zeroAngle.id().replace("_0_", "_" + angle + "_"),
            (blockQuarter & 3) * 90,
            switch (remainder) {
                case 1 -> -67.5F;
                case 2 -> -45.0F;
                case 3 -> -22.5F;
                default -> 0.0F;
            }
        );
    }

    public record ModelState(String modelId, int blockYaw, float headAngle) {
    }

    public static float matrixYaw(float blockstateYaw) {
        return -blockstateYaw;
    }

    private static List<Definition> create() {
        // Capacity 27 matches three sizes of nine entries each, and List.copyOf makes the table
        // unmodifiable.
        List<Definition> definitions = new ArrayList<>(27);
        addSize(definitions, "klein", 8);
        addSize(definitions, "mittel", 10);
        addSize(definitions, "lang", 12);
        return List.copyOf(definitions);
    }

    private static void addSize(List<Definition> values, String size, int width) {
        String base = "strassennamensschild_" + size + "_";
        for (String angleName : List.of("0", "22", "45", "67")) {
            float angle = switch (angleName) {
                case "22" -> -22.5F;
                case "45" -> -45.0F;
                case "67" -> -67.5F;
                default -> 0.0F;
            };
            values.add(new Definition(base + angleName + "_oben", width, 4, angle, false));
            values.add(new Definition(base + angleName + "_unten", width, 16, angle, false));
        }
        values.add(new Definition(base + "angeschraubt_unten", width, 16, 0.0F, true));
    }

    private StreetNameSignDefinitions() {
    }
}
