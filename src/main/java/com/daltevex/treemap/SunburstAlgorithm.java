/*
 * Lays out a tree as concentric rings: the root's rectangle gets a centred full disc, and each
 * node's children split its angle in proportion to their sizes, one ring further out. startLayout
 * must run first, since it sets maxDepth, which fixes ring thickness. Each child gets an Arc path
 * that also stores its centre, angles and radii, which the next layout call reads back from the
 * child's bounds.
 */
package com.daltevex.treemap;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/**
 * Sunburst space-filling algorithm.
 *
 */
public class SunburstAlgorithm extends AbstractAlgorithm {

    int maxDepth = 0;

    @Override
    public <N> void startLayout(Rectangle2D bounds, TreeMapModel<N> treeMapModel, N root, TreeMapWorker worker) {
        super.startLayout(bounds, treeMapModel, root, worker);
        // Subtracting the root's own level makes the depth relative: a root at level 1 whose
        // deepest leaf is at level 4 gives 3 rings.
        maxDepth = computeMaxDepth(treeMapModel, root) - treeMapModel.getLevel(root);
    }

    private int computeMaxDepth(TreeMapModel model, Object root) {
        int maxDepth = 0;
        for (Object node : model.depthFirstIterator(root)) {
            if (model.isLeaf(node)) {
                int depth = model.getLevel(node);
                if (depth > maxDepth) {
                    maxDepth = depth;
                }
            }
        }

        return maxDepth;
    }

    @Override
    public <N> Iterable<N> iterator(TreeMapModel<N> model, N root) {
        return model.depthFirstIterator(root);
    }

    public boolean breadthFirstLayout(Shape parentBounds, MutableTreeMapNode parent, MutableTreeMapNode[] children, double parentSize, int corner0, int corner1, TreeMapWorker worker) {

        double centerX;
        double centerY;
        double startAngle;
        double angleExtent;
        double outerRadius;
        double innerRadius;
        double thickness;
        // A parent laid out by this algorithm carries its geometry in its Arc; children keep its
        // centre, angles and outer radius, and their inner edge moves one thickness past the
        // parent's.
        if (parentBounds instanceof Arc) {

            Arc parentArc = (Arc) parentBounds;

            centerX = parentArc.getCenterX();
            centerY = parentArc.getCenterY();
            startAngle = parentArc.getStartAngle();
            angleExtent = parentArc.getAngleExtent();
            outerRadius = parentArc.getOuterRadius();
            innerRadius = parentArc.getInnerRadius() + parentArc.getThickness();
            thickness = parentArc.getThickness();
        } else {

            Rectangle2D bounds2D = parentBounds.getBounds2D();

            // Otherwise the disc fills the largest square centred in the bounds: for 300 by 200 at
            // the origin, diameter is 200, offsetX 50 and offsetY 0.
            double diameter = Math.min(bounds2D.getWidth(), bounds2D.getHeight());

            double offsetX = (bounds2D.getWidth() - diameter) / 2d;
            double offsetY = (bounds2D.getHeight() - diameter) / 2d;

            Rectangle2D square = new Rectangle2D.Double(bounds2D.getX() + offsetX, bounds2D.getY() + offsetY, diameter, diameter);

            centerX = square.getCenterX();
            centerY = square.getCenterY();
            startAngle = 180;
            angleExtent = 360;
            // The radius is split into maxDepth rings, so diameter 200 with maxDepth 4 gives
            // thickness 25 and outer radius 100.
            thickness = diameter / maxDepth / 2;
            outerRadius = diameter / 2;
            innerRadius = 0;
        }

        double totalSize = 0;
        for (MutableTreeMapNode child : children) {
            // Each child starts where the previous sizes end and spans its share of the extent:
            // with parentSize 100, extent 360 and sizes 25 then 75, the arcs start at 180 and 270
            // and span 90 and 270 degrees.
            double childStartAngle = startAngle + totalSize * angleExtent / parentSize;
            double childAngleExtent = child.getSize() * angleExtent / parentSize;
            child.setShape(new Arc(centerX, centerY, childStartAngle, childAngleExtent, outerRadius, innerRadius, thickness));

            totalSize += child.getSize();
        }

        return false;
    }

    private class Arc extends Path2D.Float {

        private final double centerX;
        private final double centerY;
        private final double startAngle;
        private final double angleExtent;
        private final double outerRadius;
        private final double innerRadius;
        private final double thickness;

        private Arc(double centerX, double centerY, double startAngle, double angleExtent, double outerRadius, double innerRadius, double thickness) {
            // Non-zero winding, with the inner edge traced opposite to the outer one, leaves a
            // hole in a full ring; 20 is only the initial capacity.
            super(Path2D.WIND_NON_ZERO, 20);

            this.centerX = centerX;
            this.centerY = centerY;
            this.startAngle = startAngle;
            this.angleExtent = angleExtent;
            this.outerRadius = outerRadius;
            this.innerRadius = innerRadius;
            this.thickness = thickness;

            double x = 0.0f;
            double y = 0.0f;

            if (Math.abs(angleExtent) > 360) {
                angleExtent = 360;
            }

            double segmentsInOneCircle = 8;

            // Splits the arc into pieces of at most 45 degrees: an extent of 100 gives step 3 and
            // segments of about 33.3 degrees, while an extent of 0 gives step 0 and an empty path.
            double step = Math.ceil(Math.abs(angleExtent) / (360d / segmentsInOneCircle));
            double segmentSize = angleExtent / step;
            // The inner edge runs backwards, from the end angle to the start, so the outline goes
            // out along the outer arc and returns along the inner one.
            double innerSegmentSize = -angleExtent / step;

            double current = -(segmentSize / 180) * Math.PI;
            double innerCurrent = -(innerSegmentSize / 180) * Math.PI;

            // Angles are negated and fed to sin for x and cos for y, so with y growing downwards
            // 180 is the top and positive extents turn clockwise; 180 plus 90 lands at the right.
            double ang = -(startAngle / 180) * Math.PI;

            if (step > 0) {

                x = centerX + Math.sin(-startAngle / 180 * Math.PI) * outerRadius;
                y = centerY + Math.cos(startAngle / 180 * Math.PI) * outerRadius;
                moveTo((float) x, (float) y);
                double startX = x;
                double startY = y;

                for (int i = 0; i < step; i++) {
                    x = centerX + Math.sin(ang + current) * outerRadius;
                    y = centerY + Math.cos(ang + current) * outerRadius;

                    // The control point lies at the middle angle at radius r divided by cos of
                    // half the segment, where the tangents at both ends meet, so each quadratic
                    // curve follows the circle closely.
                    float cx = (float) (centerX + Math.sin(ang + current / 2.0f) * (outerRadius / Math.cos(current / 2.0f)));
                    float cy = (float) (centerY + Math.cos(ang + current / 2.0f) * (outerRadius / Math.cos(current / 2.0f)));

                    quadTo(cx, cy, (float) x, (float) y);

                    ang += current;
                }

                double currentAngle = startAngle + angleExtent;
                ang = -(currentAngle / 180) * Math.PI;

                x = centerX + Math.sin(-currentAngle / 180 * Math.PI) * innerRadius;
                y = centerY + Math.cos(currentAngle / 180 * Math.PI) * innerRadius;

                // A partial wedge joins outer and inner arcs with a radial line; a full circle
                // starts a separate subpath so no seam is drawn.
                if (angleExtent < 360) {
                    lineTo((float) x, (float) y);
                } else {
                    moveTo((float) x, (float) y);
                }

                // With innerRadius 0 the inner end point is the centre, so the shape is a pie
                // slice and no inner arc is drawn.
                if (innerRadius > 0) {

                    for (int i = 0; i < step; i++) {
                        x = centerX + Math.sin(ang + innerCurrent) * innerRadius;
                        y = centerY + Math.cos(ang + innerCurrent) * innerRadius;

                        float innerCX = (float) (centerX + Math.sin(ang + innerCurrent / 2.0f) * (innerRadius / Math.cos(innerCurrent / 2.0f)));
                        float innerCY = (float) (centerY + Math.cos(ang + innerCurrent / 2.0f) * (innerRadius / Math.cos(innerCurrent / 2.0f)));

                        quadTo(innerCX, innerCY, (float) x, (float) y);

                        ang += innerCurrent;
                    }
                }

                // close the outline back to the outer starting point
                if (angleExtent < 360) {
                    lineTo((float) startX, (float) startY);
                }
            }
        }

        private double getCenterX() {
            return centerX;
        }

        private double getCenterY() {
            return centerY;
        }

        private double getStartAngle() {
            return startAngle;
        }

        private double getAngleExtent() {
            return angleExtent;
        }

        private double getOuterRadius() {
            return outerRadius;
        }

        private double getInnerRadius() {
            return innerRadius;
        }

        private double getThickness() {
            return thickness;
        }

    }

    @Override
    public boolean isRenderingLeafLabelsSupported() {
        return false;
    }

    @Override
    public boolean isRenderingParentLabelSupported() {
        return false;
    }

    @Override
    public boolean isColorParent() {
        return true;
    }

    @Override
    public boolean isChildContained() {
        return false;
    }

    public boolean isCompatible(Shape shape) {
        return shape instanceof Rectangle2D || shape instanceof Ellipse2D || shape instanceof Arc;
    }

    @Override
    public boolean isSpaceFilling() {
        return false;
    }

    @Override
    public String toString() {
        return "Sunburst";
    }

}
