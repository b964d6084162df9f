/*
 * Down-arrow action that moves the current root one level deeper, toward the node under the mouse.
 * It walks the tree breadth-first from the current root and collects the non-leaf nodes whose
 * rendered shape contains the pointer. The second match becomes the new root. If the pointer is
 * over a leaf before that, the root of the model is restored instead.
 */
package com.daltevex.treemap;

import java.awt.Point;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

/**
 * A drill-down action.
 *
 */
class DrillDownAction<N> extends AbstractAction {

    private final TreeMapView<N> view;

    public DrillDownAction(TreeMapView<N> view) {
        super("Drill Down");
        this.view = view;

        putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));
    }

    public void actionPerformed(ActionEvent actionEvent) {
        final TreeMapModel model = view.getModel();
        Object focus = model.getCurrentRoot();
        // Clears probing before the root changes.
        model.setProbing(null);

        final Point currentMousePosition = view.getMousePosition();
        // Without a pointer position over the view the action does nothing.
        if (currentMousePosition != null) {
            List<Object> result = new ArrayList<Object>();
            // Breadth-first order makes the first match the current root and the second a node one
            // level below it; hitting a leaf first, for example a leaf child of the current root,
            // jumps back to the model's root.
            for (Object node : model.breadthFirstIterator(focus)) {
                Shape bounds = view.getRenderedShape((N) node);
                if (view.contains(currentMousePosition, bounds)) {
                    if (model.isLeaf(node)) {
                        Rectangle2D rootBounds = view.getWorld();
                        // The zoom is reset to the full world bounds before the root changes.
                        view.zoom(false, rootBounds.getMinX(), rootBounds.getMaxX(), rootBounds.getMinY(), rootBounds.getMaxY());
                        model.setCurrentRoot(model.getRoot());
                        return;
                    }
                    else {
                        result.add(node);
                        if (result.size() > 1) {
                            Rectangle2D rootBounds = view.getWorld();
                            view.zoom(false, rootBounds.getMinX(), rootBounds.getMaxX(), rootBounds.getMinY(), rootBounds.getMaxY());
                            model.setCurrentRoot(result.get(1));
                            return;
                        }
                    }

                }
            }
        }
    }

}
