/*
 * Attaches mouse and key handling to one TreeMapView at a time. setView first removes the handler
 * and the drill key bindings from the previous view, then adds them to the new one. The shared
 * MouseHandler updates the model's probing node as the pointer moves, and it edits the selection
 * or runs the drill actions on left presses. Wheel rotation becomes a zoom step for zoomAt, which
 * computes new x and y ranges with zoomRange and applies them through view.zoom.
 */
package com.daltevex.treemap;

import com.daltevex.interval.MutableBoundedInterval;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Basic implementation of a <code>Controller</code> for the <code>TreeMapView</code>: the pointer
 * probes the node under it, a click selects it (with Ctrl or Meta, toggles it), a double click
 * drills down into it or, over no node, up, the wheel zooms around the pointer, and the keys of
 * the drill actions drill.
 *
 * @param <N> the node type
 */
public class TreeMapController<N> {

    private TreeMapView<N> view;

    /**
     * One handler object serves all three listener kinds, so the same instance can be removed from
     * the old view.
     */
    private final MouseHandler mouseHandler = new MouseHandler();

    public TreeMapController(TreeMapView<N> view) {
        setView(view);
    }

    public void setView(TreeMapView<N> view) {
        if (this.view != view) {
            if (this.view != null) {
                // Bindings are removed by each action's accelerator key, looked up under the same
                // names that are used to register them below.
                for (String name : new String[]{"drillDown", "drillUp"}) {
                    final Action action = this.view.getActionMap().get(name);
                    if (action != null) {
                        this.view.unregisterKeyboardAction((KeyStroke) action.getValue(Action.ACCELERATOR_KEY));
                    }
                }
                this.view.removeMouseListener(mouseHandler);
                this.view.removeMouseMotionListener(mouseHandler);
                this.view.removeMouseWheelListener(mouseHandler);
            }
            this.view = view;
            if (view != null) {
                // The view is made focusable so it can take focus for the key bindings;
                // mouseEntered requests that focus.
                view.setFocusable(true);
                for (String name : new String[]{"drillDown", "drillUp"}) {
                    final Action action = view.getActionMap().get(name);
                    if (action != null) {
                        view.registerKeyboardAction(action, (KeyStroke) action.getValue(Action.ACCELERATOR_KEY), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
                    }
                }
                view.addMouseListener(mouseHandler);
                view.addMouseMotionListener(mouseHandler);
                view.addMouseWheelListener(mouseHandler);
            }
        }
    }

    /**
     * Zooms both axes by the step around the point: a step of 0.05 shows 5% more of the world,
     * -0.05 5% less, within the bounds of the world.
     */
    private void zoomAt(double step, Point point) {
        // The pointer's position as a fraction of the view size picks the world point that stays
        // under the pointer while zooming.
        final double[] x = zoomRange(view.getXRangeModel(), step, (double) point.x / view.getWidth());
        final double[] y = zoomRange(view.getYRangeModel(), step, (double) point.y / view.getHeight());
        // The zoom is skipped when either range collapses, for example when both ends are clamped
        // to the same bound.
        if (x[0] < x[1] && y[0] < y[1]) {
            view.zoom(false, x[0], x[1], y[0], y[1]);
        }
    }

    private static double[] zoomRange(MutableBoundedInterval interval, double step, double fraction) {
        // Example: start 0, extent 100, step 0.1 and fraction 0.25 give extent 110, center 25, min
        // -2.5 and max 107.5. With bounds 0 and 100, the range shifts to 0..110, then max clamps
        // to 100 and min to -10, and the final clamp returns 0..100.
        final double extent = interval.getExtent() * (1 + step);
        final double center = interval.getStart() + fraction * interval.getExtent();
        double min = center - fraction * extent;
        double max = min + extent;
        // Shifting instead of clipping keeps the extent when only one bound is crossed; when both
        // bounds are crossed, the final clamp trims the range to the world.
        if (min < interval.getMinimum()) {
            max += interval.getMinimum() - min;
            min = interval.getMinimum();
        }
        if (max > interval.getMaximum()) {
            min -= max - interval.getMaximum();
            max = interval.getMaximum();
        }
        return new double[]{Math.max(interval.getMinimum(), min), Math.min(interval.getMaximum(), max)};
    }

    private class MouseHandler extends MouseAdapter {

        @Override
        public void mouseEntered(MouseEvent e) {
            view.requestFocusInWindow();
            view.getModel().setProbing(view.getNode(e.getPoint()));
        }

        @Override
        public void mouseExited(MouseEvent e) {
            view.getModel().setProbing(null);
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            view.getModel().setProbing(view.getNode(e.getPoint()));
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            view.getModel().setProbing(view.getNode(e.getPoint()));
        }

        @Override
        public void mousePressed(MouseEvent e) {
            // Only left presses act; right and middle presses leave the selection alone.
            if (!SwingUtilities.isLeftMouseButton(e)) {
                return;
            }
            final N node = view.getNode(e.getPoint());
            // On the second press of a double click, a press over a node drills down and a press
            // over empty space drills up; the first press has already set the selection.
            if (e.getClickCount() > 1) {
                final Action action = view.getActionMap().get(node != null ? "drillDown" : "drillUp");
                if (action != null) {
                    action.actionPerformed(new ActionEvent(view, ActionEvent.ACTION_PERFORMED, null));
                }
            } else if (e.isControlDown() || e.isMetaDown()) {
                if (node != null) {
                    view.getModel().getSelectionSelection().setSelected(node, !view.getModel().getSelectionSelection().isSelected(node));
                }
            } else {
                // A plain press replaces the selection with this node, passing null over empty
                // space.
                view.getModel().getSelectionSelection().setSelected(node);
            }
        }

        @Override
        public void mouseWheelMoved(MouseWheelEvent e) {
            // One notch away from the user is a step of 0.05, which shows 5% more; turning the
            // wheel the other way zooms in.
            zoomAt(e.getWheelRotation() / 20.0, e.getPoint());
        }
    }
}
