/*
 * Rotates and scales points of model geometry in place, with angles in degrees about chosen
 * origins. Each public method changes the passed Vector3f and returns it, so callers copy first if
 * they need the original. Element transforms shift the point to the origin, optionally stretch it,
 * apply the X, Y and Z rotations in that fixed order, and then shift back. Blockstate turns rotate
 * about the column at 8,8 in 16-unit model space, and modelToWorld divides by 16.
 */
package net.zalvarex.tnadditions.model;

import org.joml.Vector3f;

/** Vector helpers for model-space transforms. */
public final class ModelSpaceTransform {
    private ModelSpaceTransform() {}

    /**
     * Equivalent to applyElementTransform with rescale off.
     */
    public static Vector3f rotateIntrinsicXyz(Vector3f point, float x, float y, float z,
                                              float ox, float oy, float oz) {
        point.sub(ox, oy, oz);
        rotateX(point, x);
        rotateY(point, y);
        rotateZ(point, z);
        return point.add(ox, oy, oz);
    }

    /** Applies optional rescaling, then the X, Y and Z rotations around the given origin. */
    public static Vector3f applyElementTransform(Vector3f point, float x, float y, float z,
                                                 float ox, float oy, float oz, boolean rescale) {
        point.sub(ox, oy, oz);
        if (rescale) {
            // Each axis is stretched by the inverse cosines of the other two angles. Example: y=45
            // and x=z=0 give sx and sz of about 1.414 and sy of 1.
            float sx = inverseCos(y) * inverseCos(z);
            float sy = inverseCos(x) * inverseCos(z);
            float sz = inverseCos(x) * inverseCos(y);
            point.mul(sx, sy, sz);
        }
        rotateX(point, x);
        rotateY(point, y);
        rotateZ(point, z);
        return point.add(ox, oy, oz);
    }

    public static Vector3f modelToWorld(Vector3f point) {
        return point.div(16f);
    }

    private static float inverseCos(float degrees) {
        if (degrees == 0f) return 1f;
        float cosine = Math.abs((float) Math.cos(Math.toRadians(degrees)));
        // Near 90 degrees the cosine is close to zero, so the factor falls back to 1 rather than
        // blowing up.
        return cosine < 1.0e-5f ? 1f : 1f / cosine;
    }

    /**
     * Turns the point about the vertical line through (ox, oz); y is never changed.
     */
    public static Vector3f rotateY(Vector3f point, float degrees, float ox, float oz) {
        point.x -= ox;
        point.z -= oz;
        rotateY(point, degrees);
        point.x += ox;
        point.z += oz;
        return point;
    }

    /**
     * The angle is negated. Example: 90 degrees moves (16,0,8) to (8,0,16), since the shift gives
     * (8,0,0), rotating by -90 gives (0,0,8), and shifting back gives (8,0,16).
     */
    public static Vector3f rotateBlockstateY(Vector3f point, float degrees) {
        return rotateY(point, -degrees, 8f, 8f);
    }

    private static void rotateX(Vector3f point, float degrees) {
        // An exact zero skips the trigonometry, so unrotated axes gain no floating-point noise.
        if (degrees == 0f) return;
        float radians = (float) Math.toRadians(degrees);
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        float y = point.y * cos - point.z * sin;
        float z = point.y * sin + point.z * cos;
        point.y = y;
        point.z = z;
    }

    private static void rotateY(Vector3f point, float degrees) {
        if (degrees == 0f) return;
        float radians = (float) Math.toRadians(degrees);
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        // x' = x·cos + z·sin and z' = z·cos − x·sin; both are computed before assignment so the
        // old x is still used for z.
        float x = point.x * cos + point.z * sin;
        float z = point.z * cos - point.x * sin;
        point.x = x;
        point.z = z;
    }

    private static void rotateZ(Vector3f point, float degrees) {
        if (degrees == 0f) return;
        float radians = (float) Math.toRadians(degrees);
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        float x = point.x * cos - point.y * sin;
        float y = point.x * sin + point.y * cos;
        point.x = x;
        point.y = y;
    }
}
