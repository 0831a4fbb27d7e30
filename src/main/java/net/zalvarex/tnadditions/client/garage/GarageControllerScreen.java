/*
 * The screen for a garage controller or a phone, built entirely from a compound tag the server
 * sends. The constructor reads the kind, the position, permissions, linked doors and presets.
 * method_25426 lays out a page of door rows with a selection toggle and per-door buttons, then
 * batch buttons, the preset editor and pagination. Every button builds an action tag through
 * base() and sends it as a GaragePayloads.EditorAction. Door status is never changed locally:
 * labels and toggle choices reflect the data passed to the constructor.
 */
package net.zalvarex.tnadditions.client.garage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.zalvarex.tnadditions.garage.GaragePayloads;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2487;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public final class GarageControllerScreen extends class_437 {
    /**
     * The number of door rows shown per page; the page buttons step through doors in blocks of
     * this size.
     */
    private static final int PAGE_SIZE = 6;
    /**
     * The number of preset buttons shown per preset page.
     */
    private static final int PRESETS_PER_PAGE = 3;

    /**
     * Copied unchanged into every action tag by base().
     */
    private final long position;
    /**
     * True only when "kind" is exactly "phone"; any other value, or none, gives the controller
     * layout. The phone layout uses wider toggles and has no configure, unlink or preset-saving
     * controls.
     */
    private final boolean phone;
    private final boolean canLink;
    private final boolean canConfigure;
    private final List<Door> doors = new ArrayList<>();
    private final List<Preset> presets = new ArrayList<>();
    /**
     * Door ids ticked with the row selectors, kept in click order. The field is never cleared when
     * the layout is rebuilt, so selections survive page changes, and the batch and preset-save
     * buttons see ticks made on any page.
     */
    private final Set<String> selected = new LinkedHashSet<>();
    /**
     * Both page indexes survive the rebuild that method_25426 performs when a page button is
     * pressed.
     */
    private int page;
    private int presetPage;
    private int left;
    private int top;
    private class_342 presetName;

    public GarageControllerScreen(class_2487 data) {
        super(class_2561.method_43471(data.method_68564("kind", "controller").equals("phone")
                ? "phone.terranexus.garage.title"
                : "screen.terranexus.garage_controller"));
        this.phone = data.method_68564("kind", "controller").equals("phone");
        this.position = data.method_68080("position", 0L);
        this.canLink = data.method_68566("can_link", false);
        this.canConfigure = data.method_68566("can_configure", false);

        for (class_2520 element : data.method_68569("doors")) {
            // Each "doors" entry must be a compound tag; the cast throws otherwise. Missing keys
            // take the defaults shown, so a door without permissions gets no active buttons.
            class_2487 entry = (class_2487) element;
            doors.add(new Door(entry.method_68564("id", ""), entry.method_68564("name", ""),
                    entry.method_68564("status", "closed"), entry.method_68566("can_open", false),
                    entry.method_68566("can_close", false), entry.method_68566("can_configure", false),
                    entry.method_68566("can_link", false)));
        }

        for (class_2520 element : data.method_68569("presets")) {
            class_2487 entry = (class_2487) element;
            // A preset's doors arrive as one comma-separated string of ids, split by parse().
            presets.add(new Preset(entry.method_68564("name", ""), parse(entry.method_68564("doors", ""))));
        }
    }

    @Override
    protected void method_25426() {
        // The page buttons call this method again to rebuild the whole layout for the new page,
        // and it begins with method_37067.
        this.method_37067();
        // The panel is at most 440 wide and otherwise leaves 10 px on each side. It is centred for
        // a height of 310 but never starts above y 8. On a screen 300 wide, the panel is 280 wide
        // and left is 10.
        int panelWidth = Math.min(440, this.field_22789 - 20);
        this.left = (this.field_22789 - panelWidth) / 2;
        this.top = Math.max(8, (this.field_22790 - 310) / 2);

        // Rows start at top + 42 and are spaced 29 px apart. Page 1 shows doors 6 to 11.
        int start = page * PAGE_SIZE;
        for (int index = 0; index < PAGE_SIZE && start + index < doors.size(); index++) {
            Door door = doors.get(start + index);
            int y = top + 42 + index * 29;
            // A door that can be neither opened nor closed still gets a row, but
            // selector.field_22763 is false for it.
            boolean actionable = door.canOpen || door.canClose;
            // The label leaves room for the buttons placed to its right. The controller layout
            // subtracts 66 for the toggle, 86 for configure, 60 for unlink and 24 for padding.
            // With all three on a 440 panel the label is 204 wide, and it is never narrower than
            // 80.
            int labelWidth = phone ? panelWidth - (actionable ? 122 : 24)
                    : panelWidth - ((actionable ? 66 : 0) + (door.canConfigure ? 86 : 0)
                    + (door.canLink ? 60 : 0) + 24);
            class_4185 selector = class_4185.method_46430(selectionLabel(door), button -> {
                        // Set.add returns false when the id is already present, so a second click
                        // removes it. The label is then rebuilt to show the new tick.
                        if (!selected.add(door.id)) {
                            selected.remove(door.id);
                        }

                        button.method_25355(selectionLabel(door));
                    })
                    .method_46434(left + 12, y, Math.max(80, labelWidth), 20)
                    .method_46431();
            selector.field_22763 = actionable;
            method_37063(selector);

            // Buttons are placed right to left from the inner right edge, each moving actionX left
            // by its width plus a 6 px gap.
            int actionX = left + panelWidth - 12;
            // The toggle appears only when the door may perform the opposite of its state: an
            // open, opening or blocked door needs canClose, and any other status needs canOpen.
            if (actionable && (isOpenish(door.status) ? door.canClose : door.canOpen)) {
                int toggleWidth = phone ? 92 : 60;
                actionX -= toggleWidth;
                method_37063(class_4185.method_46430(class_2561.method_43471("screen.terranexus.garage.toggle"),
                        button -> send(isOpenish(door.status) ? "close" : "open", List.of(door.id)))
                        .method_46434(actionX, y, toggleWidth, 20).method_46431());
                actionX -= 6;
            }

            if (!phone) {
                if (door.canConfigure) {
                    actionX -= 80;
                    method_37063(class_4185.method_46430(class_2561.method_43471("screen.terranexus.garage.configure"),
                            button -> send("configure", List.of(door.id)))
                            .method_46434(actionX, y, 80, 20).method_46431());
                    actionX -= 6;
                }

                if (door.canLink) {
                    actionX -= 54;
                    method_37063(class_4185.method_46430(class_2561.method_43471("screen.terranexus.garage.unlink"),
                            button -> send("unlink", List.of(door.id)))
                            .method_46434(actionX, y, 54, 20).method_46431());
                }
            }
        }

        int actionY = top + 222;
        // Built from every linked door, not only the current page. The batch and preset buttons
        // therefore act on doors on any page and never send ids the door does not permit.
        List<String> openIds = doors.stream().filter(door -> door.canOpen).map(door -> door.id).toList();
        List<String> closeIds = doors.stream().filter(door -> door.canClose).map(door -> door.id).toList();
        int batchX = left + 12;
        if (!openIds.isEmpty()) {
            // Sends only ids that are both selected and permitted, in selection order. An empty
            // result sends nothing.
            method_37063(class_4185.method_46430(class_2561.method_43471("screen.terranexus.garage.open_selected"),
                    button -> send("open", selected.stream().filter(openIds::contains).toList()))
                    .method_46434(batchX, actionY, 98, 20).method_46431());
            batchX += 104;
        }

        if (!closeIds.isEmpty()) {
            method_37063(class_4185.method_46430(class_2561.method_43471("screen.terranexus.garage.close_selected"),
                    button -> send("close", selected.stream().filter(closeIds::contains).toList()))
                    .method_46434(batchX, actionY, 98, 20).method_46431());
            batchX += 104;
        }

        // The "all" buttons ignore the selection and send every permitted id.
        if (!openIds.isEmpty()) {
            method_37063(class_4185.method_46430(class_2561.method_43471("screen.terranexus.garage.open_all"),
                    button -> send("open", openIds))
                    .method_46434(batchX, actionY, 98, 20).method_46431());
            batchX += 104;
        }

        if (!closeIds.isEmpty()) {
            method_37063(class_4185.method_46430(class_2561.method_43471("screen.terranexus.garage.close_all"),
                    button -> send("close", closeIds))
                    .method_46434(batchX, actionY, Math.max(80, left + panelWidth - 12 - batchX), 20).method_46431());
        }

        if (!phone) {
            // The name field is 150 narrower than the panel, leaving room for the 120-wide save
            // button. Both the field and the button are gated by canConfigure.
            presetName = new class_342(field_22793, left + 12, top + 250, panelWidth - 150, 20,
                    class_2561.method_43471("screen.terranexus.garage.preset_name"));
            presetName.method_1880(48);
            presetName.method_1888(canConfigure);
            method_37063(presetName);
            class_4185 save = class_4185.method_46430(class_2561.method_43471("screen.terranexus.garage.preset_save"),
                    button -> savePreset()).method_46434(left + panelWidth - 132, top + 250, 120, 20).method_46431();
            save.field_22763 = canConfigure;
            method_37063(save);
        }

        if (page > 0) {
            method_37063(class_4185.method_46430(class_2561.method_43470("<"), button -> {
                page--;
                this.method_25426();
            }).method_46434(left + 12, top + 278, 30, 20).method_46431());
        }

        // The door arrows end at left + 76, before the preset "‹" at left + 82.
        if ((page + 1) * PAGE_SIZE < doors.size()) {
            method_37063(class_4185.method_46430(class_2561.method_43470(">"), button -> {
                page++;
                this.method_25426();
            }).method_46434(left + 46, top + 278, 30, 20).method_46431());
        }

        // The index of the first preset on the current preset page.
        int presetStart = presetPage * PRESETS_PER_PAGE;
        if (presetPage > 0) {
            method_37063(class_4185.method_46430(class_2561.method_43470("‹"), button -> {
                presetPage--;
                this.method_25426();
            }).method_46434(left + 82, top + 278, 20, 20).method_46431());
        }

        // Columns are 78 apart from left + 106. For index 2 the "+" button starts at left + 262
        // and the "−" button ends at left + 337, before "›" at left + 342.
        for (int index = 0; index < PRESETS_PER_PAGE && presetStart + index < presets.size(); index++) {
            Preset preset = presets.get(presetStart + index);
            int x = left + 106 + index * 78;
            // A preset's ids are narrowed to those currently permitted. Each button appears only
            // if at least one id remains, so ids that are no longer linked are left out.
            List<String> presetOpen = preset.ids.stream().filter(openIds::contains).toList();
            List<String> presetClose = preset.ids.stream().filter(closeIds::contains).toList();
            if (!presetOpen.isEmpty()) {
                method_37063(class_4185.method_46430(class_2561.method_43470(preset.name + " +"),
                        button -> send("open", presetOpen))
                        .method_46434(x, top + 278, 54, 20).method_46431());
            }

            if (!presetClose.isEmpty()) {
                method_37063(class_4185.method_46430(class_2561.method_43470("−"),
                        button -> send("close", presetClose))
                        .method_46434(x + 57, top + 278, 18, 20).method_46431());
            }
        }

        if ((presetPage + 1) * PRESETS_PER_PAGE < presets.size()) {
            method_37063(class_4185.method_46430(class_2561.method_43470("›"), button -> {
                presetPage++;
                this.method_25426();
            }).method_46434(left + 342, top + 278, 20, 20).method_46431());
        }

        method_37063(class_4185.method_46430(class_2561.method_43471("gui.done"), button -> method_25419())
                .method_46434(left + panelWidth - 72, top + 278, 60, 20).method_46431());
    }

    private class_2561 selectionLabel(Door door) {
        // Builds "[x] " or "[ ] ", then the name and a separator, followed by the translation key
        // for the status string as received.
        return class_2561.method_43470((selected.contains(door.id) ? "[x] " : "[ ] ") + door.name + " · ")
                .method_10852(class_2561.method_43471("screen.terranexus.garage.status." + door.status));
    }

    /**
     * Sends the name and the selected ids in click order. Unlike send(action, ids), it does not
     * check for an empty selection.
     */
    private void savePreset() {
        class_2487 data = base("preset_save");
        data.method_10582("name", presetName.method_1882());
        data.method_10582("doors", String.join(",", selected));
        send(data);
    }

    /**
     * An empty id list sends nothing, so batch buttons with nothing selected do nothing.
     */
    private void send(String action, Collection<String> ids) {
        if (ids.isEmpty()) {
            return;
        }

        // The ids are joined with commas, the same format the constructor reads for presets.
        class_2487 data = base(action);
        data.method_10582("doors", String.join(",", ids));
        send(data);
    }

    /**
     * Every action tag carries kind, position and action; callers add "doors" and any other keys.
     */
    private class_2487 base(String action) {
        class_2487 data = new class_2487();
        data.method_10582("kind", phone ? "phone" : "controller");
        data.method_10544("position", position);
        data.method_10582("action", action);
        return data;
    }

    private void send(class_2487 data) {
        // When the client cannot send the EditorAction payload, the action is dropped without
        // notice.
        if (ClientPlayNetworking.canSend(GaragePayloads.EditorAction.ID)) {
            ClientPlayNetworking.send(new GaragePayloads.EditorAction(data));
        }
    }

    /**
     * Null or blank input gives an empty list. Otherwise the string is split on commas with no
     * trimming, so "a, b" yields " b" as its second id.
     */
    private static List<String> parse(String raw) {
        return raw == null || raw.isBlank() ? List.of() : List.of(raw.split(","));
    }

    /**
     * Blocked counts as open here, so a blocked door is offered a close toggle.
     */
    private static boolean isOpenish(String status) {
        return status.equals("open") || status.equals("opening") || status.equals("blocked");
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        int panelWidth = Math.min(440, this.field_22789 - 20);
        // The panel background is filled before super draws the widgets, so the buttons appear on
        // top of it.
        context.method_25294(left, top, left + panelWidth, top + 306, 0xF010141A);
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(field_22793, field_22785, field_22789 / 2, top + 13, 0xFFFFFF);
        // The count covers all linked doors, not just the rows on the current page.
        context.method_27535(field_22793, class_2561.method_43469("screen.terranexus.garage.linked_count", doors.size()),
                left + 12, top + 27, 0x9EB4C8);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Environment(EnvType.CLIENT)
    private record Door(String id, String name, String status, boolean canOpen, boolean canClose,
                        boolean canConfigure, boolean canLink) {
    }

    @Environment(EnvType.CLIENT)
    private record Preset(String name, List<String> ids) {
    }
}
