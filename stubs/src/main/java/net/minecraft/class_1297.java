// Stand-in for Minecraft's Entity (class_1297): world, position, box, facing, sneaking, team.
package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public abstract class class_1297 {
    private final double width;
    private final double height;
    class_1937 world;
    UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yaw;
    private boolean sneaking;
    private boolean removed;
    private class_268 team;

    protected class_1297(class_1937 world, double width, double height) {
        this.world = world;
        this.width = width;
        this.height = height;
    }

    public class_1937 method_37908() {
        return world;
    }

    public MinecraftServer method_5682() {
        return world.method_8503();
    }

    public UUID method_5667() {
        return uuid;
    }

    public String method_5845() {
        return uuid.toString();
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public double method_5707(class_243 pos) {
        double dx = x - pos.field_1352, dy = y - pos.field_1351, dz = z - pos.field_1350;
        return dx * dx + dy * dy + dz * dz;
    }

    public float method_36454() {
        return yaw;
    }

    public boolean method_5715() {
        return sneaking;
    }

    public boolean method_5805() {
        return !removed;
    }

    public class_268 method_5781() {
        return team;
    }

    /** The box the entity fills: width across x and z, centred on its position, height up from its feet. */
    public class_238 method_5829() {
        return new class_238(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    // Host operations.

    public void setPosition(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setYaw(float yaw) {
        this.yaw = yaw;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    /** Puts the entity on the team of that name (null: no team). */
    public void setTeam(String name) {
        this.team = name == null ? null : new class_268(name);
    }

    /** Removes the entity from its world; it is no longer alive. */
    public void kill() {
        removed = true;
        world.entities.remove(this);
    }
}
