/*
 * Paints labels of parent nodes, those neither root nor leaf, by handing each to the labeling of
 * its own group-by field, but only when the algorithm set for its parent's field supports parent
 * labels.
 */
package com.daltevex.treemap;

import com.jidesoft.utils.TypeUtils;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * Node renderer that renders parent nodes using the labeling associated with the parent.
 *
 */
class TextParentNodeRenderer<N> extends AbstractNodeRenderer<N> {

    public int getPasses(TreeMapModel<N> model) {
        TreeMapField field = model.getSettings().getHeightTreeMapField();
        if (field.isValid() && (TypeUtils.isNumericType(field.getType()) || TypeUtils.isTemporalType(field.getType()))) {
            // Two passes when the height field is valid and numeric or temporal, otherwise one.
            return 2;
        } else {
            return 1;
        }
    }

    public boolean shouldPaint(TreeMapView<N> view, N node) {
        TreeMapModel<N> model = view.getModel();
        return !model.isRoot(node) && !model.isLeaf(node);
    }

    public void paintNode(Graphics2D g2, TreeMapView<N> view, N node, int pass, int totalPasses, Rectangle area, Shape shape) {
        // Empty areas return before the clip is touched.
        if (area.width <= 0 || area.height <= 0) {
            return;
        }
        Shape clip = g2.getClip();
        // Clipping to area keeps the label inside the node; the saved clip is restored afterwards
        // so later painting is unaffected.
        g2.clip(area);
        TreeMapModel model = view.getModel();

        Object parent = model.getParent(node);
        TreeMapField parentField = model.getGroupByField(parent);
        TreeMapFieldSettings parentFieldSettings = model.getSettings().getFieldSettings(parentField);
        if (parentFieldSettings.getAlgorithm().isRenderingParentLabelSupported()) {
            TreeMapField field = view.getModel().getGroupByField(node);
            TreeMapFieldSettings fieldSettings = view.getModel().getSettings().getFieldSettings(field);
            fieldSettings.getLabeling().paintParent(g2, area, node, view, pass, totalPasses);
        }
        g2.setClip(clip);
    }

}
