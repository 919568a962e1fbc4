/*
 * Splits a simple polygon, given as interleaved x,y values, into triangles by ear clipping and
 * returns vertex numbers, three per triangle. triangulate fixes a traversal order, stores each
 * vertex's turn sign in neighbors, then repeatedly cuts off a convex vertex whose triangle holds
 * no other vertex. After each cut it removes that vertex from both lists and recomputes the signs
 * of its two neighbours. next and prev wrap around the current pointCount, and all lists are
 * fields reused across calls, so the next call clears the returned result.
 */
package com.tuya.smart.common.light;

public final class Triangulator {
    /**
     * Its backing array is order, so removing an entry here also removes it from order.
     */
    public final ShortArrayList indices = new ShortArrayList();
    /**
     * Despite the name, it holds the triangleOrientation sign for each position. After the order
     * is fixed, 1 marks a convex turn, -1 a reflex one and 0 a collinear one.
     */
    public final IntArrayList neighbors = new IntArrayList();
    public final ShortArrayList result = new ShortArrayList();
    /**
     * Maps a position to a vertex number.
     */
    public short[] order;
    public double points[];
    /**
     * The number of vertices still in order, which drops by one for each ear cut off.
     */
    public int pointCount;

    /**
     * Triangulates the polygon vertices.
     * The vertices have to be in following form: [x1, y1, x2, y2, ...]
     *
     * @param vertices The polygon vertices.
     * @return The triangulation result.
     */
    public final ShortArrayList triangulate(double[] vertices) {
        // vCount/2 points are used, so an odd length drops the last value; 8 values give 4 points.
        final int vCount = vertices.length;

        // initialise arrays
        points = vertices;

        // populate initial indices
        pointCount = vCount / 2;
        // Sizes are reset instead of creating new lists, so the arrays are reused.
        indices.size = 0;
        indices.ensureCapacity(pointCount);
        indices.size = pointCount;
        order = indices.items;
        // Shoelace sum of twice the signed area. The square (0,0),(1,0),(1,1),(0,1) gives 2, so
        // its order is reversed.
        double area = 0;
        for (int i = 0; i < pointCount; i++) {
            int j = (i + 1) % pointCount * 2;
            area += vertices[i * 2] * vertices[j + 1] - vertices[j] * vertices[i * 2 + 1];
        }
        final boolean reverse = area >= 0;
        for (int i = 0; i < pointCount; i++) {
            // Vertex order is reversed unless the input already has negative signed area. For 4
            // reversed points, order becomes [3, 2, 1, 0]. Later positions index order, not points.
            order[i] = (short) (reverse ? pointCount - 1 - i : i);
        }
        neighbors.size = 0;
        neighbors.ensureCapacity(pointCount);
        // For the reversed square, position 1 (vertex 2) lies between vertex 3 and vertex 1, and
        // crossSign gives 1.
        for (int i = 0; i < pointCount; i++) {
            int orientation = triangleOrientation(i);
            neighbors.add(orientation);
        }


        result.size = 0;
        // n vertices give n-2 triangles, so 5 vertices reserve 9 slots. max keeps the capacity
        // from going negative.
        result.ensureCapacity(Math.max(0, pointCount - 2) * 3);
        int[] neighborsArray = neighbors.items;

        // Each pass removes exactly one vertex, so the loop runs pointCount-3 times.
        while (pointCount > 3) {
            // find the next ear index
            boolean found = false;
            int earIndex = 0;
            for (int i = 0; i < pointCount; i++) {
                // Reflex vertices cannot be ears.
                if (neighborsArray[i] == -1) {
                    continue;
                }
                // check if the triangle is an ear
                int p1 = prev(i);
                int p3 = next(i);
                final short[] order = this.order;
                final double[] points = this.points;
                int p1i = order[p1] * 2;
                int p2i = order[i] * 2;
                int p3i = order[p3] * 2;
                double A_x = points[p1i];
                double A_y = points[p1i + 1];
                double B_x = points[p2i];
                double B_y = points[p2i + 1];
                double C_x = points[p3i];
                double C_y = points[p3i + 1];

                // Walks the remaining vertices from after C round to just before A.
                int p4 = next(p3);
                found = true;
                while (p4 != p1) {
                    // Convex vertices are skipped, so only vertices with sign 0 or -1 are tested
                    // for containment.
                    if (neighborsArray[p4] == 1) {
                        p4 = next(p4);
                        continue;
                    }
                    int p4i = order[p4] * 2;
                    double px = points[p4i];
                    double py = points[p4i + 1];

                    // P is inside the triangle or on the edge
                    if (crossSign(C_x, C_y, A_x, A_y, px, py) >= 0
                            && crossSign(A_x, A_y, B_x, B_y, px, py) >= 0
                            && crossSign(B_x, B_y, C_x, C_y, px, py) >= 0) {
                        // One such vertex is enough to reject this candidate, and the outer loop
                        // then tries the next position.
                        found = false;
                        break;
                    }

                    p4 = next(p4);
                }
                if (found) {
                    earIndex = i;
                    break;
                }
            }

            if (!found) {
                // no ear found: fall back to the first vertex that is not concave
                earIndex = 0;
                // If every vertex is reflex, earIndex stays 0.
                for (int i = 0; i < pointCount; i++) {
                    if (neighborsArray[i] != -1) {
                        earIndex = i;
                        break;
                    }
                }
            }

            // cut off the triangle
            int i3 = prev(earIndex);
            int i1 = next(earIndex);

            // Writes vertex numbers taken from order, not positions; the x coordinate of vertex k
            // is at points[k*2].
            result.add(order[i3]);
            result.add(order[earIndex]);
            result.add(order[i1]);

            // remove vertex from order array
            if (earIndex >= indices.size) {
                throw new IndexOutOfBoundsException("index can't be >= size: " + earIndex + " >= " + indices.size);
            }
            // Removes position earIndex from order. An ordered list shifts the tail left; an
            // unordered one moves the last entry into the gap.
            short[] indexItems = indices.items;
            indices.size--;
            if (indices.ordered) {
                System.arraycopy(indexItems, earIndex + 1, indexItems, earIndex, indices.size - earIndex);
            } else {
                indexItems[earIndex] = indexItems[indices.size];
            }

            // remove orientation entry
            if (earIndex >= neighbors.size) {
                throw new IndexOutOfBoundsException("index can't be >= size: " + earIndex + " >= " + neighbors.size);
            }
            // neighbors gets the same removal so that its positions stay aligned with order.
            int[] neighborItems = neighbors.items;
            neighbors.size--;
            if (neighbors.ordered) {
                System.arraycopy(neighborItems, earIndex + 1, neighborItems, earIndex, neighbors.size - earIndex);
            } else {
                neighborItems[earIndex] = neighborItems[neighbors.size];
            }
            pointCount--;

            // recalculate orientations for the two changed triangles
            i3 = prev(earIndex);
            // With the tail shifted left, the former next vertex now sits at earIndex, or at 0 if
            // the removed vertex was last. With 5 points and earIndex 4, pointCount becomes 4, i3
            // is 3 and i1 is 0.
            i1 = earIndex == pointCount ? 0 : earIndex;
            neighborsArray[i3] = triangleOrientation(i3);
            neighborsArray[i1] = triangleOrientation(i1);
        }


        // append the last triangle
        if (pointCount == 3) {
            // Inputs with fewer than 3 points skip both the loop and this step, so the result is
            // empty.
            result.add(order[0]);
            result.add(order[1]);
            result.add(order[2]);
        }

        return result;
    }

    /**
     * Wraps modulo the current pointCount, so next(pointCount-1) is 0.
     */
    public final int next(int i) {
        return (i + 1) % pointCount;
    }

    /**
     * prev(0) is pointCount-1.
     */
    public final int prev(int i) {
        return (i == 0 ? pointCount : i) - 1;
    }

    /**
     * Sign of the turn prev to p2 to next at position p2, with positions resolved through order.
     */
    public final int triangleOrientation(int p2) {
        int p1 = prev(p2);
        int p3 = next(p2);
        final short[] order = this.order;
        final double[] points = this.points;
        int p1i = order[p1] * 2;
        int p2i = order[p2] * 2;
        int p3i = order[p3] * 2;
        return crossSign(points[p1i], points[p1i + 1],
                         points[p2i], points[p2i + 1],
                         points[p3i], points[p3i + 1]);
    }

    /**
     * Sign of aX(cY-bY)+bX(aY-cY)+cX(bY-aY), which is the negated cross product of (b-a) and
     * (c-a). For a=(0,0), b=(1,0), c=(1,1) the sum is -1.
     */
    public static int crossSign(double aX, double aY, double bX, double bY, double cX, double cY) {
        return (int) Math.signum(aX * (cY - bY) + bX * (aY - cY) + cX * (bY - aY));
    }
}
