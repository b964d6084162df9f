/*
 * Turns mouse, wheel and key input on a TreePlotView into changes of its model's probing and
 * selection, zooming and panning of its x and y range models, and drill-down or drill-up actions.
 * setView moves one key listener and one shared mouse handler from the old view to the new one,
 * registers the view's drill actions as shortcuts and builds a fresh popup menu. The popup gets
 * per-node entries when it opens and loses them when it closes. Holding S, Z/Shift or P/Space
 * switches the mode only while held. Click, drag and wheel zooms all go through zoomAt and
 * ZoomRange, while panning shifts and clamps the ranges itself.
 */
package com.daltevex.treeplot;

import com.daltevex.helper.SwingHelper;
import com.daltevex.interval.MutableBoundedInterval;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Basic implementation of a <code>Controller</code> for the <code>TreePlotView</code>.
 *
 */
public class TreePlotController<N> {

    /**
     * The view whose listeners and actions are installed; it may be null, and every handler below
     * dereferences it without checking.
     */
    private TreePlotView<N> view;
    /**
     * Rebuilt on each setView with a non-null view and left as it was when the view is set to
     * null; the mouse handler shows it only when it is non-null.
     */
    private JPopupMenu popupMenu;

    //
    // Interaction mode
    //

    public enum Mode {
        Selection,
        Zooming,
        Panning,
        Drilling
    }
    /**
     * Read by the mouse handler to choose what a press or drag does; in this class only the key
     * listener changes it.
     */
    private Mode mode = Mode.Selection;
    /**
     * When true, popup-trigger presses select the node under the cursor and the popup builds
     * entries for the first selected node instead of for the node under the cursor.
     */
    private boolean useSelection = false;


    /**
     * Instance field initializers such as mouseHandler and keyListener run before this body, so
     * setView already has non-null listeners to add.
     */
    public TreePlotController(TreePlotView<N> view) {
        setView(view);
    }

    //
    // Handlers
    //

    private final MouseHandler mouseHandler = new MouseHandler();

    /**
     * Holding a key switches the mode temporarily. previousMode is only taken while it is null, so
     * chained keys still return to the first mode: from Selection, press Space (Panning), then Z
     * (Zooming), then release either key and the mode is Selection again.
     */
    private final KeyListener keyListener =  new KeyAdapter() {

        Mode previousMode;

        @Override
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_S) {
                if (previousMode == null) {
                    previousMode = mode;
                }
                mode = Mode.Selection;
            }
            // Shift is treated like Z, so holding Shift while using the mouse zooms instead of
            // selecting.
            if (e.getKeyCode() == KeyEvent.VK_Z || e.getKeyCode() == KeyEvent.VK_SHIFT) {
                if (previousMode == null) {
                    previousMode = mode;
                }
                mode = Mode.Zooming;
            }
            if (e.getKeyCode() == KeyEvent.VK_P || e.getKeyCode() == KeyEvent.VK_SPACE) {
                if (previousMode == null) {
                    previousMode = mode;
                }
                mode = Mode.Panning;
            }
        }

        @Override
        public void keyReleased(KeyEvent e) {
            // Any key release restores the saved mode, not only the release of the key that
            // changed it.
            if (previousMode != null) {
                mode = previousMode;
                previousMode = null;
            }
        }

    };

    //
    // Zoom support
    //

    private void zoomAt(double step, Double pointX, Double pointY) {
        // step is the fractional change of each axis' extent: -0.05 makes it 5% smaller (zoom in)
        // and 0.05 makes it 5% larger (zoom out). pointX and pointY are world coordinates to zoom
        // around, and null anchors that axis at its range start.
        final MutableBoundedInterval rangeX = view.getXRangeModel();
        final MutableBoundedInterval rangeY = view.getYRangeModel();
        final double minX, maxX;
        {
            final ZoomRange zoomRange = new ZoomRange(step, pointX, rangeX).computeRange();
            minX = zoomRange.getMin();
            maxX = zoomRange.getMax();
        }
        final double minY, maxY;
        {
            final ZoomRange zoomRange = new ZoomRange(step, pointY, rangeY).computeRange();
            minY = zoomRange.getMin();
            maxY = zoomRange.getMax();
        }
        // Both axes are applied together or not at all; a collapsed or NaN range, for example from
        // a step of -1 giving zero extent, leaves the view unchanged.
        if (minX < maxX && minY < maxY) {
            view.zoom(minX, maxX, minY, maxY);
        }
    }

    //
    // View
    //

    public void setView(TreePlotView<N> view) {
        // Setting the same view again is a no-op, so listeners are never added twice to one view.
        if (this.view != view) {
            if (this.view != null) {
                {
                    this.view.removeKeyListener(keyListener);
                    // The accelerators are read back from the old view's own action map so that
                    // exactly the keystrokes registered below are removed.
                    final Action drillDownAction = this.view.getActionMap().get("drillDown");
                    final Action drillUpAction = this.view.getActionMap().get("drillUp");
                    if (drillDownAction != null) {
                        this.view.unregisterKeyboardAction((KeyStroke) drillDownAction.getValue(Action.ACCELERATOR_KEY));
                    }
                    if (drillUpAction != null) {
                        this.view.unregisterKeyboardAction((KeyStroke) drillUpAction.getValue(Action.ACCELERATOR_KEY));
                    }
                }
                this.view.removeMouseListener(mouseHandler);
                this.view.removeMouseMotionListener(mouseHandler);
                this.view.removeMouseWheelListener(mouseHandler);
            }
            this.view = view;
            if (this.view != null) {
                // Keyboard
                {
                    // The view must be focusable for the key listener to get events; mouseEntered
                    // also requests focus.
                    view.setFocusable(true);
                    view.addKeyListener(keyListener);
                }
                // Mouse
                {
                    view.addMouseListener(mouseHandler);
                    view.addMouseMotionListener(mouseHandler);
                    view.addMouseWheelListener(mouseHandler);
                }
                // Popupmenu
                {
                    // A new menu per view, so the menu shown always belongs to the current view's
                    // actions.
                    popupMenu = new JPopupMenu();
                    popupMenu.addPopupMenuListener(new PopupMenuListener() {
                        // Components added for the current opening only, kept so they can be
                        // removed again when the menu closes while the drill items stay.
                        private final List<Component> entries = new ArrayList<Component>();

                        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                            final N node;
                            if (useSelection) {
                                if (view.getModel().getSelection() != null && view.getModel().getSelection().isActive()) {
                                    //noinspection unchecked
                                    node = (N) view.getModel().getSelection().getSelectedSet().toArray()[0];
                                } else {
                                    node = null;
                                }
                            } else {
                                Point point = null;
                                try {
                                    // getMousePosition returns null when the pointer is outside
                                    // the view, and may throw in a headless environment; both
                                    // cases leave node null and add no entries.
                                    point = view.getMousePosition();
                                } catch (HeadlessException ex) {
                                    // Ignore
                                }
                                if (point != null) {
                                    node = view.getNode(point);
                                } else {
                                    node = null;
                                }
                            }
                            if (node != null) {
                                // Tries one entry per model column; createPopupMenuEntry returns
                                // null for columns it does not turn into menu items.
                                for (int i = 0; i < view.getModel().getColumnCount(); i++) {
                                    Component component = null;
                                    try {
                                        component = createPopupMenuEntry(node, i);
                                    } catch (URISyntaxException ex) {
                                        ex.printStackTrace();
                                    }
                                    if (component != null) {
                                        entries.add(component);
                                    }
                                }
                            }
                            for (Component component : entries) {
                                // Each entry is inserted at index 0, so the last column's entry
                                // ends up at the top and all of them sit above the drill items.
                                popupMenu.insert(component, 0);
                            }
                        }

                        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                            // Removing the entries and clearing the list makes the next opening
                            // start from only the drill items.
                            for (Component component : entries) {
                                popupMenu.remove(component);
                            }
                            entries.clear();
                        }

                        public void popupMenuCanceled(PopupMenuEvent e) {
                            // Ignore
                        }
                    });
                    // Drill actions are looked up in the view's action map under "drillDown" and
                    // "drillUp". Their ACCELERATOR_KEY keystrokes are registered to work while
                    // focus is in the view or a descendant, and the same actions are also popup
                    // items.
                    final Action drillDownAction = view.getActionMap().get("drillDown");
                    final Action drillUpAction = view.getActionMap().get("drillUp");
                    if (drillDownAction != null) {
                        view.registerKeyboardAction(drillDownAction, (KeyStroke) drillDownAction.getValue(Action.ACCELERATOR_KEY), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
                        popupMenu.add(drillDownAction);
                    }
                    if (drillUpAction != null) {
                        view.registerKeyboardAction(drillUpAction, (KeyStroke) drillUpAction.getValue(Action.ACCELERATOR_KEY), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
                        popupMenu.add(drillUpAction);
                    }
                }
            }
        }
    }

    /**
     * One instance serves as mouse, motion and wheel listener. lastPoint is the previous press or
     * drag position, pendingNode an already-selected node that becomes the only selection on
     * release unless a drag intervenes, zoomAnchor the press point of a Zooming-mode click,
     * dragOrigin the anchor of middle-drag zooming and pressPoint the rubberband's start corner.
     */
    private class MouseHandler implements MouseListener, MouseMotionListener, MouseWheelListener {
        private Point lastPoint;
        private N pendingNode = null;
        private Point zoomAnchor = null;
        private Point dragOrigin = null;
        private Point pressPoint = null;

        // MouseListener interface
        public void mouseClicked(MouseEvent e){}

        /**
         * Focus is requested so the mode keys reach the key listener without a click; probing
         * follows the node under the cursor, which may be null.
         */
        public void mouseEntered(MouseEvent e) {
            view.requestFocusInWindow();
            view.getModel().getProbing().setSelected(view.getNode(e.getPoint()));
        }

        public void mouseExited(MouseEvent e) {
            view.getModel().getProbing().clearSelection();
        }

        /**
         * Checked in order: popup trigger first (it is tested on both press and release because
         * platforms fire it on one or the other), then a left double click, then the current mode.
         */
        public void mousePressed(MouseEvent e) {
            pressPoint = e.getPoint();
            // Popup menu
            if (e.isPopupTrigger()) {
                if (useSelection) {
                    final N node = view.getNode(e.getPoint());
                    view.getModel().getSelection().setSelected(node);
                }
                if (popupMenu != null) {
                    popupMenu.show(view, e.getX(), e.getY());
                }
            } else
                // Mouse clicked
                if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() > 1) {
                    // A double click drills down when it lands on a node and up when it lands on
                    // empty space; every mode ends in the default branch, so the mode does not
                    // matter here.
                    final Object node = view.getNode(e.getPoint());
                    if (node != null) {
                        switch (mode) {
                            case Selection:
                            case Drilling:
                            default:
                                final Action drillDownAction = view.getActionMap().get("drillDown");
                                if (drillDownAction != null) {
                                    // The action is called directly with this handler as source,
                                    // so it runs even if its accelerator was never registered.
                                    drillDownAction.actionPerformed(new ActionEvent(this, 0, null));
                                }
                        }
                    } else {
                        switch (mode) {
                            case Selection:
                            case Drilling:
                            default:
                                final Action drillUpAction = view.getActionMap().get("drillUp");
                                if (drillUpAction != null) {
                                    drillUpAction.actionPerformed(new ActionEvent(this, 0, null));
                                }
                        }
                    }
                } else {
                    // Mouse button pressed
                    switch (mode) {
                        case Selection:
                            if (SwingUtilities.isLeftMouseButton(e)) {
                                final N node = view.getNode(e.getPoint());
                                pendingNode = null;
                                final boolean selected = view.getModel().getSelection().isSelected(node);
                                // Without a multiple-selection key, pressing an unselected node
                                // clears the selection first and then selects only that node; with
                                // the key held the node's state is toggled instead.
                                if (!selected && !SwingHelper.isMultipleSelectionKey(e)) {
                                    view.getModel().getSelection().clearSelection();
                                }
                                if (SwingHelper.isMultipleSelectionKey(e)) {
                                    view.getModel().getSelection().setSelected(node, !selected);
                                } else {
                                    if (selected) {
                                        // Pressing an already-selected node keeps the current
                                        // selection for now, so a multi-selection survives until
                                        // release decides.
                                        pendingNode = node;
                                    } else {
                                        view.getModel().getSelection().setSelected(node, true);
                                    }
                                }
                            }
                            break;
                        case Zooming:
                            // Zooming mode only records where the click started; the zoom itself
                            // happens in mouseReleased.
                            zoomAnchor = pressPoint;
                            break;
                    }
                }
            // Set on every press, including popup triggers, so a following drag measures from
            // here.
            dragOrigin = pressPoint;
            lastPoint = pressPoint;
        }

        public void mouseReleased(MouseEvent e) {
            if (e.isPopupTrigger()) {
                if (useSelection) {
                    final N node = view.getNode(e.getPoint());
                    view.getModel().getSelection().setSelected(node);
                }
                if (popupMenu != null) {
                    popupMenu.show(view, e.getX(), e.getY());
                }
            } else {
                // A click on an already-selected node with no drag in between reduces the
                // selection to that node now; drags set pendingNode to null, which cancels this.
                if (pendingNode != null && SwingUtilities.isLeftMouseButton(e)) {
                    view.getModel().getSelection().clearSelection();
                    view.getModel().getSelection().setSelected(pendingNode, true);
                    pendingNode = null;
                }
                if (zoomAnchor != null) {
                    // Left release zooms in 5% around the press point and any other button zooms
                    // out 5%; on an extent of 100 that gives 95 or 105.
                    if (SwingUtilities.isLeftMouseButton(e)) {
                        zoomAt(-0.05, view.getXCoordinateAxis().screenToWorld(zoomAnchor.x), view.getYCoordinateAxis().screenToWorld(zoomAnchor.y));
                    } else {
                        zoomAt(0.05, view.getXCoordinateAxis().screenToWorld(zoomAnchor.x), view.getYCoordinateAxis().screenToWorld(zoomAnchor.y));
                    }
                    zoomAnchor = null;
                }
                // Ends any rubberband from an Alt-drag on every non-popup release.
                view.stopRubberband();
            }
            // With lastPoint cleared, a drag that did not begin with a press in this view does
            // nothing but probing.
            lastPoint = null;
        }

        // MouseMotionListener interface
        public void mouseMoved(MouseEvent e) {
            view.getModel().getProbing().setSelected(view.getNode(e.getPoint()));
        }

        public void mouseDragged(MouseEvent e) {
            view.getModel().getProbing().setSelected(view.getNode(e.getPoint()));
            if (lastPoint != null) {

                switch (mode) {
                    case Selection:
                        if (SwingUtilities.isLeftMouseButton(e)) {
                            // Alt-drag draws a rubberband from the press point to the cursor. The
                            // nodes inside it replace the selection, or are added to it when Ctrl
                            // is held.
                            if (e.isAltDown()) {
                                // Draw rubberband
                                {
                                    if (view.getRubberband() == null) {
                                        view.startRubberband(pressPoint.x, pressPoint.y);
                                    }
                                    view.stretchRubberband(e.getPoint().x, e.getPoint().y);
                                }
                                // Find points in rubberband
                                final Rectangle rubberbandScreen = view.getRubberbandScreen();
                                if (rubberbandScreen != null) {
                                    final List<N> selectedElements = getView().getNodes(rubberbandScreen);
                                    // Selection
                                    {
                                        if (e.isControlDown()) {
                                            view.getModel().getSelection().setSelected(selectedElements, true);
                                        } else {
                                            view.getModel().getSelection().setSelectedElements(selectedElements);
                                        }
                                        pendingNode = null;
                                    }
                                }
                            } else {
                                // A plain drag moves a single selection to the node under the
                                // cursor. With the multiple-selection key it only adds nodes,
                                // unlike the toggle on press, so passing a node twice does not
                                // deselect it.
                                final N node = view.getNode(e.getPoint());
                                pendingNode = null;
                                final boolean selected = view.getModel().getSelection().isSelected(node);
                                if (!selected && !SwingHelper.isMultipleSelectionKey(e)) {
                                    view.getModel().getSelection().clearSelection();
                                }
                                if (SwingHelper.isMultipleSelectionKey(e)) {
                                    view.getModel().getSelection().setSelected(node, true);
                                } else {
                                    if (selected) {
                                        pendingNode = node;
                                    } else {
                                        view.getModel().getSelection().setSelected(node, true);
                                    }
                                }
                            }
                        }
                        break;
                    case Zooming:
                        // Zoom
                        if (SwingUtilities.isMiddleMouseButton(e)) {
                            // Middle-drag zooms by the vertical pixel change divided by 100 around
                            // the press point. Moving down 10 px gives a step of 0.1, an extent
                            // 10% larger (zoom out); moving up zooms in. zoomAnchor is cleared so
                            // the release does not add a second zoom.
                            zoomAt((e.getPoint().getY() - lastPoint.getY()) / 100,
                                    view.getXCoordinateAxis().screenToWorld(dragOrigin.x), view.getYCoordinateAxis().screenToWorld(dragOrigin.y));
                            zoomAnchor = null;
                        }
                        break;
                    case Panning:
                        // Pan
                        if (SwingUtilities.isLeftMouseButton(e)) {
                            // dx is the world distance from the current pointer to the previous
                            // one, so the content follows the pointer. X starts from the axis'
                            // world bounds while y starts from the range model's start and extent.
                            double dx = view.getXCoordinateAxis().screenToWorld(lastPoint.x) - view.getXCoordinateAxis().screenToWorld(e.getPoint().x);
                            double xMin = view.getXCoordinateAxis().getWorldMin() + dx;
                            double xMax = view.getXCoordinateAxis().getWorldMax() + dx;

                            final MutableBoundedInterval yRange = view.getYRangeModel();
                            double dy = view.getYCoordinateAxis().screenToWorld(lastPoint.y) - view.getYCoordinateAxis().screenToWorld(e.getPoint().y);
                            double yMin = yRange.getStart() + dy;
                            double yMax = yMin + yRange.getExtent();

                            // X Limits
                            {
                                // Left limit
                                if (xMin < view.getXRangeModel().getMinimum()) {
                                    xMax += view.getXRangeModel().getMinimum() - xMin;
                                    xMin = view.getXRangeModel().getMinimum();
                                }
                                // Right limit
                                if (xMax > view.getXRangeModel().getMaximum()) {
                                    xMin -= xMax - view.getXRangeModel().getMaximum();
                                    xMax = view.getXRangeModel().getMaximum();
                                }
                                xMin = Math.max(view.getXRangeModel().getMinimum(), xMin);
                                xMax = Math.min(view.getXRangeModel().getMaximum(), xMax);
                            }

                            // Y Limits
                            {
                                // Lower limit
                                if (yMin < view.getYRangeModel().getMinimum()) {
                                    yMax += view.getYRangeModel().getMinimum() - yMin;
                                    yMin = view.getYRangeModel().getMinimum();
                                }
                                // Upper limit
                                if (yMax > view.getYRangeModel().getMaximum()) {
                                    yMin -= yMax - view.getYRangeModel().getMaximum();
                                    yMax = view.getYRangeModel().getMaximum();
                                }
                                yMin = Math.max(view.getYRangeModel().getMinimum(), yMin);
                                yMax = Math.min(view.getYRangeModel().getMaximum(), yMax);
                            }
                            // An empty or inverted window is never passed to the view.
                            if (xMin < xMax && yMin < yMax) {
                                view.zoom(xMin, xMax, yMin, yMax);
                            }
                        }
                        break;
                    case Drilling:
                        break;
                }

            }
            // Updated after every drag, so each pan and middle-drag zoom uses only the movement
            // since the last event.
            this.lastPoint = e.getPoint();
        }

        public void mouseWheelMoved(MouseWheelEvent e) {
            final Point point = e.getPoint();
            // Zooms in every mode around the cursor's world position: one notch of rotation 1
            // gives a step of 0.05 (5% zoom out) and -1 gives -0.05 (zoom in).
            zoomAt(e.getWheelRotation() / 20.0, view.getXCoordinateAxis().screenToWorld(point.x), view.getYCoordinateAxis().screenToWorld(point.y));
        }

    }

    public TreePlotView<N> getView() {
        return view;
    }

    /**
     * Chooses the entry by column class: a URL or File value becomes an item named after the
     * column that opens it with java.awt.Desktop's browse, an Action value becomes an item for
     * that action, and anything else, including a null value, gives null. Desktop is reached by
     * reflection; a missing class or unsupported browsing returns null and other reflection
     * failures are printed and also return null.
     */
    protected Component createPopupMenuEntry(N node, final int i) throws URISyntaxException {
        if (URL.class.isAssignableFrom(view.getModel().getColumnClass(i))) {
            final Object value = view.getModel().getValueAt(node, i);
            if (value != null) {
                try {
                    final Class<?> desktopClass = Class.forName("java.awt.Desktop");
                    final Boolean isDesktopSupported = (Boolean) desktopClass.getMethod("isDesktopSupported", (Class[]) null).invoke(null, (Object[]) null);
                    if (!isDesktopSupported) {
                        return null;
                    }
                    final Object desktop = desktopClass.getMethod("getDesktop", (Class[]) null).invoke(null, (Object[]) null);
                    final Class<?> actionClass = Class.forName("java.awt.Desktop$Action");
                    final Method isSupportedMethod = desktopClass.getMethod("isSupported", actionClass);
                    final Object browseAction = actionClass.getField("BROWSE").get(null);
                    final Boolean isSupported = (Boolean) isSupportedMethod.invoke(desktop, browseAction);
                    if (!isSupported) {
                        return null;
                    }
                    final Method browseMethod = desktopClass.getMethod("browse", URI.class);
                    // The URI is built here, so a URL that cannot be converted throws
                    // URISyntaxException to the popup listener, which prints it and skips the
                    // column.
                    final URI uri = ((URL) value).toURI();

                    final Action action = new AbstractAction(view.getModel().getColumnName(i)) {
                        public void actionPerformed(ActionEvent e) {
                            try {
                                browseMethod.invoke(desktop, uri);
                            } catch (IllegalAccessException e1) {
                                e1.printStackTrace();
                            } catch (InvocationTargetException e1) {
                                e1.printStackTrace();
                            }
                        }
                    };
                    return new JMenuItem(action);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    return null;
                }
            }
        } else if (File.class.isAssignableFrom(view.getModel().getColumnClass(i))) {
            final Object value = view.getModel().getValueAt(node, i);
            if (value != null) {
                try {
                    final Class<?> desktopClass = Class.forName("java.awt.Desktop");
                    final Boolean isDesktopSupported = (Boolean) desktopClass.getMethod("isDesktopSupported", (Class[]) null).invoke(null, (Object[]) null);
                    if (!isDesktopSupported) {
                        return null;
                    }
                    final Object desktop = desktopClass.getMethod("getDesktop", (Class[]) null).invoke(null, (Object[]) null);
                    final Class<?> actionClass = Class.forName("java.awt.Desktop$Action");
                    final Method isSupportedMethod = desktopClass.getMethod("isSupported", actionClass);
                    final Object browseAction = actionClass.getField("BROWSE").get(null);
                    final Boolean isSupported = (Boolean) isSupportedMethod.invoke(desktop, browseAction);
                    if (!isSupported) {
                        return null;
                    }
                    final Method browseMethod = desktopClass.getMethod("browse", URI.class);

                    final Action action = new AbstractAction(view.getModel().getColumnName(i)) {
                        public void actionPerformed(ActionEvent e) {
                            try {
                                // A File's URI is built when the item is clicked, so a failure
                                // there is only printed.
                                final Object uri = ((File) value).toURI();
                                browseMethod.invoke(desktop, uri);
                            } catch (InvocationTargetException e1) {
                                e1.printStackTrace();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    };
                    return new JMenuItem(action);
                } catch (ClassNotFoundException e) {
                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (Action.class.isAssignableFrom(view.getModel().getColumnClass(i))) {
            final Object value = view.getModel().getValueAt(node, i);
            if (value != null) {
                // The model's own Action is used directly, so its name and enabled state decide
                // how the item looks.
                return new JMenuItem((Action) value);
            }
        }
        return null;
    }

    /**
     * One-shot calculator for one axis: construct it, call computeRange once, then read min and
     * max.
     */
    private class ZoomRange {
        private double scale;
        private Double center;
        private MutableBoundedInterval interval;
        private double min;
        private double max;

        public ZoomRange(double scale, Double center, MutableBoundedInterval interval) {
            this.scale = scale;
            this.center = center;
            this.interval = interval;
        }

        public double getMin() {
            return min;
        }

        public double getMax() {
            return max;
        }

        public ZoomRange computeRange() {
            double extent = this.interval.getExtent();
            // The new extent is extent × (1 + scale), so a scale of -0.05 turns 100 into 95.
            double newExtent = extent + extent * scale;
            if (center != null) {
                // Zoom centered around mouse cursor
                min = center - newExtent * ((center - this.interval.getStart()) / extent);
                max = center + newExtent * ((interval.getStart() + interval.getExtent() - center) / extent);
            } else {
                // Zoom in north west corner
                min = interval.getStart();
                max = interval.getStart() + newExtent;
            }
            // Left limit
            if (min < interval.getMinimum()) {
                max += interval.getMinimum() - min;
                min = interval.getMinimum();
            }
            // Right limit
            if (max > interval.getMaximum()) {
                min -= max - interval.getMaximum();
                max = interval.getMaximum();
            }
            min = Math.max(interval.getMinimum(), min);
            max = Math.min(interval.getMaximum(), max);
            return this;
        }
    }



}
