/*
 * Exercises LightingAssetValidator and WizardContentRegistryValidator by comparing their exception
 * messages to exact or partial text. Each negative case either passes an altered copy of
 * ModBlocks.STREET_LIGHTING or writes JSON under target/test-classes that shadows a shipped
 * resource. The JSON is deleted in a finally block, so the next check sees the shipped version
 * again. Mast cases are assembled by the element and model helpers and run through mast, which
 * asserts both the outer message naming laternenmast_alt and the text of the cause.
 */
package net.zalvarex.tnadditions.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2248;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.zalvarex.tnadditions.block.ModBlocks;
import net.zalvarex.tnadditions.validation.WizardContentRegistryValidator;
import org.junit.jupiter.api.Test;

/**
 * The lighting asset and Wizard manifest checks. Files written under target/test-classes
 * come before the shipped assets on the class path and are deleted again.
 */
class LightingValidationTest {
    /**
     * Relative, so it resolves against the working directory of the test run.
     */
    private static final Path CLASSPATH = Path.of("target/test-classes");
    private static final String MAST = "assets/terranexus/models/block/infrastructure/lighting/laternenmast_alt.json";

    @Test
    void validatorsNameWhatIsWrong() throws Exception {
        FabricLoader.launch();
        // The unchanged list passes first, so each later failure comes from the one change made
        // after it.
        LightingAssetValidator.validateRegistrations(ModBlocks.STREET_LIGHTING);
        List<class_2248> swapped = new ArrayList<>(ModBlocks.STREET_LIGHTING);
        // Replaces WANDLATERNE_LED at the same index with the registered wandlaterne_led_klinker
        // block, keeping the size and avoiding duplicates, so only the category check fails and
        // names the block that left.
        swapped.set(swapped.indexOf(ModBlocks.WANDLATERNE_LED), (class_2248) class_7923.field_41175.method_63535(class_2960.method_60655("terranexus", "wandlaterne_led_klinker")));
        assertEquals("Lighting block is not present in its inventory category: terranexus:wandlaterne_led",
                assertThrows(IllegalStateException.class, () -> LightingAssetValidator.validateRegistrations(swapped)).getMessage());

        // The shipped manifest must pass before the replacement is written.
        WizardContentRegistryValidator.validate();
        Path manifest = CLASSPATH.resolve("data/terranexus/tn_wizard/registry_manifest.json");
        Files.createDirectories(manifest.getParent());
        // strassenlaterne_led is fully present and goes unreported; wandlaterne_solar is reported
        // as both BLOCK and ITEM; laternenmast_alt's item exists but the group terranexus:masts
        // does not, so only ITEM_GROUP appears; "Bad Id" fails as an identifier. The expected
        // message follows the entry order.
        Files.writeString(manifest, "{'entries':[{'id':'terranexus:strassenlaterne_led','block':true,'item':true,"
                + "'creative_group':'terranexus:street_lighting'},{'id':'terranexus:wandlaterne_solar','block':true,'item':true},"
                + "{'id':'terranexus:laternenmast_alt','item':true,'creative_group':'terranexus:masts'},{'id':'Bad Id'}]}");
        try {
            assertEquals("Wizard-generated content is missing from live registries: BLOCK terranexus:wandlaterne_solar, "
                    + "ITEM terranexus:wandlaterne_solar, ITEM_GROUP terranexus:masts, invalid identifier \"Bad Id\"",
                    assertThrows(IllegalStateException.class, WizardContentRegistryValidator::validate).getMessage());
        } finally {
            Files.delete(manifest);
        }
    }

    @Test
    void lightingValidatorFailures() throws Exception {
        FabricLoader.launch();
        List<class_2248> lights = ModBlocks.STREET_LIGHTING;
        // subList(1, 8) keeps seven of the eight entries, so the size check reports 7 against 8.
        assertEquals("Street-lighting inventory has 7 entries, expected 8", assertThrows(IllegalStateException.class,
                () -> LightingAssetValidator.validateRegistrations(lights.subList(1, 8))).getMessage());
        List<class_2248> duplicate = new ArrayList<>(lights);
        // Index 0 is overwritten with the block at index 1, keeping eight entries but repeating
        // one block.
        duplicate.set(0, lights.get(1));
        assertEquals("Street-lighting inventory contains duplicate blocks", assertThrows(IllegalStateException.class,
                () -> LightingAssetValidator.validateRegistrations(duplicate)).getMessage());

        // A rotation of -22.5 about y with texture "verzinkt" is the baseline that passes; each
        // later case changes one element or key.
        String good = element("'angle':-22.5,'axis':'y'", "verzinkt");
        mast(null, model(good, good));
        // substring(1) drops the model's opening brace so the fabric:type key lands inside the
        // same object.
        mast("model still uses a custom runtime loader", "{'fabric:type':'x'," + model(good, good).substring(1));
        mast("modern x/y/z rotation remains", model(good, element("'x':22.5", "verzinkt")));
        // Both 60 degrees with an axis and 22.5 with no axis fail with the same cause text.
        mast("invalid 1.21.8 rotation", model(element("'angle':60,'axis':'x'", "verzinkt"), good));
        mast("invalid 1.21.8 rotation", model(element("'angle':22.5", "verzinkt"), good));
        // Both texture cases use an angle of 0 about y so only the texture can fail; bare "zink"
        // is unresolved, while terranexus:block/zink resolves to a PNG path that does not exist.
        mast("Unresolved original texture dependency 'zink'", model(good, element("'angle':0,'axis':'y'", "zink")));
        mast("Missing resource terranexus:textures/block/zink.png", model(element("'angle':0,'axis':'y'", "terranexus:block/zink"), good));
        // One element against the original's two triggers the count check.
        mast("does not match its original element count", "{'elements':[" + good + "]}");
    }

    /**
     * One 4 by 16 by 4 post from 6,0,6 to 10,16,10 with only an "up" face, taking the rotation
     * body and texture as given.
     */
    private static String element(String rotation, String texture) {
        return "{'from':[6,0,6],'to':[10,16,10],'rotation':{" + rotation + "},'faces':{'up':{'texture':'" + texture + "'}}}";
    }

    private static String model(String first, String second) {
        return "{'elements':[" + first + "," + second + "]}";
    }

    /** Puts a generated mast model in front of the shipped one and checks the failure names the entry. */
    private static void mast(String cause, String json) throws Exception {
        Path file = CLASSPATH.resolve(MAST);
        Files.createDirectories(file.getParent());
        Files.writeString(file, json);
        try {
            // A null cause means the model must validate with no exception.
            if (cause == null) {
                LightingAssetValidator.validateRegistrations(ModBlocks.STREET_LIGHTING);
                return;
            }
            IllegalStateException error = assertThrows(IllegalStateException.class,
                    () -> LightingAssetValidator.validateRegistrations(ModBlocks.STREET_LIGHTING));
            assertTrue(error.getMessage().startsWith("Invalid lighting registration/assets for laternenmast_alt (model="
                    + "terranexus:block/infrastructure/lighting/laternenmast_alt, source="), error.getMessage());
            // The outer message only identifies block, model id and source; the specific failure
            // is matched in the cause.
            assertTrue(error.getCause().getMessage().contains(cause), error.getCause().getMessage());
        } finally {
            // Deleting in finally restores the shipped mast model even when an assertion fails.
            Files.delete(file);
        }
    }
}
