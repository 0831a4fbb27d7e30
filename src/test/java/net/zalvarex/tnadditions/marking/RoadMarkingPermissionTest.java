/*
 * Checks who may place, edit or remove road markings, and how the road marking editor wears,
 * against a server started in a temporary save. The first test gives two players the editor in
 * different hands. It shows that holding the editor is required, that the default config lets an
 * ordinary holder act, and that each durability use adds one damage except for the creative
 * player. The second test rewrites the infrastructure JSON between checks and reloads it, so that
 * nodes, the administrator flag, permission level, institution membership and the fallback value
 * each decide a case. Its finally block removes the file and reloads again.
 */
package net.zalvarex.tnadditions.marking;

import static net.zalvarex.tnadditions.marking.RoadMarkingPermissionManager.may;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import me.lucko.fabric.api.permissions.v0.Permissions;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import net.zalvarex.tnadditions.config.InfrastructureConfig;
import net.zalvarex.tnadditions.item.ModItems;
import net.zalvarex.tnadditions.marking.RoadMarkingPermissionManager.Action;
import net.zalvarex.terranexus.identity.AuthorityState;
import net.zalvarex.terranexus.institution.InstitutionState;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Who may use the road marking editor, and its wear. */
class RoadMarkingPermissionTest {
    @Test
    void editorInHandDecidesAndWearsUnlessCreative(@TempDir Path save) {
        FabricLoader.launch();
        MinecraftServer server = MinecraftServer.start(save);
        try {
            class_3222 worker = server.joinPlayer("Worker");
            class_3222 op = server.joinPlayer("Op");
            // Op gets permission level 2, yet with nothing in hand the PLACE check still fails, so
            // the editor gates even operators.
            op.setPermissionLevel(2);
            assertFalse(may(op, Action.PLACE), "no editor in hand");
            // op holds the editor in the field_5810 hand and worker in field_5808, so the editor
            // counts in either hand.
            op.setStackInHand(class_1268.field_5810, new class_1799(ModItems.ROAD_MARKING_EDITOR));
            worker.setStackInHand(class_1268.field_5808, new class_1799(ModItems.ROAD_MARKING_EDITOR));
            assertTrue(may(op, Action.REMOVE));
            // worker has no level, node or institution, and no config has been written yet, so the
            // fallback is what allows EDIT.
            assertTrue(may(worker, Action.EDIT), "default fallback allows");

            // Two uses on worker raise the damage of its editor to 2.
            RoadMarkingPermissionManager.consumeDurability(worker);
            RoadMarkingPermissionManager.consumeDurability(worker);
            // Setting this flag on op before its single use is the creative case, which leaves
            // op's stack at damage 0.
            op.method_31549().field_7477 = true;
            RoadMarkingPermissionManager.consumeDurability(op);
            assertEquals(2, worker.method_6047().method_7919());
            // op's stack is read through the other accessor because its editor sits in the
            // field_5810 hand.
            assertEquals(0, op.method_6079().method_7919());
        } finally {
            server.stop();
        }
    }

    @Test
    void nodesAdministratorsInstitutionAndFallbackFromConfig(@TempDir Path save) throws Exception {
        FabricLoader.launch();
        MinecraftServer server = MinecraftServer.start(save);
        // All three players hold the editor from the start, so each result below turns on config
        // and rights, not on the hand.
        class_3222 plain = editor(server, "Plain"), noded = editor(server, "Noded"), admin = editor(server, "Admin");
        try {
            // A null institution id no longer drops the keys after it: "deny" still applies.
            config("null, \"restrict_to_terranexus_institution\": false, \"fallback_access\": \"deny\"");
            // With a null id, restriction off and fallback "deny", plain has no node, flag or
            // level and is refused.
            assertFalse(may(plain, Action.PLACE));
            // The node is action-specific: noded may PLACE but still not EDIT.
            Permissions.grant(noded.method_5667(), "roadmarking.place");
            assertTrue(may(noded, Action.PLACE));
            assertFalse(may(noded, Action.EDIT));
            // The administrator flag from AuthorityState alone lets admin EDIT under the "deny"
            // fallback.
            AuthorityState.get(server).setAdministrator(admin.method_5667(), true);
            assertTrue(may(admin, Action.EDIT));
            // Level 2 lets plain EDIT too; it is reset to 0 so the later checks see plain as a
            // non-operator.
            plain.setPermissionLevel(2);
            assertTrue(may(plain, Action.EDIT));
            plain.setPermissionLevel(0);

            config("\"bauhof\", \"restrict_to_terranexus_institution\": true, \"fallback_access\": \"allow\"");
            assertTrue(may(plain, Action.PLACE), "unknown institution: the fallback decides");
            // Once noded is hired into "bauhof", membership decides: plain is refused although the
            // fallback is still "allow", and noded may EDIT although its node only covers place.
            InstitutionState.get(server).hire("bauhof", noded.method_5667(), "worker");
            assertFalse(may(plain, Action.PLACE), "not a member");
            assertTrue(may(noded, Action.EDIT), "member");

            // This config drops the restrict key and pads and capitalises the fallback; plain at
            // level 0 is refused REMOVE, while noded's place node still allows PLACE.
            config("\"\", \"fallback_access\": \" Operators \"");
            assertFalse(may(plain, Action.REMOVE));
            assertTrue(may(noded, Action.PLACE));
        } finally {
            // Revoking the node, deleting the config file and reloading InfrastructureConfig undo
            // the state this test set outside the server.
            Permissions.revoke(noded.method_5667(), "roadmarking.place");
            Files.deleteIfExists(file());
            InfrastructureConfig.load();
            server.stop();
        }
    }

    /**
     * Joins a player holding the editor in the field_5808 hand, the same hand worker uses in the
     * first test.
     */
    private static class_3222 editor(MinecraftServer server, String name) {
        class_3222 player = server.joinPlayer(name);
        player.setStackInHand(class_1268.field_5808, new class_1799(ModItems.ROAD_MARKING_EDITOR));
        return player;
    }

    /**
     * rest supplies the institution id value and any keys after it, e.g. "\"bauhof\",
     * \"fallback_access\": \"allow\"" yields {"road_marking_permissions":
     * {"terranexus_institution_id": "bauhof", "fallback_access": "allow"}}; the reload makes may
     * read it.
     */
    private static void config(String rest) throws Exception {
        Files.writeString(file(), "{\"road_marking_permissions\": {\"terranexus_institution_id\": " + rest + "}}");
        InfrastructureConfig.load();
    }

    /**
     * Resolved under the loader's config directory, not the temporary save, so the second test
     * deletes it itself.
     */
    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("tnadditions/infrastructure.json");
    }
}
