/*
 * Treats a segment as the straight line between its two vertices. Drawing adds a lineTo the end
 * vertex, reversal swaps the vertices, and a sub segment joins the vertices of the two given
 * locations. Nearest-point lookup computes the squared distance from a vertex to the closed
 * segment and wraps it in a StraightLocation.
 */
package com.daltevex.treemap.voronoi.smoothing;

import com.daltevex.treemap.voronoi.Point2d;
import com.daltevex.treemap.voronoi.Vector2d;

import java.awt.geom.GeneralPath;

public class LinearSegment extends AbstractSmoothedSegment {
    /**
     * Scratch vectors that each getNearestSegmentLocation call overwrites instead of allocating
     * new ones.
     */
    private final Vector2d segmentVector;
    private final Vector2d startToPointVector;
    private final Vector2d endToPointVector;

    public LinearSegment(LineSegment lineSegment, SegmentDirection direction) {
        super(lineSegment, direction);

        segmentVector = new Vector2d();
        startToPointVector = new Vector2d();
        endToPointVector = new Vector2d();
    }

    public LinearSegment(final Vertex startVertex, final Vertex endVertex, final LineSegment lineSegment) {
        super(startVertex, endVertex, lineSegment);

        segmentVector = new Vector2d();
        startToPointVector = new Vector2d();
        endToPointVector = new Vector2d();
    }

    public void addToGeneralPath(GeneralPath path) {
        // Adds only a lineTo, so the path must already have a current point; otherwise GeneralPath
        // throws IllegalPathStateException.
        if (getEndVertex() != null) {
            final Point2d location = getEndVertex().getLocation();
            path.lineTo(location.x, location.y);
        }
    }

    public SmoothedSegment reversed() {
        return new LinearSegment(getEndVertex(), getStartVertex(), getLineSegment());
    }

    public SegmentLocation getNearestSegmentLocation(Vertex vertex) {
        Point2d lineStart = getStartVertex().getLocation();
        Point2d lineEnd = getEndVertex().getLocation();
        double squaredDistance;
        segmentVector.sub(lineEnd, lineStart);
        startToPointVector.sub(vertex.getLocation(), lineStart);
        // See if pt is before lineStart:
        double dot1 = segmentVector.dot(startToPointVector);
        // dot1 <= 0 puts the projection at or before lineStart, so the start point is nearest. A
        // zero-length segment gives dot1 = 0 and lands here, which avoids dividing by zero below.
        if (dot1 <= 0) {
            squaredDistance = startToPointVector.dot(startToPointVector);
        } else {
            // Might be on the line segment after lineStart
            double segmentVectorDotSegmentVector = segmentVector.dot(segmentVector);
            // Example: for segment (0,0)-(4,0) and vertex (2,3), dot1 = 8 and the squared length
            // is 16. The middle branch then gives 13 − 64/16 = 9, a distance of 3.
            if (dot1 >= segmentVectorDotSegmentVector) {
                // See if pt is after lineEnd:
                endToPointVector.sub(vertex.getLocation(), lineEnd);
                squaredDistance = endToPointVector.dot(endToPointVector);
            } else {
                /**
                 * The projection of pt onto the linesegment "lineStart-lineEnd" hits.
                 * Therefore the squared distance is the squared length of
                 * (pt-lineStart) minus the squared length of its projection.
                 */
                squaredDistance = startToPointVector.dot(startToPointVector) - dot1 * dot1 / segmentVectorDotSegmentVector;
            }
        }

        // The location carries the squared distance, not the distance.
        return new StraightLocation(this, squaredDistance, vertex);
    }

    public SmoothedSegment getSubSegment(SegmentLocation from, SegmentLocation to) {
        return new LinearSegment(from.getVertex(), to.getVertex(), getLineSegment());
    }
}
