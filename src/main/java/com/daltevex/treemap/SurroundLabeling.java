/*
 * Reserves a header band at the top of each non-root rectangular parent and paints that parent's
 * label into it. subtract shrinks a node's bounds by the measured header height, capped at a fifth
 * of the node's height, leaving the rest for its children; paintParent measures the same height
 * again, scales font and insets by the zoom and by the cap's shrink, and paints the header either
 * as a band along the top of a rectangle or centred on an arc's centroid. Colours and fonts come
 * from the field settings of the node's group-by field.
 */
package com.daltevex.treemap;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Labels are surrounding the area.
 *
 */
public class SurroundLabeling<N> extends AbstractLabeling<N> {

    /**
     * One static pane is shared by all instances and stamps a header renderer component onto the
     * graphics at given bounds.
     */
    private static final CellRendererPane rendererPane = new CellRendererPane();

    private final double horizontalMargin;
    private final double verticalMargin;

    public SurroundLabeling() {
        horizontalMargin = 0;
        verticalMargin = 0;
    }

    @Override
    /**
     * @return the top inset (depending on the header font)
     */
    public int getTopSpace(TreeMapModel<N> model) {
        final Font font = model.getSettings().getDefaultFieldSettings().getHeaderFont();
        // Header font size plus 2 pixels, or 0 when no header font is set; a 12-point font gives
        // 14.
        return font == null ? 0 : font.getSize() + 2;
    }

    @Override
    /**
     * @return the left inset
     */
    public int getLeftSpace(TreeMapModel<N> model) {
        return 3;
    }

    @Override
    public Shape subtract(TreeMapModel<N> model, Shape bounds, N node) {
        // Root and non-rectangular nodes keep their bounds unchanged.
        if (!model.isRoot(node) && model.getShape(node) instanceof Rectangle2D) {
            Rectangle2D r2d = (Rectangle2D) bounds;
            double preferredHeight = computePreferredHeight(model, r2d, node);
            double childInsetTop = limitHeight(preferredHeight, r2d); // Limited to avoid too much space
            double childInsetlr = computePadding(model, r2d, node);
            double childInsetBottom = childInsetlr;
            double width = r2d.getWidth() - 2 * childInsetlr;
            // Top loses the header height, bottom and sides the padding; if either dimension would
            // be zero or less, the original bounds are returned so no node gets an empty area.
            double height = r2d.getHeight() - (childInsetBottom + childInsetTop);
            if (width > 0 && height > 0) {
                return new Rectangle2D.Double(r2d.getX() + childInsetlr, r2d.getY() + childInsetTop, width, height);
            }

        }
        return bounds;
    }

    private final DefaultTreeMapHeaderRenderer headerRenderer = new DefaultTreeMapHeaderRenderer();

    private double limitHeight(double preferredHeight, Rectangle2D shape) {
        // Caps the header at a fifth of the node's height: a preferred 30 in a node 100 high
        // becomes 20.
        return Math.min(shape.getHeight() / 5d, preferredHeight);
    }

    /** Computes the headerPreferredHeight */
    protected double computePreferredHeight(TreeMapModel<N> model, Rectangle2D shape, N node) {
        double preferredHeight = 0;
        TreeMapFieldSettings fieldSettings = model.getSettings().getFieldSettings(model.getGroupByField(node));
        final Font font = fieldSettings.getHeaderFont();
        if (font != null && model.getLabelName(node) != null) {
            try {
                // Measures only when both a header font and a label exist and the node is more
                // than 3 high, sizing the renderer to the node; otherwise the height stays 0.
                if (shape != null && shape.getHeight() > 3) {
                    Component component = headerRenderer.getTreeMapHeaderRendererComponent(model, node, new Dimension((int) shape.getWidth(), (int) shape.getHeight()));
                    headerRenderer.setFont(font);
                    final Dimension dimension = component.getPreferredSize();
                    preferredHeight = dimension.getHeight();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return preferredHeight;
    }

    /**
     * Returns the ratio of the first value to the second one.
     */
    private double ratio(double value, double reference) {
        return value / reference;
    }

    private double computePadding(TreeMapModel<N> model, Rectangle2D shape, N node) {
        double childInset = shape.getWidth() * shape.getHeight() * 0.0005;
        return Math.max(0, Math.min(0, childInset));
    }

    public void paintParent(Graphics2D g2, Rectangle area, N node, TreeMapView view, int pass, int passTotal) {

        // Only pass 0 paints headers; other passes do nothing here.
        if (pass == 0) {
            TreeMapModel model = view.getModel();
            TreeMapField parentField = model.getGroupByField(node);
            TreeMapFieldSettings parentFieldSetting = model.getSettings().getFieldSettings(parentField);

            final Font font = parentFieldSetting.getHeaderFont();
            if (font == null || model.getLabelName(node) == null) {
                return;
            }

            Shape shape = model.getShape(node);
            Rectangle2D r2d = shape.getBounds2D();
            Point2D centroid = null;
            // Only Arc2D shapes get a centroid, which switches the header to a centred box below.
            if (shape instanceof Arc2D) {
                centroid = getCentroid(shape);
            }

            double preferredHeight = computePreferredHeight(model, r2d, node);
            double headerHeight = limitHeight(preferredHeight, r2d);

            if (r2d == null && (centroid == null || headerHeight <= 0)) {
                return;
            } else {
                Rectangle2D sr2d = view.worldToScreenPrecise(r2d);
                // shrink is the share of the preferred height that survived the cap, so with
                // preferred 30, limited 20 and zoom 1.5, zoomF is 1.0 and a 12-point font stays
                // 12.
                float shrink = (float) ratio(headerHeight, preferredHeight);
                float zoomF = view.getZoomFactor() * shrink;
                float fontSize = font.getSize2D() * zoomF;
                // Negated so a NaN size also stops painting; a preferred height of 0 makes shrink
                // 0/0, which is NaN.
                if (!(fontSize > 3)) {
                    return;
                }

                Color foreground = getForegroundColor(node, model);

                JComponent component = view.getHeaderRenderer().getTreeMapHeaderRendererComponent(model, node, new Dimension(area.width, area.height));
                Insets headerInsets = parentFieldSetting.getHeaderInsets();
                // Header insets are scaled by the same factor as the font so the header keeps its
                // proportions when zooming.
                component.setBorder(new EmptyBorder((int) (headerInsets.top * zoomF), (int) (headerInsets.left * zoomF), (int) (headerInsets.bottom * zoomF), (int) (headerInsets.right * zoomF)));
                Color effectColor = getEffectColor(node, model);
                Font aFont = fontSize != font.getSize2D() ? font.deriveFont(fontSize) : font;
                component.setFont(aFont);
                component.setForeground(foreground);
                component.setBackground(effectColor);

                Dimension preferredSize = component.getPreferredSize();

                Rectangle2D area2d;
                // For an arc the box is centred on the centroid, no wider than its preferred
                // width, the screen bounds or the chord between the arc's end points, and is
                // clipped to area; otherwise it is a strip along the top of the screen bounds,
                // headerHeight scaled by zoom.
                if (centroid != null) {
                    double maxWidth = Math.min(preferredSize.width, sr2d.getWidth());
                    if (shape instanceof Arc2D) {
                        Arc2D arc = (Arc2D) shape;
                        Point2D startPoint = arc.getStartPoint();
                        Point2D endPoint = arc.getEndPoint();
                        maxWidth = (int) Math.min(new Point2D.Double(view.worldToScreenX(startPoint.getX()), view.worldToScreenY(startPoint.getY())).distance(new Point2D.Double(view.worldToScreenX(endPoint.getX()), view.worldToScreenY(endPoint.getY()))), maxWidth);
                    }
                    double maxHeight = Math.min(preferredSize.height, sr2d.getHeight());
                    double centerX = view.worldToScreenX(centroid.getX()) - maxWidth / 2d;
                    double centerY = view.worldToScreenY(centroid.getY()) - maxHeight / 2d;
                    area2d = new Rectangle2D.Double(centerX, centerY, maxWidth, maxHeight).createIntersection(area);
                } else {
                    area2d = new Rectangle2D.Double(sr2d.getX(), sr2d.getY(), sr2d.getWidth(), headerHeight * view.getZoomFactor());
                }
                if (shape instanceof Rectangle2D) {
                    final Color backgroundColor = getBackgroundColor(node, model);

                    g2.setColor(backgroundColor);

                    // The band spans the width of the area left for children after the nesting
                    // subtracts its insets, not the full node.
                    Rectangle2D childr2d = view.worldToScreenPrecise(parentFieldSetting.getNesting().subtract(model, shape, node, parentFieldSetting.getNestingAmount()).getBounds2D());

                    Integer alignment = parentFieldSetting.getHeaderVerticalAlignment();
                    double y;
                    // Comparing the Integer with an int constant unboxes it, so a null alignment
                    // throws NullPointerException.
                    if (alignment == SwingConstants.TOP) {
                        y = 0;
                    } else {
                        // For other alignments y is the gap above the child area left after the
                        // header's preferred height, never negative: a child area 30 below the
                        // area's top and a header 18 high give 12, halved to 6 for CENTER.
                        y = Math.max(0, (childr2d.getY() - area.getY() - preferredSize.getHeight()));
                        if (alignment == SwingConstants.CENTER) {
                            y /= 2;
                        }
                    }

                    area2d = new Rectangle2D.Double(childr2d.getX(), area2d.getY() + y, childr2d.getWidth(), area2d.getHeight());

                    g2.fill(area2d);
                }
                // Headers 8 pixels wide or less are not painted, though a rectangle's band is
                // still filled.
                if (area2d.getWidth() > 8) {
                    rendererPane.paintComponent(g2, component, view, area2d.getBounds());
                }
            }
        }
    }

    /**
     * Protected so a subclass can pick colours differently; the default reads the header
     * background of the node's group-by field.
     */
    protected Color getBackgroundColor(N node, TreeMapModel model) {
        TreeMapField parentField = model.getGroupByField(node);
        TreeMapFieldSettings fieldSetting = model.getSettings().getFieldSettings(parentField);
        return fieldSetting.getHeaderBackground();
    }

    protected Color getForegroundColor(N node, TreeMapModel model) {
        TreeMapField parentField = model.getGroupByField(node);
        TreeMapFieldSettings fieldSetting = model.getSettings().getFieldSettings(parentField);
        return fieldSetting.getHeaderForeground();
    }

    protected Color getEffectColor(N node, TreeMapModel model) {
        TreeMapField parentField = model.getGroupByField(node);
        TreeMapFieldSettings fieldSetting = model.getSettings().getFieldSettings(parentField);
        return fieldSetting.getHeaderEffectColor();
    }

    public String toString() {
        return "Surround";
    }

}
