/*
 * Edit screen for the text of one street name sign. The constructor reads the block position, the
 * current text and a both-sides flag from the received compound; init builds a text field and a
 * done button inside a centred panel. Done sends an Update payload with the position and the field
 * text, then closes; closing any other way sends nothing.
 */
package net.zalvarex.tnadditions.client.traffic_sign;

import net.zalvarex.tnadditions.block.entity.StreetNameSignBlockEntity;
import net.zalvarex.tnadditions.traffic_sign.StreetNameSignPayloads;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public final class StreetNameSignEditScreen extends class_437 {
    private final class_2338 pos;
    private final String initialText;
    private final boolean bothSides;
    private class_342 field;

    public StreetNameSignEditScreen(class_2487 data) {
        super(class_2561.method_43471("screen.terranexus.street_name_sign"));
        // A missing position decodes from 0L, missing text gives an empty field, and a missing
        // both_sides flag counts as true.
        this.pos = class_2338.method_10092(data.method_68080("position", 0L));
        this.initialText = data.method_68564("text", "");
        this.bothSides = data.method_68566("both_sides", true);
    }

    @Override
    protected void method_25426() {
        // The panel is at most 300 wide with at least 12 pixels free each side and 92 tall,
        // centred; render repeats this arithmetic, so both places must change together.
        int panelWidth = Math.min(300, this.field_22789 - 24);
        int left = (this.field_22789 - panelWidth) / 2;
        int top = (this.field_22790 - 92) / 2;
        this.field = new class_342(
                this.field_22793,
                left + 12,
                top + 32,
                panelWidth - 24,
                20,
                class_2561.method_43471("screen.terranexus.street_name_sign.text")
        );
        // The length limit comes from the block entity constant and is set before the initial
        // text, so that text is held to the same limit.
        this.field.method_1880(StreetNameSignBlockEntity.MAX_TEXT_LENGTH);
        this.field.method_1852(this.initialText);
        this.method_37063(this.field);
        this.method_37063(class_4185.method_46430(class_2561.method_43471("gui.done"), button -> this.saveAndClose())
                .method_46434(left + 12, top + 62, panelWidth - 24, 20)
                .method_46431());
        // The text field gets the initial focus, so typing edits it at once.
        this.method_48265(this.field);
    }

    private void saveAndClose() {
        class_2487 data = new class_2487();
        // The position is packed back into the same long form the constructor decoded.
        data.method_10544("position", this.pos.method_10063());
        data.method_10582("text", this.field.method_1882());
        ClientPlayNetworking.send(new StreetNameSignPayloads.Update(data));
        this.method_25419();
    }

    @Override
    public void method_25419() {
        // Closing clears the client's current screen only when the client reference is set; this
        // path sends no update.
        if (this.field_22787 != null) {
            this.field_22787.method_1507(null);
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        int panelWidth = Math.min(300, this.field_22789 - 24);
        int left = (this.field_22789 - panelWidth) / 2;
        int top = (this.field_22790 - 92) / 2;
        // The translucent panel and its border are drawn before super draws the widgets, so the
        // field and button sit on top of it.
        context.method_25294(left, top, left + panelWidth, top + 92, 0xE0C6C6C6);
        context.method_49601(left, top, panelWidth, 92, 0xFFFFFFFF);
        super.method_25394(context, mouseX, mouseY, delta);
        // The title and the both-sides or front-only hint are drawn after the widgets, centred at
        // 10 and 22 pixels below the panel top.
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, top + 10, 0x404040);
        context.method_27534(
                this.field_22793,
                class_2561.method_43471(this.bothSides
                        ? "screen.terranexus.street_name_sign.both_sides"
                        : "screen.terranexus.street_name_sign.front_only"),
                this.field_22789 / 2,
                top + 22,
                0x606060
        );
    }
}
