// Stand-in for Minecraft's MinecraftClient (class_310): one client with a window size, a screen and a world to render.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    /** The world this client plays in (the server world it joined; set by the server at join). */
    public class_1937 field_1687;
    /** Host field: the player this client plays as (set by the server at join). */
    public class_3222 joinedPlayer;
    public final class_327 field_1772 = new class_327();
    private final class_1060 textureManager = new class_1060();
    private final class_776 blockRenderManager = new class_776();
    private final Map<class_2591<?>, class_827<?>> renderers = new HashMap<>();
    private class_437 screen;
    private int width = 427;
    private int height = 240;

    public static class_310 method_1551() {
        return INSTANCE;
    }

    /** Opens the screen at the window size; null closes the current one. */
    public void method_1507(class_437 screen) {
        this.screen = screen;
        if (screen != null) {
            screen.method_25423(this, width, height);
        }
    }

    public class_1060 method_1531() {
        return textureManager;
    }

    public class_776 method_1541() {
        return blockRenderManager;
    }

    /** Runs at once: the host has one thread. */
    public void execute(Runnable task) {
        task.run();
    }

    // Host operations.

    public class_437 currentScreen() {
        return screen;
    }

    /** Resizes the window; the current screen is laid out again at the new size. */
    public void setWindowSize(int width, int height) {
        this.width = width;
        this.height = height;
        if (screen != null) {
            screen.method_25423(this, width, height);
        }
    }

    /** Draws the current screen (mouse outside the window) and returns what was drawn. */
    public class_332 renderScreen() {
        class_332 context = new class_332();
        if (screen != null) {
            screen.method_25394(context, -1, -1, 1.0F);
        }
        return context;
    }

    /**
     * Renders every block entity of the world that has a registered renderer, relative to a camera
     * at the joined player's position (the origin without one), then fires AFTER_ENTITIES.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public class_4597.Recording renderWorld() {
        class_243 cameraPos = joinedPlayer == null ? new class_243(0.0, 0.0, 0.0)
                : new class_243(joinedPlayer.method_23317(), joinedPlayer.method_23318(), joinedPlayer.method_23321());
        class_4597.Recording recording = new class_4597.Recording();
        class_4587 matrices = new class_4587();
        if (field_1687 != null) {
            for (class_2586 blockEntity : field_1687.blockEntities()) {
                class_5614<?> factory = class_5616.FACTORIES.get(blockEntity.method_11017());
                if (factory == null) {
                    continue;
                }
                class_827 renderer = renderers.computeIfAbsent(blockEntity.method_11017(),
                        type -> factory.create(new class_5614.class_5615(field_1772)));
                class_2338 pos = blockEntity.method_11016();
                double dx = pos.method_10263() + 0.5 - cameraPos.field_1352;
                double dy = pos.method_10264() + 0.5 - cameraPos.field_1351;
                double dz = pos.method_10260() + 0.5 - cameraPos.field_1350;
                double range = renderer.method_33893();
                if (dx * dx + dy * dy + dz * dz > range * range) {
                    continue;
                }
                matrices.method_22903();
                matrices.method_22904(dx - 0.5, dy - 0.5, dz - 0.5);
                renderer.method_3569(blockEntity, 1.0F, matrices, recording,
                        class_761.method_23794(field_1687, pos), class_4608.field_21444, cameraPos);
                matrices.method_22909();
            }
        }
        WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(
                new WorldRenderContext(new class_4184(cameraPos), matrices, recording));
        return recording;
    }
}
