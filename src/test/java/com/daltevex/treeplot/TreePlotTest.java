/*
 * Tests a Swing tree plot, which draws the nodes of a table's hierarchy at the values of two
 * chosen fields. Each test builds the same five-row table with typed columns and wraps it in a
 * TreePlot whose view reports the pointer from the test's `pointer` field. It then lays the plot
 * out at 400 by 300 pixels. The tests drive the view with mouse, wheel and key events they create
 * themselves. They check the selection, current root, axis ranges and painted pixels. The
 * `plotted`, `node` and `center` helpers read screen shapes and bounds from the view, so they see
 * the plot as last laid out.
 */
package com.daltevex.treeplot;

import com.daltevex.filter.SimpleFilter;
import com.daltevex.hierarchy.Condition;
import com.daltevex.treemap.TreeMapField;
import com.daltevex.treemap.TreeMapToolTip;

import org.junit.jupiter.api.Test;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TreePlotTest {
    /**
     * Its action does nothing; it sits in row a's Link cell so the popup test can check that the
     * menu item carries this very instance.
     */
    static final Action OPEN = new AbstractAction("Open") {
        public void actionPerformed(ActionEvent e) {
        }
    };
    /**
     * The type of each column, in column order, as getColumnClass reports it. Only the Double and
     * Date columns (X, Y, Size, When) are offered as axes. Any is declared Object, so it is left
     * out even though it holds doubles.
     */
    static final Class<?>[] CLASSES = {String.class, String.class, Double.class, Double.class, Double.class, Date.class, Action.class, Object.class};

    /**
     * Where the pointer is, for the drill-down action; a headless toolkit cannot tell it.
     */
    Point pointer;

    /**
     * Five rows in three groups: A holds a and b, B holds c and d, and C holds only e. The When
     * dates rise by 100000000000 ms per row, from 1000000000000 to 1400000000000.
     */
    static DefaultTableModel table() {
        final DefaultTableModel table = new DefaultTableModel(new Object[]{"Group", "Name", "X", "Y", "Size", "When", "Link", "Any"}, 0) {
            @Override
            public Class<?> getColumnClass(int column) {
                return CLASSES[column];
            }
        };
        // Only row a has an action in the Link column; the null cells of the other rows give no
        // popup entry.
        table.addRow(new Object[]{"A", "a", 1.0, 10.0, 4.0, new Date(1000000000000L), OPEN, 1.0});
        table.addRow(new Object[]{"A", "b", 2.0, 20.0, 1.0, new Date(1100000000000L), null, 2.0});
        table.addRow(new Object[]{"B", "c", 3.0, 5.0, 9.0, new Date(1200000000000L), null, 3.0});
        table.addRow(new Object[]{"B", "d", 4.0, 15.0, 1.0, new Date(1300000000000L), null, 4.0});
        table.addRow(new Object[]{"C", "e", 8.0, 2.0, 1.0, new Date(1400000000000L), null, 5.0});
        return table;
    }

    /**
     * The view is replaced by one whose getMousePosition answers `pointer`, which is null until a
     * test sets it. Key and double-click drill-downs can therefore be aimed at a node.
     */
    TreePlot plot() throws Exception {
        final TreePlot plot = new TreePlot(table()) {
            @Override
            protected TreePlotView createTreePlotView() {
                return new TreePlotView() {
                    @Override
                    public Point getMousePosition() {
                        return pointer;
                    }
                };
            }
        };
        plot.setSize(400, 300);
        // doLayout gives the view its bounds. The empty task below runs only after the events
        // already queued on the event thread, so the resize has reached the axes when it returns.
        plot.doLayout();
        // The view hands its new size to the axes when the resize event is dispatched.
        SwingUtilities.invokeAndWait(() -> {
        });
        return plot;
    }

    /**
     * A component of zero width or height would make BufferedImage throw. TYPE_INT_RGB has no
     * alpha channel, so getRGB compares plain colours.
     */
    static BufferedImage paint(Component component) {
        final BufferedImage image = new BufferedImage(component.getWidth(), component.getHeight(), BufferedImage.TYPE_INT_RGB);
        final Graphics2D g = image.createGraphics();
        // paint rather than paintComponent, so painting the plot also paints the view and any
        // border it holds.
        component.paint(g);
        g.dispose();
        return image;
    }

    /**
     * Walks every node depth first from the model's root and keeps those that currently have a
     * screen shape. Its size is the number of nodes drawn at the present level.
     */
    static List<Object> plotted(TreePlotView view) {
        final List<Object> nodes = new ArrayList<Object>();
        for (Object node : view.getModel().depthFirstIterator(view.getModel().getRoot())) {
            if (view.getScreenShape(node) != null) {
                nodes.add(node);
            }
        }
        return nodes;
    }

    static Point center(TreePlotView view, Object node) {
        final Rectangle bounds = view.getScreenBounds(node);
        return new Point((int) bounds.getCenterX(), (int) bounds.getCenterY());
    }

    /**
     * Leaves are matched on their Name field and other nodes on their Group field, so "a" finds a
     * row and "A" finds a group. The first match in depth-first order wins, and there is null when
     * nothing matches.
     */
    static Object node(TreePlotView view, String name) {
        for (Object node : view.getModel().depthFirstIterator(view.getModel().getRoot())) {
            if (name.equals(view.getModel().getStringValue(node, view.getModel().getTreeMapField(view.getModel().isLeaf(node) ? "Name" : "Group")))) {
                return node;
            }
        }
        return null;
    }

    static void mouse(JComponent view, int id, Point p, int modifiers, int clickCount) {
        // dispatchEvent delivers the event to the view's listeners at once. The event always uses
        // button 1 and is never a popup trigger.
        view.dispatchEvent(new MouseEvent(view, id, System.currentTimeMillis(), modifiers, p.x, p.y, clickCount, false, MouseEvent.BUTTON1));
    }

    static void click(JComponent view, Point p, int modifiers, int clickCount) {
        // The press carries BUTTON1_DOWN_MASK and the release does not, as with a real button; a
        // clickCount of 2 on both makes a double click.
        mouse(view, MouseEvent.MOUSE_PRESSED, p, modifiers | InputEvent.BUTTON1_DOWN_MASK, clickCount);
        mouse(view, MouseEvent.MOUSE_RELEASED, p, modifiers, clickCount);
    }

    /**
     * Calls the key listeners directly, so the view does not need the keyboard focus. Pressing and
     * releasing a key are separate calls, and a test brackets mouse events between them to hold a
     * key down.
     */
    static void key(JComponent view, int id, int keyCode) {
        final KeyEvent event = new KeyEvent(view, id, System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED);
        for (KeyListener listener : view.getKeyListeners()) {
            if (id == KeyEvent.KEY_PRESSED) {
                listener.keyPressed(event);
            } else {
                listener.keyReleased(event);
            }
        }
    }

    /**
     * Types a key bound to an action while the view has the focus.
     */
    static void binding(JComponent view, int keyCode) {
        final KeyStroke stroke = KeyStroke.getKeyStroke(keyCode, 0);
        // Looks up the action bound to the key in the WHEN_ANCESTOR_OF_FOCUSED_COMPONENT input
        // map. With no binding the action is null, and notifyAction then does nothing.
        final Action action = view.getActionMap().get(view.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(stroke));
        SwingUtilities.notifyAction(action, stroke, new KeyEvent(view, KeyEvent.KEY_PRESSED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED), view, 0);
    }

    @Test
    void plotsOneCirclePerGroupOrLeafOnTheChosenFields() throws Exception {
        final TreePlot plot = plot();
        final TreePlotView view = plot.getView();
        final TreePlotModel model = plot.getModel();
        assertSame(model.getTreeMapField("X"), model.getXVariable().getSelected());
        assertSame(model.getTreeMapField("Y"), model.getYVariable().getSelected());

        // Group-by on, no group field: the root's children are the rows.
        assertEquals(5, plotted(view).size());
        // Grouping by the Group column gives three group nodes, A, B and C, and only those are
        // drawn at the root's level.
        model.getSettings().setGroupByByNames("Group");
        final List<Object> groups = plotted(view);
        assertEquals(3, groups.size());
        final BufferedImage image = paint(plot);
        for (Object group : groups) {
            final Point c = center(view, group);
            // A pixel at each group's centre that differs from the background shows that something
            // was drawn there.
            assertNotEquals(model.getSettings().getBackground().getRGB(), image.getRGB(c.x, c.y));
        }
        // Turning group-by off brings back the five rows even though the group field is still set.
        model.getSettings().setGroupBy(false);
        assertEquals(5, plotted(view).size());

        // The combo boxes offer the numbers and dates; a date axis spans the dates.
        model.getSettings().setGroupBy(true);
        // Called with no names, this clears the group fields. The X combo then offers X, Y, Size
        // and When; the String, Action and Object columns are left out.
        model.getSettings().setGroupByByNames();
        assertEquals(4, model.getXComboBoxModel().getSize());
        final TreeMapField when = model.getTreeMapField("When");
        // Choosing an item in the combo model also changes the X variable, so the two stay in
        // step.
        model.getXComboBoxModel().setSelectedItem(when);
        assertSame(when, model.getXVariable().getSelected());
        // The date axis reaches strictly beyond both the earliest and the latest When value.
        assertTrue(view.getXRangeModel().getMinimum() < 1000000000000L && view.getXRangeModel().getMaximum() > 1400000000000L);
        assertNotNull(view.getScreenShape(node(view, "a")));
    }

    @Test
    void wheelZoomsAroundThePointerAndKeysSwitchToZoomAndPan() throws Exception {
        final TreePlotView view = plot().getView();
        final Point p = new Point(100, 200);
        // The world x under the pointer, taken before the zoom so the point can be checked to stay
        // put.
        final double x = view.getXCoordinateAxis().screenToWorld(p.x);
        final double extent = view.getXRangeModel().getExtent();
        // A wheel rotation of -1 zooms in, multiplying the x extent by 0.95. The tolerance of
        // extent / 400 is the width of one pixel on the 400-pixel view.
        view.dispatchEvent(new MouseWheelEvent(view, MouseEvent.MOUSE_WHEEL, 0, 0, p.x, p.y, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1));
        assertEquals(extent * 0.95, view.getXRangeModel().getExtent(), 1e-9);
        assertEquals(x, view.getXCoordinateAxis().screenToWorld(p.x), extent / 400);

        // A click while Z is held zooms in by another 0.95 step, leaving 0.9025 of the first
        // extent.
        key(view, KeyEvent.KEY_PRESSED, KeyEvent.VK_Z);
        click(view, p, 0, 1);
        key(view, KeyEvent.KEY_RELEASED, KeyEvent.VK_Z);
        assertEquals(extent * 0.95 * 0.95, view.getXRangeModel().getExtent(), 1e-9);

        final double start = view.getXRangeModel().getStart();
        key(view, KeyEvent.KEY_PRESSED, KeyEvent.VK_SPACE);
        // While space is held, a drag pans. Moving 10 pixels right shifts the start left by 10
        // pixels' worth of world width: with an extent E that is 10·E/400, or E/40.
        mouse(view, MouseEvent.MOUSE_PRESSED, p, InputEvent.BUTTON1_DOWN_MASK, 1);
        mouse(view, MouseEvent.MOUSE_DRAGGED, new Point(p.x + 10, p.y), InputEvent.BUTTON1_DOWN_MASK, 1);
        key(view, KeyEvent.KEY_RELEASED, KeyEvent.VK_SPACE);
        assertEquals(start - 10 * view.getXRangeModel().getExtent() / 400, view.getXRangeModel().getStart(), 1e-9);
    }

    @Test
    void clicksAndTheRubberBandSelect() throws Exception {
        final TreePlot plot = plot();
        final TreePlotView view = plot.getView();
        final TreePlotModel model = plot.getModel();
        model.getSettings().setGroupByByNames("Group");
        final Object a = node(view, "A");
        final Object b = node(view, "B");

        // A plain click selects A and a Ctrl-click adds B, giving 2. A plain click on B replaces
        // the selection with B alone, and a click at (1, 1), away from every group, clears it.
        click(view, center(view, a), 0, 1);
        click(view, center(view, b), InputEvent.CTRL_DOWN_MASK, 1);
        assertEquals(2, model.getSelection().getSelectedCount());
        click(view, center(view, b), 0, 1);
        assertEquals(1, model.getSelection().getSelectedCount());
        click(view, new Point(1, 1), 0, 1);
        assertEquals(0, model.getSelection().getSelectedCount());

        // Alt-drag over the whole plot selects the plotted groups.
        mouse(view, MouseEvent.MOUSE_PRESSED, new Point(1, 1), InputEvent.BUTTON1_DOWN_MASK | InputEvent.ALT_DOWN_MASK, 1);
        // The drag spans the whole 400 by 300 view. The selection is already updated while the
        // button is down, before any release.
        mouse(view, MouseEvent.MOUSE_DRAGGED, new Point(399, 299), InputEvent.BUTTON1_DOWN_MASK | InputEvent.ALT_DOWN_MASK, 1);
        assertNotNull(view.getRubberbandScreen());
        assertEquals(3, model.getSelection().getSelectedCount());
        // Releasing ends the rubber band, so the view no longer reports it.
        mouse(view, MouseEvent.MOUSE_RELEASED, new Point(399, 299), InputEvent.ALT_DOWN_MASK, 1);
        assertNull(view.getRubberbandScreen());
    }

    @Test
    void hoverPaintsTheToolTip() throws Exception {
        final TreePlot plot = plot();
        final TreePlotView view = plot.getView();
        final Object a = node(view, "a");
        final BufferedImage before = paint(plot);
        // A MOUSE_MOVED event over leaf a, with clickCount 0, makes a the tool tip's node.
        mouse(view, MouseEvent.MOUSE_MOVED, center(view, a), 0, 0);
        final TreeMapToolTip toolTip = view.getToolTip();
        assertSame(a, toolTip.getNode());
        final Point location = toolTip.getPreferredLocation();
        final BufferedImage after = paint(plot);
        // The centre of the tool tip's preferred rectangle changes colour in the plot's own image.
        // So the tool tip is painted as part of the plot, not in a separate window.
        final int x = location.x + toolTip.getPreferredSize().width / 2;
        final int y = location.y + toolTip.getPreferredSize().height / 2;
        assertNotEquals(before.getRGB(x, y), after.getRGB(x, y));
    }

    @Test
    void doubleClickAndArrowKeysDrillDownAndUp() throws Exception {
        final TreePlot plot = plot();
        final TreePlotView view = plot.getView();
        final TreePlotModel model = plot.getModel();
        model.getSettings().setGroupByByNames("Group");
        final Object root = model.getCurrentRoot();
        final Object b = node(view, "B");

        // `pointer` is set to the same point as the click, so the view's getMousePosition agrees
        // with the event's position.
        pointer = center(view, b);
        // A double click on group B makes B the current root.
        click(view, pointer, 0, 2);
        assertSame(b, model.getCurrentRoot());
        // The axes now span the group's rows, x from 3 to 4.
        assertEquals(3 - 0.05, view.getXRangeModel().getMinimum(), 1e-9);
        // Only c and d, the two rows of B, are drawn under the new root.
        assertEquals(2, plotted(view).size());

        // The Up binding goes back to the root that was current before the drill-down.
        binding(view, KeyEvent.VK_UP);
        assertSame(root, model.getCurrentRoot());
        // A key event carries no position, so the Down binding finds its target through
        // getMousePosition. The test therefore aims `pointer` at group A before using it.
        pointer = center(view, node(view, "A"));
        binding(view, KeyEvent.VK_DOWN);
        assertSame(node(view, "A"), model.getCurrentRoot());
    }

    @Test
    void popupMenuListsTheActionCellsOfTheNode() throws Exception {
        final TreePlot plot = plot();
        final TreePlotView view = plot.getView();
        // Column 6 is Link. Row a's action cell yields a JMenuItem built on OPEN, and row b's null
        // cell yields no entry at all.
        final Component entry = plot.getController().createPopupMenuEntry(node(view, "a"), 6);
        assertSame(OPEN, ((JMenuItem) entry).getAction());
        assertNull(plot.getController().createPopupMenuEntry(node(view, "b"), 6));
    }

    @Test
    void settingsRepaintThePlot() throws Exception {
        final TreePlot plot = plot();
        final TreePlotView view = plot.getView();
        final TreePlotSettings settings = plot.getModel().getSettings();
        final Object c = node(view, "c");
        final Point center = center(view, c);
        paint(plot);

        settings.setBackground(Color.BLUE);
        settings.setGridColor(Color.RED);
        settings.setGridThickness(5.0);
        BufferedImage image = paint(plot);
        // A pixel near the corner shows the new background.
        assertEquals(Color.BLUE.getRGB(), image.getRGB(1, 1));
        boolean red = false;
        // Any red pixel on row 1 shows that a grid line, 5 pixels thick, crosses the top of the
        // plot.
        for (int x = 0; x < 400; x++) {
            red |= image.getRGB(x, 1) == Color.RED.getRGB();
        }
        assertTrue(red);

        final int color = image.getRGB(center.x, center.y);
        settings.setColorByName("X");
        // Colouring by X changes the fill at c's centre.
        assertNotEquals(color, paint(plot).getRGB(center.x, center.y));

        final int width = view.getScreenBounds(c).width;
        // Row c has Size 9, the largest in the table. Once sizes follow that column, c's bounds,
        // read after a fresh paint, are wider than before.
        settings.setSizeByName("Size");
        paint(plot);
        assertTrue(view.getScreenBounds(c).width > width);
    }

    @Test
    void aFilteredNodeLeavesThePaintedPlot() throws Exception {
        final TreePlot plot = plot();
        final Object c = node(plot.getView(), "c");
        final Point center = center(plot.getView(), c);
        final int color = paint(plot).getRGB(center.x, center.y);
        ((SimpleFilter<Object>) plot.getModel().getFilter()).setCondition(new Condition<Object>() {
            public boolean accept(Object o) {
                return o != c;
            }
        });
        // Once c is filtered out, its centre is painted differently.
        assertNotEquals(color, paint(plot).getRGB(center.x, center.y));
    }

    @Test
    void aYFieldOfNoNumberOrDateTypeIsNotPlotted() throws Exception {
        final TreePlot plot = plot();
        // Any holds doubles but is declared Object, and with it as Y no node is drawn.
        plot.getModel().getYVariable().setSelected(plot.getModel().getTreeMapField("Any"));
        assertEquals(0, plotted(plot.getView()).size());
    }

    @Test
    void anXOrYFieldWithoutNumbersTakesTheCirclesAway() throws Exception {
        final TreePlot plot = plot();
        assertEquals(5, plotted(plot.getView()).size());
        // Name holds strings, so with it on either axis no node is drawn. Restoring X brings all
        // five rows back.
        plot.getModel().getXVariable().setSelected(plot.getModel().getTreeMapField("Name"));
        assertEquals(0, plotted(plot.getView()).size());
        plot.getModel().getXVariable().setSelected(plot.getModel().getTreeMapField("X"));
        assertEquals(5, plotted(plot.getView()).size());
        plot.getModel().getYVariable().setSelected(plot.getModel().getTreeMapField("Name"));
        assertEquals(0, plotted(plot.getView()).size());
    }

    @Test
    void groupByOffPlotsTheRowsInsteadOfTheGroups() throws Exception {
        final TreePlot plot = plot();
        // One row a group: the groups span the same ranges as the rows.
        plot.getModel().getSettings().setGroupByByNames("Name");
        // Every name is unique, so each group holds one row and five nodes are drawn with group-by
        // on or off.
        assertEquals(5, plotted(plot.getView()).size());
        plot.getModel().getSettings().setGroupBy(false);
        assertEquals(5, plotted(plot.getView()).size());
    }

    @Test
    void theViewPaintsTheSameWhereverItStands() throws Exception {
        final TreePlot plot = plot();
        // The 10-pixel empty border on each side shrinks the view and moves it to (10, 10) within
        // the plot.
        plot.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        plot.doLayout();
        // The view hands its smaller size to the axes before either paint.
        SwingUtilities.invokeAndWait(() -> {
        });
        final TreePlotView view = plot.getView();
        // A thin grid keeps the lines narrow, so the pixel-by-pixel comparison below is sensitive
        // to any shift.
        view.getModel().getSettings().setGridThickness(1.0);
        final BufferedImage withinTheBorder = paint(view);
        view.setLocation(0, 0);
        // After moving to the origin the view is flagged dirty before painting again. Row 150 must
        // then match the earlier image pixel for pixel across the whole width.
        view.setDirty(true);
        final BufferedImage atOrigin = paint(view);
        for (int x = 0; x < view.getWidth(); x++) {
            assertEquals(atOrigin.getRGB(x, 150), withinTheBorder.getRGB(x, 150));
        }
    }
}
