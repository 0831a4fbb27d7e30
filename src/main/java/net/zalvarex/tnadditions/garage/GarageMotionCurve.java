/*
 * Maps door progress to motion with a smoothstep ease. For sectional doors, each panel's pose
 * follows a straight rise, a quarter-circle bend of radius 0.5 and then a backward run.
 */
package net.zalvarex.tnadditions.garage;

public final class GarageMotionCurve {
    public static final double SECTIONAL_CURVE_RADIUS = 0.5D;
    public static final double SECTIONAL_LEAD_IN = 0.5D;

    public static double eased(double progress) {
        double value = clamp(progress);
        return value * value * (3.0D - 2.0D * value);
    }

    /**
     * Panels further down start their bend later. With four sections the total travel is
     * 0.5+3+0.785=4.285, so at full progress the top panel ends with a vertical offset of 1.0, a
     * backward offset of 3.5 and an angle of 90.
     */
    public static SectionalPose sectionalPose(double progress, int sectionCount, int sectionFromTop) {
        int sections = Math.max(1, sectionCount);
        int index = Math.max(0, Math.min(sections - 1, sectionFromTop));
        double radius = SECTIONAL_CURVE_RADIUS;
        double arcLength = Math.PI * radius * 0.5D;
        double distanceToCorner = SECTIONAL_LEAD_IN + index;
        double totalTravel = SECTIONAL_LEAD_IN + sections - 1D + arcLength;
        double travelled = eased(progress) * totalTravel;
        double onCurve = travelled - distanceToCorner;
        if (onCurve <= 0D) {
            return new SectionalPose(travelled, 0D, 0D);
        }
        if (onCurve < arcLength) {
            double angle = onCurve / radius;
            return new SectionalPose(
                    distanceToCorner + radius * Math.sin(angle),
                    radius * (1D - Math.cos(angle)),
                    Math.toDegrees(angle));
        }
        return new SectionalPose(distanceToCorner + radius, radius + onCurve - arcLength, 90D);
    }

    private static double clamp(double value) {
        return Math.max(0D, Math.min(1D, value));
    }

    public record SectionalPose(double verticalOffset, double backwardOffset, double angleDegrees) {
    }

    private GarageMotionCurve() {
    }
}
