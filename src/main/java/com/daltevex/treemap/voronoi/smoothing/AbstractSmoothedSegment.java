/*
 * Stores the start vertex, end vertex and source line segment that each smoothed segment variant
 * shares; subclasses supply drawing, nearest-point lookup, reversal and splitting.
 */
package com.daltevex.treemap.voronoi.smoothing;

public abstract class AbstractSmoothedSegment implements SmoothedSegment {
    private final Vertex startVertex;
    private final Vertex endVertex;
    private final LineSegment lineSegment;

    /**
     * Reads the endpoints from the line segment for the given traversal direction, so one segment
     * can be walked either way.
     */
    public AbstractSmoothedSegment(LineSegment lineSegment, SegmentDirection direction) {
        startVertex = lineSegment.getStartVertex(direction);
        endVertex = lineSegment.getEndVertex(direction);

        this.lineSegment = lineSegment;
    }

    /**
     * Takes the endpoints as given, as reversed and sub segments do when their ends differ from
     * the segment's own.
     */
    public AbstractSmoothedSegment(Vertex startVertex, Vertex endVertex, LineSegment lineSegment) {
        this.startVertex = startVertex;
        this.endVertex = endVertex;
        this.lineSegment = lineSegment;
    }

    public LineSegment getLineSegment() {
        return lineSegment;
    }

    public Vertex getStartVertex() {
        return startVertex;
    }

    public Vertex getEndVertex() {
        return endVertex;
    }
}
