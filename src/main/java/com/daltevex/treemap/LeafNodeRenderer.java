/*
 * Decides how many passes painting takes and which nodes get painted, then hands each painted node
 * to the rendering chosen in the settings.
 */
package com.daltevex.treemap;

import com.jidesoft.utils.TypeUtils;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * Node renderer that paints the leaves through the rendering of the settings. Groups are painted
 * too when they are the last level shown, or when their algorithm colors parents.
 */
class LeafNodeRenderer<N> extends AbstractNodeRenderer<N> {

    /**
     * Two passes, the second for the raised face, only when the height field is valid and numeric
     * or temporal; otherwise one pass.
     */
    public int getPasses(TreeMapModel<N> model) {
        TreeMapField field = model.getSettings().getHeightTreeMapField();
        if (field.isValid() && (TypeUtils.isNumericType(field.getType()) || TypeUtils.isTemporalType(field.getType()))) {
            return 2;
        } else {
            return 1;
        }
    }

    public boolean shouldPaint(TreeMapView<N> view, N node) {
        final TreeMapModel<N> model = view.getModel();
        if (model.isLeaf(node)) {
            return true;
        }
        // Neither the absolute root nor the root currently shown is painted as a node.
        if (model.isRoot(node) || node == model.getCurrentRoot()) {
            return false;
        }
        // level is the depth below the current root, so a child of the current root has level 1
        // and display(2) asks whether its children are shown. A group whose children are hidden is
        // painted like a leaf.
        final int level = model.getLevel(node) - model.getLevel(model.getCurrentRoot());
        return !model.getSettings().getDepth().display(level + 1)
                || model.getSettings().getFieldSettings(model.getGroupByField(model.getParent(node))).getAlgorithm().isColorParent();
    }

    public void paintNode(Graphics2D g, TreeMapView<N> view, N node, int pass, int passes, Rectangle bounds, Shape shape) {
        final Rendering<N> rendering = view.getModel().getSettings().getRendering();
        // The node is painted before its border, so the border lies on top.
        rendering.paintNode(g, view, node, pass, bounds, shape);
        rendering.paintBorder(g, view, node, pass, bounds, shape);
    }
}
