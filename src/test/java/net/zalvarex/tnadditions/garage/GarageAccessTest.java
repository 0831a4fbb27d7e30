/*
 * Tests who may act on a garage door. The first test uses the door editor and editor actions sent
 * from the client: a player and a team are granted access, ownership goes to an organisation and
 * then to a player, and an admin forces one door open and deletes another. It captures the
 * standard error stream to check the audit lines. The second test gives GaragePermissionManager
 * access policies built by hand and checks the permissions that result as the player is hired,
 * fired, given authority roles, put on a team or granted admin nodes.
 */
package net.zalvarex.tnadditions.garage;

import static net.zalvarex.tnadditions.garage.GarageControllerTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import me.lucko.fabric.api.permissions.v0.Permissions;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2487;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import net.zalvarex.terranexus.identity.AuthorityState;
import net.zalvarex.terranexus.institution.InstitutionState;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Garage access, transfer, admin override and the audit log; the permission resolution rules. */
class GarageAccessTest {
    @Test
    void grantsTransfersAndAdminOverridesAreAudited(@TempDir Path save) {
        MinecraftServer server = start(save);
        class_3222 owner = server.joinPlayer("owner"), friend = server.joinPlayer("friend"),
                mate = server.joinPlayer("mate"), stranger = server.joinPlayer("stranger"), admin = server.joinPlayer("admin");
        DynamicGarageState s = DynamicGarageState.get(server);
        InstitutionState.get(server).addInstitution("city");
        mate.setTeam("red");
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // System.err goes to a buffer so the audit lines can be searched afterwards; the finally
        // block restores the real stream even when an assertion fails.
        System.setErr(new PrintStream(log, true));
        try {
            // door() leaves the editor of the last door open, so the typing below edits b.
            String a = door(owner, 0), b = door(owner, 3);
            // The owner grants the friend and team red (as viewers) in b's editor.
            scr().typeText(1, friend.method_5845());
            scr().typeText(2, "team|red|viewer");
            press("save");
            // The stranger has no entry, and team red only has viewer rights, so neither toggle
            // opens b; only the friend's does.
            act(stranger, b, "toggle");
            act(mate, b, "toggle");
            assertFalse(s.door(b).open());
            act(friend, b, "toggle");
            assertTrue(s.door(b).open());

            // A transfer to an unknown organisation changes nothing: the owner type stays player.
            scr().typeText(13, "nowhere");
            press("transfer_organization");
            assertEquals("player", s.door(b).settings().accessPolicy().ownerType());
            scr().typeText(13, "city");
            press("transfer_organization");
            GarageAccessPolicy policy = s.door(b).settings().accessPolicy();
            assertEquals("organization:city", policy.ownerType() + ":" + policy.ownerId());

            owner.useOnBlock(at(0, 0), UP); // a's editor
            // A later save by one of its owners keeps the organisation as owner.
            scr().typeText(13, "city");
            press("transfer_organization");
            // Hiring the owner as "owner" of city before the save makes this save one by an owner
            // of the organisation.
            InstitutionState.get(server).hire("city", owner.method_5667(), "owner");
            press("save");
            assertEquals("organization", s.door(a).settings().accessPolicy().ownerType());
            scr().typeText(13, friend.method_5845());
            press("transfer_player");
            assertTrue(GaragePermissionManager.isOwner(friend, s.door(a)));
            // Once a belongs to the friend, the original owner's toggle no longer opens it.
            act(owner, a, "toggle");
            assertFalse(s.door(a).open());

            // garage.admin lets the admin force open and delete doors it does not own; the finally
            // block revokes it so it does not outlast the test.
            Permissions.grant(admin.method_5667(), "garage.admin");
            act(admin, a, "force_open");
            assertTrue(s.door(a).open());
            act(admin, b, "delete");
            assertNull(s.door(b));
        } finally {
            System.setErr(err);
            Permissions.revoke(admin.method_5667(), "garage.admin");
        }
        String text = log.toString();
        // Each action must appear as "garage_audit action=" plus the name plus a space, so a name
        // cannot match a longer action by its prefix.
        for (String action : List.of("created", "configured", "ownership_transferred", "force_opened", "admin_override", "removed"))
            assertTrue(text.contains("garage_audit action=" + action + " "), action);
        assertTrue(text.contains("organization=city") && text.contains("player=" + friend.method_5845()));
        // These doors do not ask for open/close auditing.
        assertFalse(text.contains("action=opened"));
        server.stop();
    }

    @Test
    void permissionResolution(@TempDir Path save) {
        MinecraftServer server = start(save);
        class_3222 p = server.joinPlayer("p");
        UUID id = p.method_5667();
        InstitutionState city = InstitutionState.get(server);
        AuthorityState authority = AuthorityState.get(server);
        // none belongs to a random player, so p has nothing by ownership; org is the same policy
        // transferred to the city organisation.
        GarageAccessPolicy none = GarageAccessPolicy.player(UUID.randomUUID()), org = none.transferOrganization("city", "City");
        // The team entry lists " remove", with a leading space, and "bogus"; the team check below
        // shows this resolves to just remove.
        GarageAccessPolicy groups = none.withEntries(List.of(
                new GarageAccessEntry("institution", "city", "viewer", List.of()),
                new GarageAccessEntry("institution_role", "city:manager", "manager", List.of()),
                new GarageAccessEntry("authority_role", "police", "user", null),
                new GarageAccessEntry("team", "red", "owner", List.of(" remove", "bogus"))));
        // Ids in GaragePermission order, the order can() also produces.
        String all = "view open close configure manage_users manage_groups link_doors remove transfer admin_override";
        String manager = "view open close configure manage_users manage_groups link_doors", user = "view open close";
        try {
            assertEquals(all, can(p, GarageAccessPolicy.player(id)));
            assertEquals("", can(p, groups));
            // The player entry still matches with the id in upper case.
            assertEquals(user, can(p, none.withEntries(List.of(GarageAccessEntry.player(id.toString().toUpperCase(), GarageAccessRole.USER)))));
            city.hire("city", id, "clerk");
            // A clerk matches only the institution entry and gets its viewer rights.
            assertEquals("view", can(p, groups));
            assertEquals(user, can(p, org));
            // "Manager" matches the entry for city:manager despite the case, and gets manager
            // rights under both policies.
            city.hire("city", id, "Manager");
            assertEquals(manager, can(p, groups));
            assertEquals(manager, can(p, org));
            city.hire("city", id, "director");
            // A director under the organisation gets everything except transfer.
            assertEquals(all.replace(" transfer", ""), can(p, org));
            city.hire("city", id, "owner");
            assertEquals(all, can(p, org));
            city.fire("city", id);
            // After firing, both policies give nothing; joining the two strings checks both at
            // once.
            assertEquals("", can(p, org) + can(p, groups));
            // "Police" matches the authority_role entry "police", whose null permission list
            // leaves the user role in force.
            authority.grant(id, "Police");
            assertEquals(user, can(p, groups));
            authority.revoke(id, "Police");
            p.setTeam("red"); // explicit permissions replace the entry's role
            assertEquals("remove", can(p, groups));
            p.setTeam(null);
            assertEquals("", can(p, groups));

            // Permission level 2 grants everything even under none.
            p.setPermissionLevel(2);
            assertEquals(all, can(p, none));
            p.setPermissionLevel(0);
            // The single node garage.admin.open grants open alone.
            Permissions.grant(id, "garage.admin.open");
            assertEquals("open", can(p, none));
            Permissions.grant(id, "garage.admin");
            assertEquals(all, can(p, none));
            Permissions.revoke(id, "garage.admin");
            // An authority administrator also gets every permission.
            authority.setAdministrator(id, true);
            assertEquals(all, can(p, none));
        } finally {
            Permissions.revoke(id, "garage.admin.open");
            Permissions.revoke(id, "garage.admin");
        }
        server.stop();
    }

    /** The player's permissions under the policy, by id. */
    private static String can(class_3222 p, GarageAccessPolicy policy) {
        // Runs every GaragePermission through has(), so the result follows enum order and is empty
        // when nothing is granted.
        return Arrays.stream(GaragePermission.values()).filter(x -> GaragePermissionManager.has(p, policy, x))
                .map(GaragePermission::id).collect(Collectors.joining(" "));
    }

    /** The player's client sends an editor action for the door. */
    private static void act(class_3222 player, String id, String action) {
        // Builds the id and action compound and sends it on the client-to-server payload path for
        // this player, as the player's editor would.
        class_2487 data = new class_2487();
        data.method_10582("id", id);
        data.method_10582("action", action);
        PayloadTypeRegistry.playC2S().transmit(new GaragePayloads.EditorAction(data), player);
    }
}
