/*
 * Builds the traffic-control editor from a compound the server sends. The compound holds a devices
 * list (position, group, program), a comma-separated programs string, max_group and an optional
 * selected position. method_25426 rebuilds every widget from the fields page, selected, group and
 * program. Each button changes a field and calls it again, so state lives in fields and never in
 * widgets. method_25394 draws the panel, the title and one status line. Edits stay local until
 * Save sends the position with the working group and program.
 */
package net.zalvarex.tnadditions.client.traffic;

import java.util.ArrayList;
import java.util.List;

import net.zalvarex.tnadditions.traffic.TrafficControlLayout;
import net.zalvarex.tnadditions.traffic.TrafficControlPayloads;
import net.zalvarex.tnadditions.traffic.TrafficControlState;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Lists the dimension's traffic devices a page at a time on the left and edits the selected
 * device's group and program on the right. Only Save reaches the server.
 */
@Environment(EnvType.CLIENT)
public final class TrafficControlScreen extends class_437 {
    /**
     * Devices in server order; page, selected and the row buttons all refer to indices in this
     * list.
     */
    private final List<Device> devices = new ArrayList<>();
    /**
     * Empty when the server sends a blank programs string, in which case the program button cannot
     * cycle.
     */
    private final List<String> programs;
    /**
     * At least 1, so the group range 1..maxGroup is never empty.
     */
    private final int maxGroup;
    private int page;
    /**
     * -1 means no selection; the editor widgets are built only when this holds a valid index.
     */
    private int selected = -1;
    // Set when the server names a device; the first layout turns to its page.
    private boolean reveal;
    /**
     * group and program are working copies of the selected device's values; Save is enabled only
     * while they differ from the device.
     */
    private int group;
    private String program = "";
    /**
     * Set by method_25426; method_25394 and label read it and need that first init to have run.
     */
    private TrafficControlLayout layout;
    private int left;
    private int top;

    public TrafficControlScreen(class_2487 data) {
        super(class_2561.method_43471("screen.terranexus.traffic_control"));
        for (class_2520 element : data.method_68569("devices")) {
            // Each element is cast to a compound. Missing keys fall back to position 0,
            // DEFAULT_GROUP and an empty program.
            class_2487 entry = (class_2487) element;
            devices.add(new Device(entry.method_68080("position", 0L), entry.method_68083("group", TrafficControlState.DEFAULT_GROUP),
                    entry.method_68564("program", "")));
        }
        String raw = data.method_68564("programs", "");
        // The string is split on commas as is, so "a,b" gives [a, b] and any spaces around names
        // are kept.
        this.programs = raw.isBlank() ? List.of() : List.of(raw.split(","));
        // A max_group of 0 or below, or a missing one, gives 1.
        this.maxGroup = Math.max(1, data.method_68083("max_group", 1));
        // Without a selected key, the loop compares every position against Long.MIN_VALUE.
        long wanted = data.method_68080("selected", Long.MIN_VALUE);
        // The loop does not stop at a match, so if positions repeat, the last matching device is
        // selected.
        for (int index = 0; index < devices.size(); index++) {
            if (devices.get(index).position == wanted) {
                select(index);
                reveal = true;
            }
        }
    }

    private void select(int index) {
        this.selected = index;
        this.group = devices.get(index).group;
        this.program = devices.get(index).program;
    }

    @Override
    protected void method_25426() {
        // Paging, selection and the editor buttons call this again, so everything is rebuilt.
        this.method_37067();
        this.layout = TrafficControlLayout.calculate(this.field_22789, this.field_22790);
        int perPage = layout.devicesPerPage();
        // Turns to the page holding the selection; selected 13 at 6 per page gives page 2. reveal
        // is then cleared so later rebuilds keep the user's paging.
        if (reveal) page = selected / perPage;
        reveal = false;
        // A resize may shrink the page size; the page is kept within the list.
        page = Math.max(0, Math.min(page, (devices.size() - 1) / perPage));
        this.left = (this.field_22789 - layout.panelWidth()) / 2;
        this.top = (this.field_22790 - layout.panelHeight()) / 2;
        // Compact layouts place 22 px rows from 22 px below the top; otherwise rows are 26 px
        // apart and start 30 px down.
        int rowStart = top + (layout.compact() ? 22 : 30);
        int rowStep = layout.compact() ? 22 : 26;

        int start = page * perPage;
        for (int index = start; index < Math.min(devices.size(), start + perPage); index++) {
            // Copied into an effectively final local so each row's lambda captures its own index.
            int chosen = index;
            class_4185 row = class_4185.method_46430(label(devices.get(index), index == selected), button -> {
                        select(chosen);
                        this.method_25426();
                    })
                    .method_46434(left + 8, rowStart + (index - start) * rowStep, layout.listWidth(), 20)
                    .method_46431();
            method_37063(row);
        }

        int bottom = top + layout.panelHeight() - 28;
        if (page > 0) {
            method_37063(class_4185.method_46430(class_2561.method_43470("<"), button -> {
                page--;
                this.method_25426();
            }).method_46434(left + 8, bottom, 30, 20).method_46431());
        }
        // The > button shows while the current page ends short of the list; with 13 devices, 6 per
        // page and page 1, 12 < 13 holds.
        if ((page + 1) * perPage < devices.size()) {
            method_37063(class_4185.method_46430(class_2561.method_43470(">"), button -> {
                page++;
                this.method_25426();
            }).method_46434(left + 42, bottom, 30, 20).method_46431());
        }

        // The editor column starts after the list and a 9 px gap and keeps an 8 px right margin.
        int editorX = left + layout.listWidth() + 17;
        int editorWidth = layout.editorWidth();
        if (selected >= 0) {
            // Editor rows start 16 px below the first list row: the group row at y, the program at
            // y + 26 and Save at y + 52.
            int y = rowStart + 16;
            class_4185 minus = class_4185.method_46430(class_2561.method_43470("-"), button -> {
                // Group stays within 1..maxGroup, both by clamping here and by disabling - and +
                // at the ends.
                group = Math.max(1, group - 1);
                this.method_25426();
            }).method_46434(editorX, y, 20, 20).method_46431();
            minus.field_22763 = group > 1;
            method_37063(minus);
            class_4185 value = class_4185.method_46430(class_2561.method_43469("screen.terranexus.traffic_control.group", group),
                    button -> { }).method_46434(editorX + 24, y, Math.max(20, editorWidth - 48), 20).method_46431();
            value.field_22763 = false;
            method_37063(value);
            class_4185 plus = class_4185.method_46430(class_2561.method_43470("+"), button -> {
                group = Math.min(maxGroup, group + 1);
                this.method_25426();
            }).method_46434(editorX + Math.max(44, editorWidth - 20), y, 20, 20).method_46431();
            plus.field_22763 = group < maxGroup;
            method_37063(plus);

            // indexOf gives -1 for an unknown program, so the cycle starts at the first one.
            method_37063(class_4185.method_46430(programLabel(program), button -> {
                // With programs [a, b], a moves to b and b wraps back to a.
                if (!programs.isEmpty()) program = programs.get((programs.indexOf(program) + 1) % programs.size());
                this.method_25426();
            }).method_46434(editorX, y + 26, editorWidth, 20).method_46431());

            Device device = devices.get(selected);
            class_4185 save = class_4185.method_46430(class_2561.method_43471("screen.terranexus.traffic_control.save"),
                    button -> save(device)).method_46434(editorX, y + 52, editorWidth, 20).method_46431();
            // save does not update the device record, so Save stays enabled after a click until a
            // new list replaces this screen.
            save.field_22763 = group != device.group || !program.equals(device.program);
            method_37063(save);
        }

        method_37063(class_4185.method_46430(class_2561.method_43471("gui.done"), button -> method_25419())
                .method_46434(left + layout.panelWidth() - 68, bottom, 60, 20).method_46431());
    }

    private void save(Device device) {
        class_2487 data = new class_2487();
        data.method_10544("position", device.position);
        data.method_10569("group", group);
        data.method_10582("program", program);
        // If the server does not accept the Save channel, nothing is sent.
        if (ClientPlayNetworking.canSend(TrafficControlPayloads.Save.ID)) {
            ClientPlayNetworking.send(new TrafficControlPayloads.Save(data));
        }
    }

    private class_2561 label(Device device, boolean chosen) {
        // The position is a packed long, unpacked to x, y, z; a chosen row reads like "> 10, 64,
        // -3 · G2 · a".
        class_2338 pos = class_2338.method_10092(device.position);
        // Compact rows leave out the program to fit narrower lists.
        String text = (chosen ? "> " : "") + pos.method_10263() + ", " + pos.method_10264() + ", " + pos.method_10260()
                + " · G" + device.group + (layout.compact() ? "" : " · " + device.program);
        return class_2561.method_43470(text);
    }

    private static class_2561 programLabel(String program) {
        return class_2561.method_43469("screen.terranexus.traffic_control.program", program);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The background is drawn before super so the widgets paint over it.
        context.method_25294(left, top, left + layout.panelWidth(), top + layout.panelHeight(), 0xF010141A);
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(field_22793, field_22785, field_22789 / 2, top + 8, 0xFFFFFF);
        int editorX = left + layout.listWidth() + 17;
        int textY = top + (layout.compact() ? 22 : 30);
        // An empty list puts a message in the list column; otherwise the editor column shows
        // either a prompt or the selected device's coordinates.
        if (devices.isEmpty()) {
            context.method_27535(field_22793, class_2561.method_43471("screen.terranexus.traffic_control.empty"),
                    left + 8, textY, 0x9EB4C8);
        } else if (selected < 0) {
            context.method_27535(field_22793, class_2561.method_43471("screen.terranexus.traffic_control.select"),
                    editorX, textY, 0x9EB4C8);
        } else {
            class_2338 pos = class_2338.method_10092(devices.get(selected).position);
            context.method_27535(field_22793, class_2561.method_43469("screen.terranexus.traffic_control.device",
                    pos.method_10263(), pos.method_10264(), pos.method_10260()), editorX, textY, 0x9EB4C8);
        }
    }

    @Override
    public boolean method_25421() {
        // Returning false keeps the game running while the screen is open.
        return false;
    }

    @Environment(EnvType.CLIENT)
    private record Device(long position, int group, String program) {
    }
}
