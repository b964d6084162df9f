/*
 * Up-arrow action that clears probing, resets the zoom to the world bounds and moves the current
 * root to its parent.
 */
package com.daltevex.treemap;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

/**
 * A drill-up action.
 *
 */
class DrillUpAction<N> extends AbstractAction {

    private final TreeMapView<N> view;

    public DrillUpAction(TreeMapView<N> view) {
        super("Drill Up");
        this.view = view;

        putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));
    }

    public void actionPerformed(ActionEvent actionEvent) {
        TreeMapModel model = view.getModel();
        model.setProbing(null);
        // Does nothing when the current root is already the model's root, so getParent is never
        // asked for the root's parent.
        if (!model.isRoot(model.getCurrentRoot())) {
            Rectangle2D rootBounds = view.getWorld();
            view.zoom(false, rootBounds.getMinX(), rootBounds.getMaxX(), rootBounds.getMinY(), rootBounds.getMaxY());
            model.setCurrentRoot(model.getParent(model.getCurrentRoot()));
        }
    }

}
