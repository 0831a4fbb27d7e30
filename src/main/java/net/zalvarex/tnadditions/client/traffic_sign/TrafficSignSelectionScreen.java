/*
 * Lets the player pick a texture for each surface slot of a traffic sign at one block position,
 * and sends each pick to the server. The constructor reads the position, the form and a list of
 * slots (key, category, current texture) from a compound tag. The selected slot's category chooses
 * the catalog entries, which are filtered by the search text and split into pages of 45 cells (9
 * columns by 5 rows). Rendering draws the panel, one tab per slot above it, the current page of
 * icons and a page counter. Clicking a tab switches slot and goes back to the first page, and
 * clicking an icon goes through choose, which updates the local slot and sends a Select payload.
 */
package net.zalvarex.tnadditions.client.traffic_sign;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.zalvarex.tnadditions.traffic_sign.TrafficSignPayloads;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_10799;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public final class TrafficSignSelectionScreen extends class_437 {
    /**
     * Panel size in pixels; left and top are computed from it so the panel is centered on the
     * screen.
     */
    private static final int BACKGROUND_WIDTH = 195;
    private static final int BACKGROUND_HEIGHT = 142;
    private static final int COLUMNS = 9;
    private static final int ROWS = 5;
    private static final int PAGE_SIZE = COLUMNS * ROWS;

    /**
     * Offsets from left/top. Cells are 16 px icons on an 18 px pitch, so the grid covers 9*18=162
     * by 5*18=90 px starting at (9,22).
     */
    private static final int GRID_LEFT = 9;
    private static final int GRID_TOP = 22;
    private static final int CONTROLS_TOP = 120;
    /**
     * Tabs sit 18 px above the panel, each 24 px wide with a 2 px gap, so tab i starts at left +
     * 26*i. The same geometry is used for drawing and for clicks.
     */
    private static final int TAB_TOP_OFFSET = 18;
    private static final int TAB_WIDTH = 24;
    private static final int TAB_HEIGHT = 20;

    private final class_2338 pos;
    private final String form;
    /**
     * One Slot per tag element in tag order; its list index is what selectedSlot and the tabs
     * refer to. choose replaces an element to record a new selection locally.
     */
    private final List<Slot> slots = new ArrayList<>();
    /**
     * selectedSlot and page are kept across layouts and clamped each time the layout is built.
     */
    private int selectedSlot;
    private int page;
    private int left;
    private int top;
    private class_342 search;

    /**
     * Missing keys fall back to position 0, form "", category "special", and an empty key and
     * selection. Elements of "slots" that are not compounds are skipped, so the list may be empty,
     * and later methods guard against that.
     */
    public TrafficSignSelectionScreen(class_2487 data) {
        super(class_2561.method_43471("screen.terranexus.traffic_sign.title"));
        this.pos = class_2338.method_10092(data.method_68080("position", 0L));
        this.form = data.method_68564("form", "");
        for (class_2520 element : data.method_68569("slots")) {
            if (element instanceof class_2487 value) {
                slots.add(new Slot(value.method_68564("key", ""), value.method_68564("category", "special"), value.method_68564("selected", "")));
            }
        }
    }

    @Override
    protected void method_25426() {
        left = (field_22789 - BACKGROUND_WIDTH) / 2;
        top = (field_22790 - BACKGROUND_HEIGHT) / 2;
        // Keeps selectedSlot inside 0..size-1, or at 0 when there are no slots; with 3 slots, a
        // stored 5 becomes 2.
        selectedSlot = Math.max(0, Math.min(selectedSlot, Math.max(0, slots.size() - 1)));
        // The search field is created anew on every layout, so the text of the previous instance
        // is carried over.
        String previousSearch = search == null ? "" : search.method_1882();
        search = new class_342(field_22793, left + 105, top + 4, 80, 14, class_2561.method_43471("screen.terranexus.traffic_sign.search"));
        search.method_1858(true);
        search.method_1880(64);
        search.method_1852(previousSearch);
        search.method_47404(class_2561.method_43471("screen.terranexus.traffic_sign.search"));
        // Any edit returns to the first page, because the filtered list may now be shorter than
        // the current page offset.
        search.method_1863(ignored -> page = 0);
        method_37063(search);
        // Clamped to 0..maxPage after the search field exists, because maxPage reads the current
        // query. A typed query resets the page without rebuilding the arrows, so "‹" may still be
        // active on page 0.
        page = Math.max(0, Math.min(page, maxPage()));
        // The arrows' enabled flags are computed only here, from the page at layout time: "‹"
        // needs page > 0 and "›" needs page < maxPage.
        class_4185 previous = class_4185.method_46430(class_2561.method_43470("‹"), ignored -> { page--; method_41843(); })
                .method_46434(left + GRID_LEFT, top + CONTROLS_TOP, 20, 20).method_46431();
        previous.field_22763 = page > 0;
        method_37063(previous);
        class_4185 next = class_4185.method_46430(class_2561.method_43470("›"), ignored -> { page++; method_41843(); })
                .method_46434(left + BACKGROUND_WIDTH - GRID_LEFT - 20, top + CONTROLS_TOP, 20, 20).method_46431();
        next.field_22763 = page < maxPage();
        method_37063(next);
        // Clear goes through choose with an empty texture key.
        method_37063(class_4185.method_46430(class_2561.method_43471("screen.terranexus.traffic_sign.clear"), ignored -> choose(""))
                .method_46434(left + 34, top + CONTROLS_TOP, 58, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("gui.done"), ignored -> method_25419())
                .method_46434(left + 98, top + CONTROLS_TOP, 62, 20).method_46431());
    }

    /**
     * Returns an empty list when there are no slots, so get(selectedSlot) is never called on an
     * empty list. The query is trimmed and lowercased and must appear inside the lowercased label
     * or key. For example, " Stop" becomes "stop" and matches a label "Stop sign". An empty query
     * keeps the whole category.
     */
    private List<ClientTrafficSignCatalog.Entry> entries() {
        if (slots.isEmpty()) return List.of();
        String query = search == null ? "" : search.method_1882().strip().toLowerCase(Locale.ROOT);
        return ClientTrafficSignCatalog.matching(slots.get(selectedSlot).category).stream()
                .filter(entry -> query.isEmpty() || entry.label().toLowerCase(Locale.ROOT).contains(query) || entry.key().toLowerCase(Locale.ROOT).contains(query))
                .toList();
    }

    /**
     * Zero-based index of the last page: 45 entries give 44/45 = 0, and 46 give 1. An empty list
     * gives -1/45 = 0 under Java truncation.
     */
    private int maxPage() { return Math.max(0, (entries().size() - 1) / PAGE_SIZE); }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Panel and tabs are drawn before super so the widgets appear on top of them; title, icons
        // and counter are drawn after.
        renderInventoryPanel(context);
        renderSurfaceTabs(context, mouseX, mouseY);
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_51439(field_22793, field_22785, left + 8, top + 7, 0x404040, false);
        List<ClientTrafficSignCatalog.Entry> entries = entries();
        int first = page * PAGE_SIZE;
        // Stops at the end of the page or the end of the list, so the last page may be partly
        // empty.
        for (int cell = 0; cell < PAGE_SIZE && first + cell < entries.size(); cell++) {
            ClientTrafficSignCatalog.Entry listed = entries.get(first + cell);
            // Each listed entry is looked up again by key. When that lookup yields null, its cell
            // stays blank but later cells keep their positions.
            ClientTrafficSignCatalog.Entry entry = ClientTrafficSignCatalog.entry(listed.key());
            if (entry == null) continue;
            // Cell to position: cell 10 is column 1, row 1, so x = left+9+18 and y = top+22+18.
            int x = left + GRID_LEFT + cell % COLUMNS * 18;
            int y = top + GRID_TOP + cell / COLUMNS * 18;
            boolean hover = mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16;
            // Dark 18 px frame, grey 16 px background, then the icon, then a translucent white
            // overlay when hovered.
            context.method_25294(x - 1, y - 1, x + 17, y + 17, 0xFF373737);
            context.method_25294(x, y, x + 16, y + 16, 0xFF8B8B8B);
            context.method_25290(class_10799.field_56883, entry.texture(), x, y, 0.0f, 0.0f, 16, 16, 16, 16);
            if (hover) context.method_25294(x, y, x + 16, y + 16, 0x66FFFFFF);
            // A yellow outline marks the entry whose key equals the current slot's selected
            // texture.
            if (!slots.isEmpty() && entry.key().equals(slots.get(selectedSlot).selected)) context.method_49601(x - 1, y - 1, 18, 18, 0xFFFFFF55);
            if (hover) context.method_51438(field_22793, class_2561.method_43470(entry.label()), mouseX, mouseY);
        }
        // The counter is shown 1-based, such as "2/3".
        context.method_25300(field_22793, (page + 1) + "/" + (maxPage() + 1), left + 97, top + 111, 0x404040);
    }

    /**
     * Flat panel with a 1 px light edge at the top and left and a 2 px dark edge at the bottom and
     * right.
     */
    private void renderInventoryPanel(class_332 context) {
        context.method_25294(left, top, left + BACKGROUND_WIDTH, top + BACKGROUND_HEIGHT, 0xFFC6C6C6);
        context.method_25294(left, top, left + BACKGROUND_WIDTH, top + 1, 0xFFFFFFFF);
        context.method_25294(left, top, left + 1, top + BACKGROUND_HEIGHT, 0xFFFFFFFF);
        context.method_25294(left, top + BACKGROUND_HEIGHT - 2, left + BACKGROUND_WIDTH, top + BACKGROUND_HEIGHT, 0xFF555555);
        context.method_25294(left + BACKGROUND_WIDTH - 2, top, left + BACKGROUND_WIDTH, top + BACKGROUND_HEIGHT, 0xFF555555);
    }

    private void renderSurfaceTabs(class_332 context, int mouseX, int mouseY) {
        for (int index = 0; index < slots.size(); index++) {
            int x = left + index * (TAB_WIDTH + 2);
            int y = top - TAB_TOP_OFFSET;
            boolean selected = index == selectedSlot;
            int right = x + TAB_WIDTH;
            int tabColor = selected ? 0xFFC6C6C6 : 0xFF8B8B8B;
            context.method_25294(x, y, right, y + TAB_HEIGHT, tabColor);
            context.method_25294(x, y, right, y + 1, 0xFFFFFFFF);
            context.method_25294(x, y, x + 1, y + TAB_HEIGHT, 0xFFFFFFFF);
            context.method_25294(right - 1, y, right, y + TAB_HEIGHT, 0xFF555555);
            // The selected tab gets no bottom line, so it blends into the panel below it.
            if (!selected) context.method_25294(x, y + TAB_HEIGHT - 1, right, y + TAB_HEIGHT, 0xFF555555);
            context.method_27534(field_22793, surfaceTabLabel(index), x + TAB_WIDTH / 2, y + 6, selected ? 0x303030 : 0xFFFFFF);
            if (mouseX >= x && mouseX < right && mouseY >= y && mouseY < y + TAB_HEIGHT) {
                context.method_51438(field_22793, surfaceTabTooltip(index), mouseX, mouseY);
            }
        }
    }

    /**
     * With exactly two slots the tabs show arrows, matching the front/back tooltips; otherwise
     * they show 1-based numbers.
     */
    private class_2561 surfaceTabLabel(int index) {
        if (slots.size() == 2) {
            return class_2561.method_43470(index == 0 ? "←" : "→");
        }
        return class_2561.method_43470(Integer.toString(index + 1));
    }

    private class_2561 surfaceTabTooltip(int index) {
        if (slots.size() == 2) {
            return class_2561.method_43471(index == 0
                    ? "screen.terranexus.traffic_sign.front"
                    : "screen.terranexus.traffic_sign.back");
        }
        // Tooltip filled with the 1-based slot number and the slot's category.
        return class_2561.method_43469("screen.terranexus.traffic_sign.slot_name", index + 1,
                slots.get(index).category);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only button 0 is handled here. Other buttons, and clicks that hit nothing, go to super.
        if (button == 0) {
            for (int index = 0; index < slots.size(); index++) {
                int x = left + index * (TAB_WIDTH + 2);
                int y = top - TAB_TOP_OFFSET;
                if (mouseX >= x && mouseX < x + TAB_WIDTH && mouseY >= y && mouseY < y + TAB_HEIGHT) {
                    selectedSlot = index;
                    page = 0;
                    method_41843();
                    return true;
                }
            }

            if (mouseX >= left + GRID_LEFT && mouseX < left + GRID_LEFT + COLUMNS * 18
                    && mouseY >= top + GRID_TOP && mouseY < top + GRID_TOP + ROWS * 18) {
                // Pixel to cell: an x offset of 40 from the grid start gives column 40/18 = 2.
                int column = (int) ((mouseX - (left + GRID_LEFT)) / 18.0);
                int row = (int) ((mouseY - (top + GRID_TOP)) / 18.0);
                // Index into the filtered list across pages: page 1, row 2, column 3 gives 45 + 18
                // + 3 = 66.
                int index = page * PAGE_SIZE + row * COLUMNS + column;
                List<ClientTrafficSignCatalog.Entry> entries = entries();
                // Cells past the end of the list fall through to super.
                if (index < entries.size()) {
                    choose(entries.get(index).key());
                    return true;
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    private void choose(String texture) {
        // Does nothing when there are no slots or the Select channel cannot be sent, so the local
        // selection changes only when a payload goes out.
        if (slots.isEmpty() || !ClientPlayNetworking.canSend(TrafficSignPayloads.Select.ID)) {
            return;
        }
        Slot current = slots.get(selectedSlot);
        // Slot is immutable, so a new record with the chosen texture replaces the old one.
        slots.set(selectedSlot, new Slot(current.key, current.category, texture));
        class_2487 data = new class_2487();
        // Payload: packed position, form, slot key and texture key; an empty texture comes from
        // Clear.
        data.method_10544("position", pos.method_10063());
        data.method_10582("form", form);
        data.method_10582("slot", current.key);
        data.method_10582("texture", texture);
        ClientPlayNetworking.send(new TrafficSignPayloads.Select(data));
    }

    @Environment(EnvType.CLIENT)
    private record Slot(String key, String category, String selected) {}
}
