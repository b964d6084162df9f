/*
 * Holds one cubic Bezier curve for a segment. Drawing appends it connected to the path, and
 * reversal builds a new curve with the end and control points swapped. Nearest-point queries use a
 * sample table of the curve that is built on first use. getSubSegment cuts the curve between two
 * curve locations into a new SingleSpline.
 */
package com.daltevex.treemap.voronoi.smoothing;

import com.daltevex.treemap.voronoi.Point2d;

import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.Map;

public class SingleSpline extends AbstractSmoothedSegment {
    private final CubicCurve2D curve;
    private Map<Double, Point2d> samples;

    public SingleSpline(final CubicCurve2D curve, final Vertex startVertex, final Vertex endVertex, final LineSegment lineSegment) {
        super(startVertex, endVertex, lineSegment);
        // Stores the passed curve reference without copying it, so later changes to that curve
        // object show up here.
        this.curve = curve;
    }

    public void addToGeneralPath(GeneralPath path) {
        path.append(curve, true);
    }

    public SmoothedSegment reversed() {
        // Passes the stored curve's runtime class, so the new curve can be built to match it.
        CubicCurve2D reversed = Smoother.newCubicCurve2D(curve.getClass());
        final Point2D p2 = curve.getP2();
        final Point2D ctrlP2 = curve.getCtrlP2();
        final Point2D ctrlP1 = curve.getCtrlP1();
        final Point2D p1 = curve.getP1();
        // The order p2, ctrlP2, ctrlP1, p1 traces the same Bezier shape backwards, and the
        // vertices are swapped to match.
        reversed.setCurve(p2, ctrlP2, ctrlP1, p1);
        return new SingleSpline(reversed, getEndVertex(), getStartVertex(), getLineSegment());
    }

    /**
     * Built once on the first query and then reused.
     */
    private Map<Double,Point2d> getSamples() {
        if (samples == null) {
            samples = Smoother.createSamples(curve);
        }
        return samples;
    }

    public SegmentLocation getNearestSegmentLocation(Vertex vertex) {
        return Smoother.getNearestCurveLocation(vertex, curve, getSamples(), this);
    }

    public SmoothedSegment getSubSegment(SegmentLocation from, SegmentLocation to) {
        // Only a pair of curve locations can be cut; any other location type gives null.
        if (from instanceof CurveLocation && to instanceof CurveLocation) {
            CurveLocation p1 = (CurveLocation) from;
            CurveLocation p2 = (CurveLocation) to;

            CurveLocation startLocation = Smoother.getTheOneCloserToP1(p1, p2, curve);
            // reversed is true when 'to' is the location nearer the curve's first point.
            boolean reversed = startLocation != p1;
            final CurveLocation curveStartLocation = reversed ? p1 : p2;
            final CurveLocation curveEndLocation = startLocation;
            final CubicCurve2D curve = this.curve;
            final CubicCurve2D subCurve = Smoother.getSubCruveFromP1(curveStartLocation, Smoother.getSubCruveToP2(curveEndLocation, curve));
            if (reversed) {
                Smoother.reverse(subCurve);
            }
            return new SingleSpline(subCurve, from.getVertex(), to.getVertex(), getLineSegment());
        }
        return null;
    }
}
