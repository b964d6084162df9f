package com.daltevex.treemap;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * Controls how selection and highlighting is rendered.
 *
 * @see Highlighting
 * @see Selection
 */
class SelectionNodeRenderer<N> extends AbstractNodeRenderer<N> {

    /**
     * Returns 1.
     *
     * @param model The associated model
     * @return 1
     */
    public int getPasses(TreeMapModel<N> model) {
        return 1;
    }

    /**
     * Whether this renderer should paint the given node
     *
     * @param treeMap The associated view
     * @param n       The nodes
     * @return <code>true</code> if the given node is selected or probed.
     */
    public boolean shouldPaint(TreeMapView<N> treeMap, N n) {
        TreeMapModel model = treeMap.getModel();
        return model.isLeaf(n)
                && ((model.getHighlighting() != null && model.getHighlighting().contains(n))
                || (model.getSelection() != null && model.getSelection().contains(n)));
    }

    public void paintNode(Graphics2D g, TreeMapView<N> treeMap, N n, int pass, int passes, Rectangle bounds, Shape shape) {
        TreeMapModel model = treeMap.getModel();
        if (model.isLeaf(n)) {
            if (bounds.width > 0 && bounds.height > 0) {
                if (model.getHighlighting() != null && model.getHighlighting().contains(n)) {
                    g.setPaint(model.getSettings().getProbingColor());
                    Stroke oldStroke = g.getStroke();
                    g.setStroke(new BasicStroke(2f));
                    g.draw(treeMap.getRenderedShape(n));
                    g.setStroke(oldStroke);
                }
                if (model.getSelection() != null && model.getSelection().contains(n)) {
                    g.setPaint(model.getSettings().getSelectionColor());
                    Stroke oldStroke = g.getStroke();
                    g.setStroke(new BasicStroke(1f));
                    g.draw(treeMap.getRenderedShape(n));
                    g.setStroke(oldStroke);
                }
            }
        }
    }

}
