/*
 * Tests the sectional garage door blocks. A stranger must not be able to toggle the owner's door.
 * Parts in one column must open and close together, step through OPEN_PROGRESS, and follow power
 * that reaches only the lower part. The helpers come from GarageControllerTest, and parts()
 * reports the column as text.
 */
package net.zalvarex.tnadditions.garage;

import static net.zalvarex.tnadditions.block.custom.AnimatedGarageDoorBlock.OPEN;
import static net.zalvarex.tnadditions.block.custom.AnimatedGarageDoorBlock.OPEN_PROGRESS;
import static net.zalvarex.tnadditions.garage.GarageControllerTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import net.minecraft.*;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Legacy animated garage door blocks. */
class AnimatedGarageDoorTest {
    @Test
    void partsJoinToggleTogetherFollowRedstoneAndAnimate(@TempDir Path save) {
        MinecraftServer server = start(save);
        class_3222 owner = server.joinPlayer("owner"), stranger = server.joinPlayer("stranger");
        class_3218 w = owner.method_51469();
        class_2248 door = class_7923.field_41175.method_63535(class_2960.method_60655("terranexus", "garage_door_sectional"));
        owner.setStackInHand(class_1268.field_5808, new class_1799(door, 2));
        owner.useOnBlock(at(0, 0), UP);
        stranger.useOnBlock(at(0, 0), class_2350.field_11043);
        // The stranger's click leaves the door closed at progress 0 and sends the no-permission
        // message key.
        assertEquals("-0", parts(w, 0));
        assertEquals("message.terranexus.garage.no_permission", stranger.messages().getLast().getString());

        owner.useOnBlock(at(0, 0), class_2350.field_11043);
        // Progress rises one step every two ticks: 1 after 2 ticks and 4 after 8; closing counts
        // back down at the same rate.
        tick(server, 2);
        assertEquals("O1", parts(w, 0));
        owner.useOnBlock(at(0, 1), UP); // a part placed mid-animation joins in step
        assertEquals("O1 O1", parts(w, 0, 1));
        tick(server, 6);
        assertEquals("O4 O4", parts(w, 0, 1));

        owner.useOnBlock(at(0, 1), class_2350.field_11043); // the upper part toggles the whole door
        tick(server, 4);
        assertEquals("-2 -2", parts(w, 0, 1));
        tick(server, 4);
        assertEquals("-0 -0", parts(w, 0, 1));

        // Power of 15 beside the lower part opens both parts within 8 ticks, and dropping it to 0
        // closes both within 8 more.
        w.setPower(at(1, 0), 15); // beside the lower part only
        tick(server, 8);
        assertEquals("O4 O4", parts(w, 0, 1));
        w.setPower(at(1, 0), 0);
        tick(server, 8);
        assertEquals("-0 -0", parts(w, 0, 1));
        server.stop();
    }

    /** Open flag (O or -) and progress of the door parts at these heights. */
    private static String parts(class_3218 w, int... heights) {
        StringBuilder out = new StringBuilder();
        for (int y : heights) {
            class_2680 state = w.method_8320(at(0, y));
            out.append(out.isEmpty() ? "" : " ").append(state.method_11654(OPEN) ? "O" : "-").append(state.method_11654(OPEN_PROGRESS));
        }
        return out.toString();
    }
}
