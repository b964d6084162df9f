/*
 * Up-arrow action that clears probing and moves the current root to its parent.
 */
package com.daltevex.treeplot;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

/**
 * A drill-up action.
 */
class DrillUpAction<N> extends AbstractAction {

    private final TreePlotView<N> view;

    public DrillUpAction(TreePlotView<N> view) {
        super("Drill Up");
        this.view = view;

        putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));
    }

    public void actionPerformed(ActionEvent actionEvent) {
        final TreePlotModel<N> model = view.getModel();
        model.getProbing().clearSelection();
        // Does nothing when the current root is already the model's root, so getParent is never
        // asked for the root's parent.
        if (!model.isRoot(model.getCurrentRoot())) {
            model.setCurrentRoot(model.getParent(model.getCurrentRoot()));
        }
    }

}
