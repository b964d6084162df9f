/*
 * Down-arrow action that makes the node under the mouse the current root, so that its children are
 * plotted. Leaves, and empty space, are left alone.
 */
package com.daltevex.treeplot;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

/**
 * A drill-down action.
 */
class DrillDownAction<N> extends AbstractAction {

    private final TreePlotView<N> view;

    public DrillDownAction(TreePlotView<N> view) {
        super("Drill Down");
        this.view = view;

        putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));
    }

    public void actionPerformed(ActionEvent actionEvent) {
        final TreePlotModel<N> model = view.getModel();
        // Clears probing before the root changes.
        model.getProbing().clearSelection();

        final N node = view.getNode(view.getMousePosition());
        if (node != null && !model.isLeaf(node)) {
            model.setCurrentRoot(node);
        }
    }

}
