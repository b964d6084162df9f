/*
 * Lays out children in rows chosen greedily so that cell proportions stay near a desired
 * width:height ratio, held in a property that defaults to 1.0. breadthFirstLayout takes the
 * current free frame and grows a row along its shorter side while the row's worst cell ratio does
 * not get worse. It then places that row's cells along one edge, cuts the row off the frame and
 * repeats with the rest. Corner codes choose the edges that rows and cells start from; codes
 * passed as 0 get defaults and then flip after each row.
 */
package com.daltevex.treemap;

import com.daltevex.properties.MutableProperties;
import com.daltevex.properties.MutableProperty;
import com.daltevex.properties.implementation.SimpleProperties;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * The squarified algorithm.
 */
public class SquarifiedAlgorithm extends AbstractAlgorithm {

    /**
     * Name of the desired aspect ratio property.
     */
    public static final String PROPERTY_DESIREDASPECTRATIO = "desiredAspectRatio";

    private final MutableProperties properties = new SimpleProperties();
    /**
     * The value is read on every ratio test, so a change made through getProperties applies to
     * later layouts.
     */
    private final MutableProperty<Double> desiredAspectRatioProperty = properties.addProperty(PROPERTY_DESIREDASPECTRATIO,
            1.0);


    @Override
    public MutableProperties getProperties() {
        return properties;
    }

    public boolean breadthFirstLayout(Shape shape, MutableTreeMapNode parent, MutableTreeMapNode[] nodes, double parentSize, int corner0, int corner1, TreeMapWorker worker) {
        Rectangle2D frame = shape.getBounds2D();

        // corners that were not given alternate after each row
        boolean alternateCorner0 = corner0 == 0;
        boolean alternateCorner1 = corner1 == 0;

        // Defaults: corner0 4 places from the frame's left edge and corner1 3 from its min y; 2
        // and 1 stand for the right edge and the max-y edge.
        corner0 = (corner0 == 0 ? 4 : corner0);
        corner1 = (corner1 == 0 ? 3 : corner1);

        // Converts node size to area; e.g. a 6x4 frame with parentSize 24 gives 1 area unit per
        // size unit.
        double areaPerSize = (frame.getWidth() * frame.getHeight()) / parentSize;

        int row0 = 0;
        while (row0 < nodes.length) {
            int row1 = row0;
            double sum0 = 0.0;
            // sum1 holds the previous worst ratio of the growing row and starts infinite so the
            // first node is always accepted; sum0 is the row's thickness.
            double sum1 = Double.POSITIVE_INFINITY;
            double sum = 0.0;

            // pick submatrix of minimum aspect ratio
            boolean horizontal;
            // A frame wider than the desired ratio loses a column on its left or right, with side
            // set to its height; otherwise it loses a band across its top or bottom.
            if (frame.getWidth() > frame.getHeight() * desiredAspectRatioProperty.getValue()) {
                horizontal = true;
            } else {
                horizontal = false;
            }
            double side = horizontal ? frame.getHeight() : frame.getWidth();

            while (true) {
                if (row1 < nodes.length) {
                    double area = nodes[row1].getSize() * areaPerSize;
                    sum += area;
                    int i1 = row1++;
                    sum0 = sum / side;

                    double area0 = nodes[row0].getSize() * areaPerSize;


                    // Only the newest node and the row's first node are scored, and the larger
                    // ratio stands for the row.
                    double aspect1 = worstAspectRatio(area, sum0);
                    double aspect0 = worstAspectRatio(area0, sum0);

                    double aspect = aspect0;
                    // A zero-size first node makes aspect0 infinite, so only the new node counts.
                    if (!Double.isInfinite(aspect0)) {
                        aspect = Math.max(aspect0, aspect1);
                    } else {
                        aspect = aspect1;
                    }


                    // A node that worsens the row is undone: row1 goes back to the last accepted
                    // index and sum0 drops that node's area. E.g. a 6x4 frame with sizes 6,6,4
                    // gives thickness 1.5 and ratio 2.67, then 3 and 1.5, then 4 and 4 > 1.5, so
                    // the first two nodes form a 3-wide column.
                    if (aspect > sum1) {
                        row1 = i1;
                        sum0 = (sum - area) / side;
                        row1--;
                        break;
                    }
                    // A NaN ratio, from zero area over zero thickness, leaves the previous bound
                    // in place.
                    if (!Double.isNaN(aspect)) {
                        sum1 = aspect;
                    }
                } else {
                    break;
                }
            }

            // Running out of nodes leaves row1 one past the end, so step back to the last index.
            if (row1 == nodes.length) {
                row1--;
            }

            int corner = 0;
            double x = frame.getX();
            double y = frame.getY();
            double w;
            double h;
            for (int k = row0; k <= row1; ++k) {
                // f is the cell's length along the row, its area over the row thickness, so the
                // row's cells together span exactly side.
                double f = nodes[k].getSize() * areaPerSize / sum0;
                if (horizontal == false) {
                    w = f;
                    h = sum0;
                    corner = corner1;
                    switch (corner) {
                        case 1:
                            switch (corner0) {
                                case 2:
                                    // Starting from the right edge, x moves back by each width so
                                    // the next cell sits to the left of this one.
                                    nodes[k].setShape(new Rectangle2D.Double(x + frame.getWidth() - w, y + frame.getHeight() - h, w, h));
                                    x -= w;
                                    // continue goes on to the next node; a break here would fall
                                    // through into case 3.
                                    continue;
                                case 4:
                                    nodes[k].setShape(new Rectangle2D.Double(x, y + frame.getHeight() - h, w, h));
                                    x += w;
                                    continue;
                                default:
                                    throw new IllegalArgumentException();
                            }

                        case 3:
                            switch (corner0) {
                                case 2:
                                    nodes[k].setShape(new Rectangle2D.Double(x + frame.getWidth() - w, y, w, h));
                                    x -= w;
                                    continue;
                                case 4:
                                    nodes[k].setShape(new Rectangle2D.Double(x, y, w, h));
                                    x += w;
                                    continue;
                                default:
                                    throw new IllegalArgumentException();
                            }

                        case 2:
                        default:
                            // In a band only corner1 values 1 and 3 with corner0 values 2 and 4
                            // are accepted; anything else throws.
                            throw new IllegalArgumentException();
                    }
                } else {
                    w = sum0;
                    h = f;
                    // In a column, cells always run downward from the frame's min y; corner1 is
                    // not consulted.
                    switch (corner0) {
                        case 2:
                            nodes[k].setShape(new Rectangle2D.Double(x + frame.getWidth() - w, y, w, h));
                            y += h;
                            continue;
                        case 4:
                            nodes[k].setShape(new Rectangle2D.Double(x, y, w, h));
                            y += h;
                            continue;
                        default:
                            throw new IllegalArgumentException();
                    }
                }
            }

            // Each row holds at least one node, so row0 always advances and the loop ends.
            row0 = row1 + 1;

            if (horizontal) {
                switch (corner0) {
                    case 2:
                        // Cuts the placed column off the frame; Math.max keeps round-off from
                        // giving a negative width.
                        frame = new Rectangle2D.Double(frame.getX(), frame.getY(), Math.max(0.0, frame.getWidth() - sum0), frame.getHeight());
                        break;
                    case 4:
                        frame = new Rectangle2D.Double(frame.getX() + sum0, frame.getY(), Math.max(0.0, frame.getWidth() - sum0), frame.getHeight());
                        break;
                    default:
                        throw new IllegalArgumentException();
                }
                // Only corners passed in as 0 alternate, so successive rows start from opposite
                // edges.
                if (alternateCorner0) {
                    if (corner0 == 2) {
                        corner0 = 4;
                    } else {
                        corner0 = 2;
                    }
                }

            } else { //vertical
                switch (corner1) {
                    case 1:
                        frame = new Rectangle2D.Double(frame.getX(), frame.getY(), frame.getWidth(), Math.max(0.0, frame.getHeight() - sum0));
                        break;
                    case 3:
                        frame = new Rectangle2D.Double(frame.getX(), frame.getY() + sum0, frame.getWidth(), Math.max(0.0, frame.getHeight() - sum0));
                        break;
                    default:
                        throw new IllegalArgumentException();
                }
                if (alternateCorner1) {
                    if (corner1 == 3) {
                        corner1 = 1;
                    } else {
                        corner1 = 3;
                    }
                }
            }
        }

        return false;
    }

    private double worstAspectRatio(double area, double sum) {
        // Divides the cell's length (area/sum) by its thickness (sum) and by the desired ratio,
        // then folds the result so that 1 is ideal and larger is worse; e.g. area 6, thickness 1.5
        // and desired ratio 1 give 2.67.
        double aspect = area / (sum * sum * desiredAspectRatioProperty.getValue());
        aspect = aspect < 1.0 ? 1.0 / aspect : aspect;
        return aspect;
    }

    public boolean isCompatible(Shape shape) {
        return shape instanceof Rectangle2D;
    }

    private static String displayName() {
        return "Squarified";
    }

    public String toString() {
        return displayName();
    }

}
