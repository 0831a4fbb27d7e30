/*
 * Draws every garage door known to ClientDynamicGarages at its animated position each frame.
 * render() turns each door's eased progress into a 0..1 fraction. motion() derives a translation,
 * a pivot, an axis and an angle for each block from the door's opening mode and bounding box. Each
 * block is then drawn with its own matrix push and pop, placed relative to the camera. The
 * per-mode geometry lives in motion(), backwardsRotation() and directionVector(); the pushes to
 * the matrix stack are only in render().
 */
package net.zalvarex.tnadditions.client.garage;

import net.zalvarex.tnadditions.garage.DynamicGarageDoor;
import net.zalvarex.tnadditions.garage.GarageMotionCurve;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4608;
import net.minecraft.class_761;
import net.minecraft.class_7833;

@Environment(EnvType.CLIENT)
public final class DynamicGarageRenderer {
    public static void render(WorldRenderContext context) {
        class_310 client = class_310.method_1551();

        // Nothing is drawn while client.field_1687 is null; the light lookup below needs it.
        if (client.field_1687 == null) {
            return;
        }

        // The camera position is subtracted from every placement, because the matrix stack is used
        // relative to the camera.
        class_243 camera = context.camera().method_19326();
        class_4587 matrices = context.matrixStack();

        for (ClientDynamicGarages.DoorRenderData door : ClientDynamicGarages.all()) {
            // Clamped, so a progress beyond DynamicGarageDoor.MAX_PROGRESS or below zero cannot
            // push a block past its fully open or closed pose.
            double fraction = clamp(door.interpolatedProgress() / DynamicGarageDoor.MAX_PROGRESS);

            for (ClientDynamicGarages.MovingBlock block : door.blocks()) {
                Motion motion = motion(door, block.pos(), fraction);
                // Each block gets its own push and pop, so translations and rotations never build
                // up from one block to the next.
                matrices.method_22903();

                // With no axis or a near-zero angle, the block's corner is simply shifted by the
                // translation. This avoids a rotation that would have no visible effect.
                if (motion.axis() == null || Math.abs(motion.angleDegrees()) < 0.001) {
                    class_243 position = class_243.method_24954(block.pos()).method_1019(motion.translation())
                            .method_1020(camera);
                    matrices.method_22904(position.field_1352, position.field_1351, position.field_1350);
                } else {
                    // The rotation branch moves to the pivot (itself shifted by the translation),
                    // rotates there, and then moves by the block's offset from the pivot. In this
                    // order the block turns about the pivot; rotating before the first move would
                    // turn it about the camera instead.
                    class_243 pivot = motion.pivot().method_1019(motion.translation());
                    matrices.method_22904(pivot.field_1352 - camera.field_1352, pivot.field_1351 - camera.field_1351,
                            pivot.field_1350 - camera.field_1350);
                    matrices.method_22907(motion.axis().rotationDegrees((float) motion.angleDegrees()));
                    matrices.method_22904(block.pos().method_10263() - motion.pivot().field_1352,
                            block.pos().method_10264() - motion.pivot().field_1351,
                            block.pos().method_10260() - motion.pivot().field_1350);
                }

                // Light is sampled at the block centre plus the translation, rounded to a block
                // position, so a raised or slid panel is lit where it now sits. The rotation is
                // not taken into account here.
                class_2338 lightPos = class_2338.method_49638(block.pos().method_46558().method_1019(motion.translation()));
                int light = class_761.method_23794(client.field_1687, lightPos);
                client.method_1541().method_3353(block.state(), matrices,
                        context.consumers(), light, class_4608.field_21444);
                matrices.method_22909();
            }
        }
    }

    /**
     * Package-private so the motion can be computed without drawing. The fraction is expected to
     * be within 0..1.
     */
    static Motion motion(ClientDynamicGarages.DoorRenderData door, class_2338 blockPos, double fraction) {
        class_2338 min = door.min();
        class_2338 max = door.max();
        // The bounds are inclusive, so one is added before halving. Bounds of x 0..3 give a centre
        // of 2.0, and y 64..66 gives a height of 3.
        double centerX = (min.method_10263() + max.method_10263() + 1.0) * 0.5;
        double centerZ = (min.method_10260() + max.method_10260() + 1.0) * 0.5;
        double height = max.method_10264() - min.method_10264() + 1.0;
        // A direction whose axis fails method_10179 is replaced by field_11043, so the sliding and
        // tilting modes always have a direction to work with.
        class_2350 horizontal = door.direction().method_10166().method_10179() ? door.direction() : class_2350.field_11043;
        double eased = GarageMotionCurve.eased(fraction);

        return switch (door.mode()) {
            // The door rises by its full height at fraction 1; a three-block-tall door ends three
            // blocks up.
            case VERTICAL_UP -> Motion.translation(new class_243(0.0, height * eased, 0.0));
            case VERTICAL_DOWN -> Motion.translation(new class_243(0.0, -height * eased, 0.0));
            // Moves along the unit vector of the horizontal direction by travel times the eased
            // fraction.
            case SLIDE_SIDEWAYS -> Motion.translation(directionVector(horizontal).method_1021(door.travel() * eased));
            // Each row of blocks is one section, and fromTop is 0 for the top row.
            // GarageMotionCurve supplies that row's angle, vertical offset and backward offset for
            // the current fraction.
            case SECTIONAL_BACK -> {
                int sections = max.method_10264() - min.method_10264() + 1;
                int fromTop = max.method_10264() - blockPos.method_10264();
                GarageMotionCurve.SectionalPose pose = GarageMotionCurve.sectionalPose(fraction, sections, fromTop);
                Rotation rotation = backwardsRotation(horizontal, pose.angleDegrees());
                class_243 translation = new class_243(0.0, pose.verticalOffset(), 0.0)
                        .method_1019(directionVector(horizontal).method_1021(pose.backwardOffset()));
                // The pivot runs through the row's centre height. It keeps the block's own
                // coordinate along the door's width and takes the door centre along the depth
                // axis, so a whole row turns as one panel.
                class_243 rowPivot = horizontal.method_10166() == class_2350.class_2351.field_11051
                        ? new class_243(blockPos.method_10263() + 0.5, blockPos.method_10264() + 0.5, centerZ)
                        : new class_243(centerX, blockPos.method_10264() + 0.5, blockPos.method_10260() + 0.5);
                yield new Motion(translation, rowPivot, rotation.axis(), rotation.degrees());
            }
            case TILT_BACK -> {
                // The whole door turns by angle times the eased fraction about a line on its top
                // edge (max y plus 1) through the door centre, with no translation.
                Rotation rotation = backwardsRotation(horizontal, door.angle() * eased);
                yield new Motion(class_243.field_1353, new class_243(centerX, max.method_10264() + 1.0, centerZ),
                        rotation.axis(), rotation.degrees());
            }
            case SWING_GATE -> {
                // A door counts as wide along x when its x span is at least its z span, so a
                // square door is treated as wide along x.
                boolean widthOnX = (max.method_10263() - min.method_10263()) >= (max.method_10260() - min.method_10260());
                // The hinge sits on the min face when the direction is field_11034 (or field_11035
                // on z), otherwise just past the max face. The other coordinate is the door
                // centre. The pivot is at min y, and the angle sign flips when method_10171 gives
                // field_11056.
                double hingeX = widthOnX
                        ? (horizontal == class_2350.field_11034 ? min.method_10263() : max.method_10263() + 1.0)
                        : centerX;
                double hingeZ = widthOnX
                        ? centerZ
                        : (horizontal == class_2350.field_11035 ? min.method_10260() : max.method_10260() + 1.0);
                double sign = horizontal.method_10171() == class_2350.class_2352.field_11056 ? -1.0 : 1.0;
                yield new Motion(class_243.field_1353, new class_243(hingeX, min.method_10264(), hingeZ),
                        class_7833.field_40716, door.angle() * eased * sign);
            }
        };
    }

    /**
     * The axis is chosen by the direction's axis: field_11048 turns about field_40718, anything
     * else about field_40714. The sign is flipped for one of each pair of opposite directions, so
     * the same positive angle turns the door away from the facing it is given.
     */
    private static Rotation backwardsRotation(class_2350 direction, double degrees) {
        if (direction.method_10166() == class_2350.class_2351.field_11048) {
            double sign = direction == class_2350.field_11034 ? -1.0 : 1.0;
            return new Rotation(class_7833.field_40718, degrees * sign);
        }

        double sign = direction == class_2350.field_11035 ? 1.0 : -1.0;
        return new Rotation(class_7833.field_40714, degrees * sign);
    }

    private static class_243 directionVector(class_2350 direction) {
        // Converts the direction's integer step components into a vector; for a horizontal
        // direction this is a unit length.
        return new class_243(direction.method_10148(), direction.method_10164(), direction.method_10165());
    }

    private static double clamp(double value) {
        return Math.max(0.0, Math.min(1.0, value));
    }

    @Environment(EnvType.CLIENT)
    record Motion(class_243 translation, class_243 pivot, class_7833 axis, double angleDegrees) {
        /**
         * The null axis is what sends render() down its translate-only branch; the zero pivot is
         * never read there.
         */
        static Motion translation(class_243 translation) {
            return new Motion(translation, class_243.field_1353, null, 0.0);
        }
    }

    @Environment(EnvType.CLIENT)
    private record Rotation(class_7833 axis, double degrees) {
    }

    private DynamicGarageRenderer() {
    }
}
