package com.tuya.smart.common.light;

/**
 * Bundle of utility methods for dealing with 2D float vectors.
 */
public final class VectorMath {

    /**
     * Computes the length of the vector.
     *
     * @param v The vector as an array of an x and y float value
     * @return The length of the vector
     */
    public static float length(float[] v) {
        // Only the first two elements are read. A shorter array throws
        // ArrayIndexOutOfBoundsException. Example: {3, 4} gives 5.
        return (float) Math.sqrt(v[0] * v[0] + v[1] * v[1]);
    }

    /**
     * Returns the normalized vector of the vector passed in
     *
     * @param v The vector, as an array of two floats.
     * @return The normalized vector, as a float[2].  If the vector could not be
     * normalized, the float array will be {@code float[] {NaN, NaN}}
     */
    public static float[] normalize(float[] v) {
        // A zero vector divides 0 by 0, which yields {NaN, NaN} as documented.
        float mag = (float) Math.sqrt(v[0] * v[0] + v[1] * v[1]);
        return new float[]{v[0] / mag, v[1] / mag};
    }

    /**
     * Compute the dot product of the two vectors
     * <p/>
     * a dot b = a.x * b.x + a.y * b.y
     *
     * @param a The first vector
     * @param b The second vector
     * @return the dot product of a and b
     */
    public static float dot(float[] a, float[] b) {
        return a[0] * b[0] + a[1] * b[1];
    }

    /**
     * Calculates the length of vector v1 projected onto v2. v1 and v2 should be
     * two points which make up a vector with the origin.
     *
     * @param v1 first vector
     * @param v2 second vector
     * @return the length of vector v1 projected onto v2
     */
    public static float projectedLength(float[] v1, float[] v2) {
        // If v2 has zero length, the division gives infinity or NaN. Example: v1 {2, 3} on v2 {1,
        // 0} gives 2.
        float v2Mag = (float) Math.sqrt(v2[0] * v2[0] + v2[1] * v2[1]);
        return dot(v1, v2) / v2Mag;
    }

    /**
     * Calculates the point where two lines intersect.
     *
     * @param l1 A float array describing two points:
     *           <code>float[] {p1.x, p1.y, p2.x, p2.y}</code>
     * @param l2 A float array describing two points:
     *           <code>float[] {p1.x, p1.y, p2.x, p2.y}</code>
     * @return The intersection point of the lines, or null if there is no
     * intersection point.
     */
    public static float[] intersectLines(float[] l1, float[] l2) {
        // Solves the lines in parametric form from l1's second point. A zero denominator means
        // they are parallel or coincident. u is not range-checked, so the lines are treated as
        // infinite, not as segments.
        float x2_x1 = l1[0] - l1[2];
        float y2_y1 = l1[1] - l1[3];
        float x3_x2 = l1[2] - l2[2];
        float y4_y2 = l2[3] - l1[3];
        float x4_x3 = l2[0] - l2[2];
        float y3_y4 = l2[1] - l2[3];
        float denominator = x4_x3 * y2_y1 - x2_x1 * y3_y4;
        if (denominator == 0) {
            return null;
        } else {
            float u = (y4_y2 * x4_x3 + y3_y4 * x3_x2) / denominator;
            return new float[]{l1[2] + x2_x1 * u, l1[3] + u * y2_y1};
        }
    }

    /**
     * Projects a point onto a line, returning the vector.
     *
     * @param p A point, described as a 2D float array <code>float[] {p.x,
     *          p.y}</code>
     * @param l The line, described by two of its points as a float array
     *          <code>float[] {p1.x, p1.y, p2.x, p2.y}</code>
     * @return A vector from the point passed in to the projected point on the
     * line, or null if the two points of the line are equal.
     */
    public static float[] projectPointOnLine(float[] p, float[] l) {
        // get dot product of e1, e2
        float x1 = l[0];
        float y1 = l[1];
        float x2 = l[2];
        float y2 = l[3];
        float px = x2 - x1;
        float py = y2 - y1;
        if (px == 0 && py == 0) {
            return null;
        }
        float dotProduct = (p[0] - x1) * px + (p[1] - y1) * py;
        // get squared length of e2
        float lenSq = px * px + py * py;
        // t = dotProduct / lenSq. Example: line (0,0)-(2,0) with p (1,1) gives dot 2, lenSq 4, t
        // 0.5, nearest point (1,0), and the returned vector is (0,-1).
        float near = x1 + px * (dotProduct / lenSq);
        float ny = y1 + (dotProduct / lenSq) * py;
        return new float[]{near - p[0], ny - p[1]};
    }

    public static float clamp(float val, float min, float max) {
        // If min is greater than max, the result is always min. A NaN val yields NaN.
        return Math.max(Math.min(val, max), min);
    }
}
