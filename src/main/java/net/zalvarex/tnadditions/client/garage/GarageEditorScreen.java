/*
 * Shows an editing panel for one garage door built from a server snapshot compound, and sends the
 * player's edits back as action compounds. The constructor copies the snapshot and pulls the
 * cycling and toggle values into fields. Init then lays out text fields and buttons from that
 * copy, adding or enabling controls only where the snapshot's can_* flags allow. Each button
 * either cycles or flips a field and rewrites its own label, or builds a compound through base,
 * carrying the id and an action name, and hands it to send. Render reuses the left and top that
 * init computed to draw the panel, the header text and the captions that field() recorded.
 */
package net.zalvarex.tnadditions.client.garage;

import java.util.ArrayList;
import java.util.List;

import net.zalvarex.tnadditions.garage.GarageOpeningMode;
import net.zalvarex.tnadditions.garage.GaragePayloads;
import net.zalvarex.tnadditions.garage.GarageRedstoneMode;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7919;

@Environment(EnvType.CLIENT)
public final class GarageEditorScreen extends class_437 {
    /**
     * Garage id from the snapshot, empty if absent; base writes it into every outgoing compound so
     * the server knows which garage is meant.
     */
    private final String id;
    /**
     * Caption positions collected by field() during init and drawn by render; cleared at the start
     * of each init so a rebuild does not draw duplicates.
     */
    private final List<Label> labels = new ArrayList<>();
    /**
     * Mode, direction and redstone are held as their string names, cycled by buttons and written
     * unchanged into the save compound.
     */
    private String mode;
    private String direction;
    private String redstone;
    /**
     * These three flags flip on each press of their button and are only sent when Save is pressed.
     */
    private boolean inverted;
    private boolean showArea;
    private boolean enabled;
    private class_342 name;
    private class_342 authorized;
    private class_342 groups;
    private class_342 ownershipTarget;
    private class_342 minX;
    private class_342 minY;
    private class_342 minZ;
    private class_342 maxX;
    private class_342 maxY;
    private class_342 maxZ;
    private class_342 speed;
    private class_342 angle;
    private class_342 autoClose;
    private class_342 radius;
    /**
     * Private copy of the snapshot: init reads field defaults and permission flags from it, and
     * render reads owner and control text from it.
     */
    private final class_2487 snapshot;
    /**
     * Panel origin set in init and reused by render, which depends on init having run first.
     */
    private int left;
    private int top;

    public GarageEditorScreen(class_2487 snapshot) {
        super(class_2561.method_43471("screen.terranexus.garage_editor"));
        // Copies the compound so the screen keeps its own values apart from the payload's
        // compound.
        this.snapshot = snapshot.method_10553();
        this.id = snapshot.method_68564("id", "");
        this.mode = snapshot.method_68564("mode", "vertical_up");
        this.direction = snapshot.method_68564("direction", "up");
        this.redstone = snapshot.method_68564("redstone", "open_while_powered");
        this.inverted = snapshot.method_68566("inverted", false);
        this.showArea = snapshot.method_68566("show_area", true);
        this.enabled = snapshot.method_68566("enabled", true);
    }

    @Override
    protected void method_25426() {
        labels.clear();
        // The panel is at most 470 wide and leaves at least 10 pixels on each side; for a 400-wide
        // window panelWidth is 380 and left is 10, while top centres a 402-tall block but never
        // starts above 8.
        var panelWidth = Math.min(470, field_22789 - 20);
        left = (field_22789 - panelWidth) / 2;
        top = Math.max(8, (field_22790 - 402) / 2);

        // Corners are stored as packed longs; a missing key decodes from 0L.
        var min = class_2338.method_10092(snapshot.method_68080("min", 0L));
        var max = class_2338.method_10092(snapshot.method_68080("max", 0L));
        // Two fields share this row with 12-pixel margins and a 5-pixel gap; at panelWidth 470,
        // identityWidth is 220, name spans left+12 to 232 and authorized spans left+237 to 458,
        // leaving 12 at the right.
        var identityWidth = (panelWidth - 29) / 2;
        name = field(left + 12, top + 42, identityWidth, snapshot.method_68564("name", ""), "screen.terranexus.garage.name", 64);
        authorized = field(left + 17 + identityWidth, top + 42, panelWidth - identityWidth - 29, snapshot.method_68564("authorized", ""), "screen.terranexus.garage.authorized", 720);
        // The user and group lists are shown to everyone but are editable only with the matching
        // flag; save still sends their text either way.
        authorized.method_1888(snapshot.method_68566("can_manage_users", false));
        groups = field(left + 12, top + 82, panelWidth - 24, snapshot.method_68564("groups", ""), "screen.terranexus.garage.groups", 2048);
        groups.method_1888(snapshot.method_68566("can_manage_groups", false));

        // Two columns of width col with a 10-pixel gap between them; at panelWidth 470, col is
        // 218, X and Y are each 69 wide, and Z takes the remaining 70, so the three fields plus
        // two 5-pixel gaps fill exactly 218.
        var col = (panelWidth - 34) / 2;
        minX = field(left + 12, top + 122, (col - 10) / 3, Integer.toString(min.method_10263()), "screen.terranexus.garage.min_x", 12);
        minY = field(minX.method_46426() + minX.method_25368() + 5, top + 122, (col - 10) / 3, Integer.toString(min.method_10264()), "screen.terranexus.garage.min_y", 12);
        minZ = field(minY.method_46426() + minY.method_25368() + 5, top + 122, col - 2 * ((col - 10) / 3) - 10, Integer.toString(min.method_10260()), "screen.terranexus.garage.min_z", 12);
        // The second column starts at left+22+col, which is left+240 at panelWidth 470, and ends
        // at left+458 like the identity row.
        var right = left + 22 + col;
        maxX = field(right, top + 122, (col - 10) / 3, Integer.toString(max.method_10263()), "screen.terranexus.garage.max_x", 12);
        maxY = field(maxX.method_46426() + maxX.method_25368() + 5, top + 122, (col - 10) / 3, Integer.toString(max.method_10264()), "screen.terranexus.garage.max_y", 12);
        maxZ = field(maxY.method_46426() + maxY.method_25368() + 5, top + 122, col - 2 * ((col - 10) / 3) - 10, Integer.toString(max.method_10260()), "screen.terranexus.garage.max_z", 12);

        // Numeric fields start from snapshot values with defaults of 2, 90.0, 0 and 64; their max
        // lengths cap typing, and save parses the text back.
        speed = field(left + 12, top + 162, 92, Integer.toString(snapshot.method_68083("step_ticks", 2)), "screen.terranexus.garage.speed", 3);
        angle = field(left + 110, top + 162, 92, Double.toString(snapshot.method_68563("angle", 90.0)), "screen.terranexus.garage.angle", 6);
        autoClose = field(left + 208, top + 162, 112, Integer.toString(snapshot.method_68083("auto_close", 0)), "screen.terranexus.garage.auto_close", 8);
        // Radius fills the rest of the row up to 12 pixels from the panel edge, giving a width of
        // 132 at panelWidth 470.
        radius = field(left + 326, top + 162, panelWidth - 338, Integer.toString(snapshot.method_68083("radius", 64)), "screen.terranexus.garage.radius", 4);

        // Each click advances through GarageOpeningMode's next and relabels the button, because
        // its label was built with the old value.
        method_37063(class_4185.method_46430(class_2561.method_43469("screen.terranexus.garage.mode", mode), button -> {
                    mode = GarageOpeningMode.parse(mode).next().method_15434();
                    button.method_25355(class_2561.method_43469("screen.terranexus.garage.mode", mode));
                })
                .method_46434(left + 12, top + 202, col, 20)
                .method_46431());
        // Steps through the Direction constants in declaration order, wrapping from the last back
        // to the first; an unrecognised name first resolves through parseDirection's fallback.
        method_37063(class_4185.method_46430(class_2561.method_43469("screen.terranexus.garage.direction", direction), button -> {
                    var values = class_2350.values();
                    var current = parseDirection(direction);
                    direction = values[(current.ordinal() + 1) % values.length].method_15434();
                    button.method_25355(class_2561.method_43469("screen.terranexus.garage.direction", direction));
                })
                .method_46434(right, top + 202, col, 20)
                .method_46431());
        // Cycles the redstone mode the same way, through GarageRedstoneMode's next.
        method_37063(class_4185.method_46430(class_2561.method_43469("screen.terranexus.garage.redstone", redstone), button -> {
                    redstone = GarageRedstoneMode.parse(redstone).next().method_15434();
                    button.method_25355(class_2561.method_43469("screen.terranexus.garage.redstone", redstone));
                })
                .method_46434(left + 12, top + 228, col, 20)
                .method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43469("screen.terranexus.garage.inverted", inverted), button -> {
                    inverted = !inverted;
                    button.method_25355(class_2561.method_43469("screen.terranexus.garage.inverted", inverted));
                })
                .method_46434(right, top + 228, col, 20)
                .method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43469("screen.terranexus.garage.show_area", showArea), button -> {
                    showArea = !showArea;
                    button.method_25355(class_2561.method_43469("screen.terranexus.garage.show_area", showArea));
                })
                .method_46434(left + 12, top + 254, col, 20)
                .method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43469("screen.terranexus.garage.enabled", enabled), button -> {
                    enabled = !enabled;
                    button.method_25355(class_2561.method_43469("screen.terranexus.garage.enabled", enabled));
                })
                .method_46434(right, top + 254, col, 20)
                .method_46431());

        // The transfer target starts empty and is editable only with can_transfer; the two buttons
        // that read it are added under the same flag.
        ownershipTarget = field(left + 12, top + 294, panelWidth - 208, "", "screen.terranexus.garage.transfer_target", 128);
        ownershipTarget.method_1888(snapshot.method_68566("can_transfer", false));
        if (snapshot.method_68566("can_transfer", false)) {
            method_37063(class_4185.method_46430(class_2561.method_43471("screen.terranexus.garage.transfer_player"), button -> transfer("transfer_player"))
                    .method_46434(left + panelWidth - 190, top + 294, 86, 20)
                    .method_46431());
            method_37063(class_4185.method_46430(class_2561.method_43471("screen.terranexus.garage.transfer_organization"), button -> transfer("transfer_organization"))
                    .method_46434(left + panelWidth - 98, top + 294, 86, 20)
                    .method_46431());
        }

        // Action buttons appear only when the matching snapshot flag is true; toggle needs either
        // open or close permission.
        if (snapshot.method_68566("can_open", false) || snapshot.method_68566("can_close", false)) {
            method_37063(class_4185.method_46430(class_2561.method_43471("screen.terranexus.garage.toggle"), button -> send("toggle"))
                    .method_46434(left + 12, top + 326, 110, 20)
                    .method_46431());
        }
        if (snapshot.method_68566("can_configure", false)) {
            method_37063(class_4185.method_46430(class_2561.method_43471("screen.terranexus.garage.save"), button -> save())
                    .method_46434(left + 128, top + 326, panelWidth - 268, 20)
                    .method_46431());
        }
        if (snapshot.method_68566("can_remove", false)) {
            method_37063(class_4185.method_46430(class_2561.method_43471("screen.terranexus.garage.delete"), button -> send("delete"))
                    .method_46434(left + panelWidth - 134, top + 326, 122, 20)
                    .method_46431());
        }
        // Admins get an extra row at top+352, which pushes Done from 354 to 380 and grows the
        // panel bottom drawn in render from 386 to 412.
        if (snapshot.method_68566("can_admin", false)) {
            method_37063(class_4185.method_46430(class_2561.method_43471("screen.terranexus.garage.force_open"), button -> send("force_open"))
                    .method_46434(left + 12, top + 352, (panelWidth - 29) / 2, 20)
                    .method_46431());
            method_37063(class_4185.method_46430(class_2561.method_43471("screen.terranexus.garage.force_close"), button -> send("force_close"))
                    .method_46434(left + 17 + (panelWidth - 29) / 2, top + 352, panelWidth - (panelWidth - 29) / 2 - 29, 20)
                    .method_46431());
        }
        // Done closes the screen without sending anything.
        method_37063(class_4185.method_46430(class_2561.method_43471("gui.done"), button -> method_25419())
                .method_46434(left + 12, top + (snapshot.method_68566("can_admin", false) ? 380 : 354), panelWidth - 24, 20)
                .method_46431());
    }

    /**
     * Builds a 20-tall text field and records its caption 11 pixels above it for render. The max
     * length is set before the value, so a long snapshot value is held to this field's own limit.
     * A tooltip is taken from the key plus .help, and the field is registered as a child.
     */
    private class_342 field(int x, int y, int width, String value, String key, int maxLength) {
        labels.add(new Label(x, y - 11, class_2561.method_43471(key)));
        var result = new class_342(field_22793, x, y, width, 20, class_2561.method_43471(key));
        result.method_1880(maxLength);
        result.method_1852(value);
        result.method_47400(class_7919.method_47407(class_2561.method_43471(key + ".help")));
        method_37063(result);
        return result;
    }

    /**
     * Sends every value in one save action, whether or not it changed; corners are packed back
     * into longs, and unparseable numbers go out as 0, or 90.0 for angle.
     */
    private void save() {
        var data = base("save");
        data.method_10582("name", name.method_1882());
        data.method_10582("authorized", authorized.method_1882());
        data.method_10582("groups", groups.method_1882());
        data.method_10582("mode", mode);
        data.method_10582("direction", direction);
        data.method_10544("min", new class_2338(integer(minX), integer(minY), integer(minZ)).method_10063());
        data.method_10544("max", new class_2338(integer(maxX), integer(maxY), integer(maxZ)).method_10063());
        data.method_10569("step_ticks", integer(speed));
        data.method_10549("angle", decimal(angle));
        data.method_10569("auto_close", integer(autoClose));
        data.method_10569("radius", integer(radius));
        data.method_10556("show_area", showArea);
        data.method_10582("redstone", redstone);
        data.method_10556("inverted", inverted);
        data.method_10556("enabled", enabled);
        send(data);
    }

    /**
     * Actions that need no payload beyond the id and the action name.
     */
    private void send(String action) {
        send(base(action));
    }

    /**
     * Adds the typed target name to a transfer action; the action string chooses player or
     * organization.
     */
    private void transfer(String action) {
        var data = base(action);
        data.method_10582("target", ownershipTarget.method_1882());
        send(data);
    }

    /**
     * Every outgoing compound starts with the garage id and the action name.
     */
    private class_2487 base(String action) {
        var data = new class_2487();
        data.method_10582("id", id);
        data.method_10582("action", action);
        return data;
    }

    /**
     * The action is dropped silently when the server cannot receive the EditorAction payload.
     */
    private void send(class_2487 data) {
        if (ClientPlayNetworking.canSend(GaragePayloads.EditorAction.ID)) {
            ClientPlayNetworking.send(new GaragePayloads.EditorAction(data));
        }
    }

    /**
     * Trims, then parses; anything unparseable, including empty text or values beyond int range
     * such as 3000000000, becomes 0.
     */
    private static int integer(class_342 field) {
        try {
            return Integer.parseInt(field.method_1882().trim());
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }

    /**
     * Same as integer, but falls back to 90.0, the snapshot default for angle.
     */
    private static double decimal(class_342 field) {
        try {
            return Double.parseDouble(field.method_1882().trim());
        } catch (NumberFormatException ignored) {
            return 90.0;
        }
    }

    /**
     * Maps a name back to a Direction by linear search, returning field_11036 when nothing
     * matches.
     */
    private static class_2350 parseDirection(String id) {
        for (var value : class_2350.values()) {
            if (value.method_15434().equals(id)) {
                return value;
            }
        }
        return class_2350.field_11036;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The background is drawn before super so the widgets paint over it; its height follows
        // the admin row, 386 normally or 412 with it.
        context.method_25294(left, top, left + Math.min(470, field_22789 - 20), top + (snapshot.method_68566("can_admin", false) ? 412 : 386), 0xE010141A);
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(field_22793, field_22785, field_22789 / 2, top + 12, 0xFFFFFF);
        // The id and owner line at top+27 sits between the title and the first captions at top+31.
        context.method_27535(field_22793, class_2561.method_43470("ID: " + id), left + 12, top + 27, 0x8296AA);
        context.method_27535(field_22793, class_2561.method_43470(snapshot.method_68564("owner", "")), left + 200, top + 27, 0x8296AA);
        for (var label : labels) {
            context.method_27535(field_22793, label.text, label.x, label.y, 0xBFD3E6);
        }
        // The control summary sits at top+278, between the toggle rows that end at top+274 and the
        // transfer caption at top+283.
        context.method_27535(field_22793, class_2561.method_43469("screen.terranexus.garage.control", snapshot.method_68564("control", "-"), snapshot.method_68083("authorized_count", 0)), left + 12, top + 278, 0x8FA8BC);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * Caption text and position recorded by field() for render.
     */
    @Environment(EnvType.CLIENT)
    private record Label(int x, int y, class_2561 text) {
    }
}
