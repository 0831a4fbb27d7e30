/*
 * Starts the mod through FabricLoader.launch and checks its registrations by scanning compiled
 * classes under target/classes. Every concrete block class in block/custom must have a registered
 * block with a registered item. The traffic sign block entity must be registered, the item group
 * registry must hold exactly two groups, and STREET_LIGHTING must hold eight blocks. Next, every
 * static payload id field in the mod's classes must be registered in one direction, with eleven
 * such fields in all, and a started server must offer the tnsign command.
 */
package net.zalvarex.tnadditions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import com.mojang.brigadier.tree.CommandNode;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;
import net.zalvarex.tnadditions.block.ModBlockEntities;
import net.zalvarex.tnadditions.block.ModBlocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod starts through fabric.mod.json and registers all that it declares. */
class StartTest {
    /**
     * The path is resolved against the working directory, so the test needs classes compiled into
     * target/classes.
     */
    private static final Path CLASSES = Path.of("target/classes");

    @Test
    void launchRegistersEveryBlockClassPayloadTypeAndCommand(@TempDir Path save) throws Exception {
        FabricLoader.launch();

        for (Class<?> type : classes("net/zalvarex/tnadditions/block/custom")) {
            if (!class_2248.class.isAssignableFrom(type) || Modifier.isAbstract(type.getModifiers())) continue;
            // Blocks are matched by their exact runtime class, so a block of a subclass does not
            // count for its parent class.
            class_2248 block = stream(class_7923.field_41175).filter(b -> b.getClass() == type).findFirst().orElse(null);
            assertNotNull(block, "no registered block of " + type.getSimpleName());
            class_1792 item = block.method_8389();
            assertNotNull(item, "no item for " + type.getSimpleName());
            assertTrue(class_7923.field_41178.method_10221(item) != null, "item of " + type.getSimpleName() + " unregistered");
        }
        assertNotNull(class_7923.field_41181.method_10221(ModBlockEntities.TRAFFIC_SIGN));
        assertEquals(2, stream(class_7923.field_44687).count());
        assertEquals(8, ModBlocks.STREET_LIGHTING.size());

        // Every payload id the mod declares is registered in one direction or the other.
        int payloads = 0;
        for (Class<?> type : classes("net/zalvarex/tnadditions")) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() != class_8710.class_9154.class || !Modifier.isStatic(field.getModifiers())) continue;
                field.setAccessible(true);
                // The fields are static, so they are read with a null instance; setAccessible lets
                // private fields be read as well.
                class_2960 id = ((class_8710.class_9154<?>) field.get(null)).comp_2242();
                assertTrue(PayloadTypeRegistry.playS2C().ids().contains(id) || PayloadTypeRegistry.playC2S().ids().contains(id), id.toString());
                payloads++;
            }
        }
        // Adding or removing a static payload id field anywhere in the mod changes this count.
        assertEquals(11, payloads);

        MinecraftServer server = MinecraftServer.start(save);
        List<String> commands = server.method_3734().method_9235().getRoot().getChildren().stream().map(CommandNode::getName).toList();
        assertTrue(commands.contains("tnsign"), commands.toString());
        // The server is stopped only when every assertion before this point has passed.
        server.stop();
    }

    private static <T> Stream<T> stream(Iterable<T> values) {
        return java.util.stream.StreamSupport.stream(values.spliterator(), false);
    }

    private static List<Class<?>> classes(String folder) throws Exception {
        try (Stream<Path> files = Files.walk(CLASSES.resolve(folder))) {
            List<String> names = files.map(path -> CLASSES.relativize(path).toString())
                    .filter(name -> name.endsWith(".class")).toList();
            // A folder with no class files fails here rather than letting the checks above it pass
            // over nothing.
            assertFalse(names.isEmpty());
            java.util.ArrayList<Class<?>> result = new java.util.ArrayList<>();
            for (String name : names) {
                // Strips the six-character ".class" suffix and turns slashes into dots;
                // Class.forName also initializes each class, which runs its static initializers.
                result.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.')));
            }
            return result;
        }
    }
}
