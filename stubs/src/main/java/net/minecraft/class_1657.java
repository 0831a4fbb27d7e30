// Stand-in for Minecraft's PlayerEntity (class_1657): profile, inventory, abilities, op level, messages.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

public class class_1657 extends class_1309 {
    private final GameProfile profile;
    private final class_1661 inventory = new class_1661();
    private final class_1656 abilities = new class_1656();
    private final List<class_2561> messages = new ArrayList<>();
    int permissionLevel;

    public class_1657(class_1937 world, UUID uuid, GameProfile profile) {
        super(world);
        this.uuid = uuid;
        this.profile = profile;
    }

    public GameProfile method_7334() {
        return profile;
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public class_1656 method_31549() {
        return abilities;
    }

    public boolean method_64475(int level) {
        return permissionLevel >= level;
    }

    /** Records the message (chat or action bar) in order. */
    public void method_7353(class_2561 message, boolean overlay) {
        messages.add(message);
    }

    /** The main hand is the inventory's selected slot, the off hand its own slot. */
    @Override
    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5808 ? inventory.main[inventory.selected] : inventory.offHand;
    }

    // Host operations.

    @Override
    public void setStackInHand(class_1268 hand, class_1799 stack) {
        if (hand == class_1268.field_5808) {
            inventory.main[inventory.selected] = stack;
        } else {
            inventory.offHand = stack;
        }
    }

    public void setPermissionLevel(int level) {
        this.permissionLevel = level;
    }

    public List<class_2561> messages() {
        return messages;
    }
}
