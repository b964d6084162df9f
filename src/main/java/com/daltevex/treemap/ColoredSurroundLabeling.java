/*
 * Supplies the colors for surround labeling from the header settings of the node's group-by field,
 * using the node's own model color as the background the label is drawn against.
 */
package com.daltevex.treemap;

import java.awt.Color;

/**
 * Tree map labeling in the color of the node.
 *
 * @param <N> the node type
 */
public class ColoredSurroundLabeling<N> extends SurroundLabeling<N> {

    /**
     * Starts from the field's header foreground, and only when the node has a color is it passed,
     * together with that color, through the field's labeling contrast enhancement.
     */
    protected Color getForegroundColor(N node, TreeMapModel model) {
        Color foreground = model.getSettings().getFieldSettings(model.getGroupByField(node)).getHeaderForeground();
        final Color background = getBackgroundColor(node, model);
        if (background != null) {
            foreground = model.getSettings().getFieldSettings(model.getGroupByField(node)).getLabelingContrastEnhancement().adjustLabelColor(foreground, background);
        }
        return foreground;
    }

    protected Color getEffectColor(N node, TreeMapModel model) {
        return model.getSettings().getFieldSettings(model.getGroupByField(node)).getHeaderEffectColor();
    }

    protected Color getBackgroundColor(N node, TreeMapModel model) {
        return model.getColor(node);
    }

    @Override
    public String toString() {
        return "Surround (Colored)";
    }
}
