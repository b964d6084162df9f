/*
 * Lays out and paints a tooltip for one tree plot node as a vertical stack of rows, one per valid
 * tooltip field for which the view's tooltip renderer supplies a component. paint only forwards to
 * drawToolTip when the node has a rendered shape in the view. drawToolTip makes two passes over
 * the same fields: the first sums the preferred row heights to size the box, and the second paints
 * each row into a CellRendererPane, optionally preceded by a "name: " label. A null Graphics2D
 * runs the layout alone, so the returned bounds can measure the tooltip without painting.
 */
package com.daltevex.treeplot;

import com.daltevex.treemap.DefaultTreeMapTooltipRenderer;
import com.daltevex.treemap.TreeMapField;
import com.jidesoft.utils.TypeUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.concurrent.Future;

import javax.swing.CellRendererPane;
import javax.swing.JLabel;

/**
 * Paints tooltips for the nodes of a tree plot.
 *
 * @param <N> Node type
 */
public class ToolTipTreePlotRenderer<N> {
    private final CellRendererPane rendererPane;
    /**
     * One label instance is shared by every renderer of this class and is restyled for each
     * labelled row, so its font, colour and text hold whatever the last painted row set.
     */
    private static final JLabel tooltipLabel = new JLabel();

    /**
     * Constructor
     */
    public ToolTipTreePlotRenderer() {
        rendererPane = new CellRendererPane();
        // Because the label is static, each new renderer sets the same border on it again.
        tooltipLabel.setBorder(DefaultTreeMapTooltipRenderer.DEFAULT_BORDER);
    }

    /**
     * Paints the tooltip for the given node
     * 
     * @param graphics          graphics area, may be {@code null}
     * @param view              tree plot
     * @param node              node
     * @param width             width of area
     * @param height            height of area
     * @param margin            margin
     * @param tooltipDescriptor unused
     */
    public void paint(Graphics2D graphics, TreePlotView<N> view, N node, int width, int height, int margin, Future tooltipDescriptor) {
        final TreePlotModel model = view.getModel();

        // A node without a rendered shape is not on screen, so nothing is measured or painted for
        // it.
        if (node != null && view.getRenderedShape(node) != null) {
            drawToolTip(graphics, view, model, node, width, height, margin);
        }
    }

    /**
     * Returns a rectangle at the origin with the given width and the summed row height, or null
     * when there are no fields or no row has any height.
     */
    public Rectangle drawToolTip(Graphics2D graphics, TreePlotView<N> view, TreePlotModel<N> model, N node,
                                    int width, int height, int margin) {
        final TreeMapField[] fields = model.getSettings().getToolTipTreeMapFields();
        if (fields == null || fields.length < 0) {
            return null;
        }

        int h = 0;
        final int MARGIN = 1;
        for (TreeMapField field : fields) {
            if (field.isValid()) {
                // The 1000 height only bounds the renderer's layout; the row height used comes
                // from the component's preferred size.
                final Component component = view.getTooltipRenderer().getTooltipRendererComponent(view, field, node, new Dimension(width, 1000));
                if (component != null) {
                    // Styling must match the second pass, since font changes the preferred height
                    // summed here.
                    component.setFont(view.getModel().getSettings().getFieldSettings(field).getTooltipFont().deriveFont(Font.BOLD));
                    component.setForeground(view.getModel().getSettings().getFieldSettings(field).getTooltipForeground());
                    component.setBackground(null);
                    h += component.getPreferredSize().height;
                }
            }
        }
        
        final Rectangle bounds = new Rectangle(0, 0, width, h);

        // For example, if every field is invalid or every renderer returns null, h stays 0 and no
        // tooltip is shown.
        if (h <= 0) {
            return null;
        }

        int y = bounds.y;
        for (TreeMapField field : fields) {
            if (field.isValid()) {
                final Component component = view.getTooltipRenderer().getTooltipRendererComponent(view, field, node, new Dimension(width, 1000));
                if (component != null) {
                    final Font tooltipFont = view.getModel().getSettings().getFieldSettings(field).getTooltipFont();
                    component.setFont(tooltipFont.deriveFont(Font.BOLD));
                    component.setForeground(view.getModel().getSettings().getFieldSettings(field).getTooltipForeground());
                    component.setBackground(null);

                    final Dimension dimension = component.getPreferredSize();
                    // Stops if a row would grow past the box measured in the first pass; rows
                    // already painted are kept and the box is returned unchanged.
                    if (y + dimension.height > bounds.y + bounds.height) {
                        return bounds;
                    }

                    // Rows start two MARGIN units in and leave one unit at the right, so with
                    // width 200 a row starts at x = 2 and has 197 usable pixels.
                    int x = bounds.x + 2 * MARGIN;
                    int maxWidth = bounds.width - 2 * MARGIN - MARGIN;

                    if ((model.getSettings().getFieldSettings(field).getShowLabel())) {
                        // The label uses the plain field font while the value is bold.
                        tooltipLabel.setFont(tooltipFont);
                        tooltipLabel.setForeground(view.getModel().getSettings().getFieldSettings(field).getTooltipForeground());
                        tooltipLabel.setBackground(null);
                        tooltipLabel.setIcon(null);
                        tooltipLabel.setText(field.getName() + ": ");
                        final Dimension d = tooltipLabel.getPreferredSize();
                        // The label is shrunk, not the value: with maxWidth 197, value width 150
                        // and label width 60, the label is cut to 47 so the value keeps its full
                        // width.
                        if (d.width + dimension.width > maxWidth) {
                            d.width = Math.max(0, maxWidth - dimension.width);
                        }
                        final Rectangle rectangle = new Rectangle(x, y, d.width, d.height);
                        if (graphics != null) {
                            rendererPane.paintComponent(graphics, tooltipLabel, view, rectangle);
                        }

                        if (TypeUtils.isNumericType(field.getType())) {
                            x += d.width;
                            maxWidth -= d.width;
                        } else {
                            x += d.width;
                            maxWidth -= d.width;
                        }
                    }
                    // The value gets whatever width remains after the label, at the row's
                    // preferred height.
                    final Rectangle valueRect = new Rectangle(x, y, maxWidth, dimension.height);
                    if (graphics != null) {
                        rendererPane.paintComponent(graphics, component, view, valueRect.x, valueRect.y, valueRect.width, valueRect.height);
                    }
                    // The next row starts directly below this one with no gap.
                    y += dimension.height;
                }
            }
        }

        return bounds;
    }
}
