/*
 * Registers a client receiver for the editor-open payload that, on the client thread, replaces the
 * current screen with one built from the payload's snapshot; a snapshot with no kind key counts as
 * a door and opens the door editor.
 */
package net.zalvarex.tnadditions.client.garage;

import net.zalvarex.tnadditions.garage.GaragePayloads;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

@Environment(EnvType.CLIENT)
public final class GarageEditorClient {
    public static void register() {
        // Door snapshots open the door editor, every other kind opens the controller screen
        ClientPlayNetworking.registerGlobalReceiver(GaragePayloads.EditorOpen.ID, (payload, context) -> context.client().execute(() -> context.client().method_1507(!payload.data().method_68564("kind", "door").equals("door") ? new GarageControllerScreen(payload.data()) : new GarageEditorScreen(payload.data()))));
    }

    private GarageEditorClient() {
    }
}
