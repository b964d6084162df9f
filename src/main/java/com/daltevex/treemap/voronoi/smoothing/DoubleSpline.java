/*
 * Smooths one line segment as two cubic Bezier curves joined at a middle point of the segment's
 * point list: one runs from the start vertex to that connecting point, the other from there to the
 * end vertex. Control points come from a tridiagonal solve over the three knots, which makes the
 * curves meet with matching tangent direction. Nearest-point queries search both curves against
 * sample maps that are built lazily, and keep the closer hit. getSubSegment cuts one curve into a
 * SingleSpline, or both curves into a new DoubleSpline. Exact coordinate comparison with the
 * connecting point tells which end of a curve touches the join.
 */
package com.daltevex.treemap.voronoi.smoothing;

import com.daltevex.treemap.voronoi.Point2d;

import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.List;
import java.util.Map;

/**
 * SingleSpline for x1 => x2 and x2 => x3
 */
public class DoubleSpline extends AbstractSmoothedSegment {
    private final CubicCurve2D.Double startCurve;
    private final CubicCurve2D.Double endCurve;

    /**
     * Built on the first nearest-point query and reused after that, so each map stays tied to the
     * curve passed on that first call.
     */
    private Map<Double, Point2d> startSamples;
    private Map<Double, Point2d> endSamples;

    private Point2d connectingPoint;

    public DoubleSpline(LineSegment lineSegment, SegmentDirection direction) {
        super(lineSegment, direction);

        startCurve = new CubicCurve2D.Double();
        endCurve = new CubicCurve2D.Double();

        Point2d[] firstControlPoints = new Point2d[2];
        Point2d[] secondControlPoints = new Point2d[2];
        final List lineSegmentPoints = lineSegment.getPoints();
        // Takes the middle element by integer division: index 2 for both 4 and 5 points. The list
        // must be non-empty and hold Point2d values.
        connectingPoint = (Point2d) lineSegmentPoints.get(lineSegmentPoints.size() / 2);
        final Point2d startPoint = getStartVertex().getLocation();
        final Point2d endPoint = getEndVertex().getLocation();
        // Three knots give two curve pieces. Index 0 of each output array belongs to startCurve
        // and index 1 to endCurve.
        getCurveControlPoints(new Point2d[]{startPoint, connectingPoint, endPoint}, firstControlPoints, secondControlPoints);

        startCurve.setCurve(startPoint.x, startPoint.y, firstControlPoints[0].x, firstControlPoints[0].y, secondControlPoints[0].x, secondControlPoints[0].y, connectingPoint.x, connectingPoint.y);
        endCurve.setCurve(connectingPoint.x, connectingPoint.y, firstControlPoints[1].x, firstControlPoints[1].y, secondControlPoints[1].x, secondControlPoints[1].y, endPoint.x, endPoint.y);
    }

    /**
     * Copies both curves into new CubicCurve2D.Double objects by coordinates. The connecting point
     * is taken from the start curve's end point.
     */
    public DoubleSpline(CubicCurve2D startCurve, CubicCurve2D endCurve, Vertex startVertex, Vertex endVertex, LineSegment lineSegment) {
        super(startVertex, endVertex, lineSegment);

        this.startCurve = new CubicCurve2D.Double();
        this.startCurve.setCurve(startCurve);

        this.endCurve = new CubicCurve2D.Double();
        this.endCurve.setCurve(endCurve);

        final Point2D connectingPoint = this.startCurve.getP2();
        this.connectingPoint = new Point2d(connectingPoint.getX(), connectingPoint.getY());
    }

    public Point2d getConnectingPoint() {
        return connectingPoint;
    }

    public CubicCurve2D getStartCurve() {
        return startCurve;
    }

    private CubicCurve2D getEndCurve() {
        return endCurve;
    }

    private Map<Double,Point2d> getStartSamples(CubicCurve2D curve) {
        if (startSamples == null) {
            startSamples = Smoother.createSamples(curve);
        }
        return startSamples;
    }

    private Map<Double,Point2d> getEndSamples(CubicCurve2D curve) {
        if (endSamples == null) {
            endSamples = Smoother.createSamples(curve);
        }
        return endSamples;
    }

    /**
     * Searches each curve on its own. A null from one side means that curve gave no location;
     * otherwise the smaller squared distance wins, and a tie goes to the end curve.
     */
    public SegmentLocation getNearestSegmentLocation(Vertex vertex) {
        final Point2d point = vertex.getLocation();

        final CubicCurve2D startCurve = getStartCurve();
        CurveLocation startLocation = Smoother.getNearestCurveLocation(vertex, startCurve, getStartSamples(startCurve), this);

        final CubicCurve2D endCurve = getEndCurve();
        CurveLocation endLocation = Smoother.getNearestCurveLocation(vertex, endCurve, getEndSamples(endCurve), this);

        if (startLocation == null) return endLocation;
        if (endLocation == null) return startLocation;

        return startLocation.getMinSquaredDistance() < endLocation.getMinSquaredDistance()
                ? startLocation
                : endLocation;
    }

    public SmoothedSegment getSubSegment(SegmentLocation from, SegmentLocation to) {
        CurveLocation p1 = (CurveLocation) from;
        CurveLocation p2 = (CurveLocation) to;

        final CubicCurve2D p1Curve = p1.getCurve();
        final CubicCurve2D p2Curve = p2.getCurve();

        // Compared by reference, so both locations must carry the same curve object for the
        // single-curve branch to run.
        boolean onTheSameCurve = p1Curve == p2Curve;

        if (onTheSameCurve) {
            CurveLocation startLocation = getCloserLocationToP1(p1, p2, p1Curve);
            // reversed is true when 'to' is the location nearer the curve's first point.
            boolean reversed = startLocation != p1;
            final CurveLocation curveStartLocation = reversed ? p1 : p2;
            final CurveLocation curveEndLocation = startLocation;
            final CubicCurve2D curve = p1Curve;
            final CubicCurve2D subCurve = Smoother.getSubCruveFromP1(curveStartLocation, Smoother.getSubCruveToP2(curveEndLocation, curve));
            if (reversed) {
                Smoother.reverse(subCurve);
            }
            // Keeps the caller's from and to vertices and the original line segment.
            return new SingleSpline(subCurve, from.getVertex(), to.getVertex(), getLineSegment());
        } else {
            // Each helper picks its Smoother call by which end of the location's curve equals the
            // connecting point, and reverses the piece when the join lies at the other end.
            final CubicCurve2D p1SubCurve = getStartSubCurve(p1);
            final CubicCurve2D p2SubCurve = getSubCruveFromConnectingPoint(p2);

            return new DoubleSpline(p1SubCurve, p2SubCurve, from.getVertex(), to.getVertex(), getLineSegment());
        }
    }

    private CubicCurve2D getStartSubCurve(CurveLocation curveLocation) {
        final CubicCurve2D curve = curveLocation.getCurve();

        // If the curve ends at the join, the getSubCruveToP2 piece is used as is; otherwise the
        // getSubCruveFromP1 piece is reversed to match that orientation.
        if (isEndAtConnectingPoint(curve)) {
            return Smoother.getSubCruveToP2(curveLocation, curve);
        } else {
            final CubicCurve2D subCurveFromP1 = Smoother.getSubCruveFromP1(curveLocation, curve);
            Smoother.reverse(subCurveFromP1);
        return subCurveFromP1;
        }

    }

    public CubicCurve2D getSubCruveFromConnectingPoint(CurveLocation curveLocation) {
        final CubicCurve2D curve = curveLocation.getCurve();

        if (isStartAtConnectingPoint(curve)) {
            return Smoother.getSubCruveFromP1(curveLocation, curve);
        } else {
            final CubicCurve2D subCurveToP2 = Smoother.getSubCruveToP2(curveLocation, curve);
            Smoother.reverse(subCurveToP2);
            return subCurveToP2;
        }
    }

    private boolean isStartAtConnectingPoint(CubicCurve2D curve) {
        // Uses exact double equality, so a curve end that differs from the connecting point by
        // rounding counts as not touching it.
        return connectingPoint.x == curve.getX1() && connectingPoint.y == curve.getY1();
    }

    private boolean isEndAtConnectingPoint(CubicCurve2D curve) {
        return connectingPoint.x == curve.getX2() && connectingPoint.y == curve.getY2();
    }

    /**
     * Measures each location's nearest sample point, not the query vertex, by squared distance to
     * the curve's first point. On a tie it returns p2.
     */
    private CurveLocation getCloserLocationToP1(CurveLocation p1, CurveLocation p2, CubicCurve2D curve) {
        final Point2d p1p = (Point2d) p1.getNearestSample().getValue();
        final Point2d p2p = (Point2d) p2.getNearestSample().getValue();

        final Point2D curveP1 = curve.getP1();
        return curveP1.distanceSq(p1p.x, p1p.y) < curveP1.distanceSq(p2p.x, p2p.y) ? p1 : p2;
    }


    public void addCurveToGeneralPath(GeneralPath path, SegmentDirection direction) {

    }


    /// Computes the control points of a smooth Bezier spline passing through the given knots.
    public void getCurveControlPoints(Point2d[] knots, Point2d[] firstControlPoints, Point2d[] secondControlPoints) {
        // Null knots leave both output arrays untouched. Callers must size each array to
        // knots.length - 1.
        if (knots == null) return;
        // n counts the curve pieces. With three knots n = 2, so i < n - 1 becomes i < 1 and the
        // middle-row loops below do not run.
        int n = knots.length - 1;
        double[] rhs = new double[n];

        // Set right hand side X values
        for (int i = 1; i < n - 1; ++i)
            rhs[i] = 4 * knots[i].x + 2 * knots[i + 1].x;
        // The first and last rows hold the boundary conditions. For knots x0, x1, x2 the
        // right-hand side becomes [x0 + 2·x1, (8·x1 + x2)/2].
        rhs[0] = knots[0].x + 2 * knots[1].x;
        rhs[n - 1] = (8 * knots[n - 1].x + knots[n].x) / 2;


        // Get first control points X-values
        double[] x = solveTridiagonal(rhs);

        // Set right hand side Y values
        for (int i = 1; i < n - 1; ++i)
            rhs[i] = 4 * knots[i].y + 2 * knots[i + 1].y;
        rhs[0] = knots[0].y + 2 * knots[1].y;
        rhs[n - 1] = (8 * knots[n - 1].y + knots[n].y) / 2;

        // Get first control points Y-values
        double[] y = solveTridiagonal(rhs);

        // Fill output arrays.
        for (int i = 0; i < n; ++i) {
            // Example with knot x values 0, 3, 6: rhs is [6, 15], the solve gives first controls 1
            // and 4, the inner second control is 2·3 − 4 = 2, and the last is (6 + 4)/2 = 5. So
            // the pieces are 0,1,2,3 and 3,4,5,6. Inner second controls mirror the next first
            // control about the shared knot.
            firstControlPoints[i] = new Point2d(x[i], y[i]);
            if (i < n - 1)
                secondControlPoints[i] = new Point2d(2 * knots[i + 1].x - x[i + 1], 2 * knots[i + 1].y - y[i + 1]);
            else
                secondControlPoints[i] = new Point2d((knots[n].x + x[n - 1]) / 2, (knots[n].y + y[n - 1]) / 2);
        }
    }

    /**
     * Solves a system with diagonal 2 in the first row, 4 in the middle rows and 3.5 in the last
     * row, with off-diagonals of 1, by forward elimination and then back substitution. rhs needs
     * at least one element.
     */
    private double[] solveTridiagonal(double[] rhs) {
        int n = rhs.length;
        double[] x = new double[n]; // Solution vector.
        double[] tmp = new double[n]; // Temp workspace.
        double b = 2.0d;
        x[0] = rhs[0] / b;
        // Decomposition and forward substitution.
        for (int i = 1; i < n; i++) {
            tmp[i] = 1 / b;
            b = (i < n - 1 ? 4.0 : 3.5) - tmp[i];
            x[i] = (rhs[i] - x[i - 1]) / b;
        }
        for (int i = 1; i < n; i++)
            x[n - i - 1] -= tmp[n - i] * x[n - i]; // Backsubstitution.
        return x;
    }

    public void addToGeneralPath(GeneralPath path) {
        final Point2d p1 = getStartVertex().getLocation();
        final Point2d p2 = getEndVertex().getLocation();

        // Calls moveTo only on an empty path, so a spline added after earlier segments continues
        // from the current point. Both curves are then appended connected.
        if (path.getCurrentPoint() == null) {
            path.moveTo(p1.x, p1.y);
        }

        path.append(startCurve, true);
        path.append(endCurve, true);
    }

    public SmoothedSegment reversed() {
        return null;
    }
}
