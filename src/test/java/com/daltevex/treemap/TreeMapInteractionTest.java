/*
 * Drives a TreeMap with synthetic mouse, wheel and key events and checks the model state and
 * painted pixels they lead to: coloring, probing with a tooltip, selection, wheel zoom, drilling
 * down and up, filtering and search. setUp subclasses TreeMap so that its view reports the pointer
 * field as the mouse position. That lets events dispatched without a screen find the node under
 * the pointer, and the mouse helper keeps the field in step with each event. Each test groups by
 * Region, sizes by Population and colors by Growth with flat rendering, then paints once at 400 by
 * 300 so screen shapes exist before events are sent.
 */
package com.daltevex.treemap;

import com.daltevex.color.BlueColormapModel;
import com.daltevex.colormap.SimpleColorMap;
import com.daltevex.filter.SimpleFilter;
import com.daltevex.hierarchy.Condition;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TreeMapInteractionTest {

    private TreeMap treeMap;
    private TreeMapView view;
    private TreeMapModel model;
    private TreeMapField growth;
    /**
     * The position the view reports as the mouse location; null stands for a pointer outside the
     * view. Only mouse() changes it.
     */
    private Point pointer;

    @BeforeEach
    void setUp() {
        treeMap = new TreeMap(TreeMapTest.table()) {
            @Override
            protected TreeMapView createTreeMapView() {
                // The view's getMousePosition returns the test's pointer, so hover handling sees
                // exactly the position of the last dispatched event.
                return new TreeMapView() {
                    @Override
                    public Point getMousePosition() {
                        return pointer;
                    }
                };
            }
        };
        view = treeMap.getView();
        model = treeMap.getModel();
        model.getSettings().setGroupByByNames("Region");
        model.getSettings().setSizeByName("Population");
        model.getSettings().setColorByName("Growth");
        model.getSettings().setRendering(RenderingFactory.getInstance().get("Flat"));
        growth = model.getTreeMapField("Growth");
        // Painting once lays the map out, so screen shapes and bounds exist before the helpers and
        // handlers query them.
        TreeMapTest.paint(treeMap);
    }

    /**
     * Finds the leaf whose City column (index 1) equals the name, walking depth first. It throws
     * with the name when none matches, so a mistyped city fails the test at once.
     */
    private Object leaf(String city) {
        for (Object node : model.depthFirstIterator(model.getRoot())) {
            if (model.isLeaf(node) && city.equals(model.getValueAt(node, 1))) {
                return node;
            }
        }
        throw new IllegalArgumentException(city);
    }

    private Point center(Object node) {
        // Truncates the center of the node's screen bounds to whole pixels. The result serves both
        // as a click point and as a pixel to sample.
        final Rectangle bounds = view.getScreenShape(node).getBounds();
        return new Point((int) bounds.getCenterX(), (int) bounds.getCenterY());
    }

    private Color pixel(BufferedImage image, Point point) {
        return new Color(image.getRGB(point.x, point.y));
    }

    private void mouse(int id, Point point, int modifiers, int clicks) {
        // An exit event clears the pointer so the view sees the mouse as gone; any other event
        // moves the pointer to the event point before dispatch.
        pointer = id == MouseEvent.MOUSE_EXITED ? null : point;
        // Always uses button 1, with the caller's modifier mask and click count.
        view.dispatchEvent(new MouseEvent(view, id, 0, modifiers, point.x, point.y, clicks, false, MouseEvent.BUTTON1));
    }

    /**
     * Sends a key press through the key bindings, as the focus manager does for a view on screen.
     */
    private void key(int keyCode) {
        SwingUtilities.processKeyBindings(new KeyEvent(view, KeyEvent.KEY_PRESSED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED));
    }

    @Test
    void colorsByAFieldThroughItsColorMap() {
        final TreeMapFieldSettings fieldSettings = model.getSettings().getFieldSettings(growth);
        // Growth runs from -2 (Aa) to 2 (Dd): the ends of the range take the ends of the palette.
        assertEquals(fieldSettings.getColorMap().getColor(-2, -2, 2), model.getColor(leaf("Aa")));
        // The painted pixel at Aa's center equals the model color, so flat rendering paints the
        // model color unchanged.
        assertEquals(new Color(215, 48, 39), model.getColor(leaf("Aa")));
        assertEquals(new Color(26, 152, 80), model.getColor(leaf("Dd")));
        assertEquals(model.getColor(leaf("Aa")), pixel(TreeMapTest.paint(treeMap), center(leaf("Aa"))));

        ((OverridingTreeMapFieldSettings) fieldSettings).setColorMap(new SimpleColorMap(new BlueColormapModel()));
        // After the Growth field gets the blue color map, Aa, the smallest Growth value, takes the
        // blue model's color at index 0, both in the model and on screen.
        final Color blue = new BlueColormapModel().getColor(0);
        assertEquals(blue, model.getColor(leaf("Aa")));
        assertEquals(blue, pixel(TreeMapTest.paint(treeMap), center(leaf("Aa"))));
    }

    @Test
    void hoverShowsTheToolTip() {
        final BufferedImage before = TreeMapTest.paint(treeMap);
        final Object leaf = leaf("Cc");
        // Moving over Cc makes it the probing selection and part of the highlighting, and the
        // tooltip targets it.
        mouse(MouseEvent.MOUSE_MOVED, center(leaf), 0, 0);
        assertSame(leaf, model.getProbingSelection().getSelected());
        assertTrue(model.getHighlighting().contains(leaf));
        final TreeMapToolTip toolTip = view.getToolTip();
        assertSame(leaf, toolTip.getNode());

        final BufferedImage after = TreeMapTest.paint(treeMap);
        final Point location = toolTip.getPreferredLocation();
        // The pixel 10 pixels inside the tooltip's preferred location differs between the paints
        // before and after the hover, so the tooltip is drawn into the painted image.
        assertNotEquals(pixel(before, new Point(location.x + 10, location.y + 10)), pixel(after, new Point(location.x + 10, location.y + 10)));
        // The outline of the probed leaf is drawn in the probing color.
        final Rectangle bounds = view.getScreenShape(leaf).getBounds();
        assertEquals(model.getSettings().getProbingColor(), pixel(after, new Point((int) bounds.getCenterX(), bounds.y)));

        // The lightweight type makes the popup a JideTreeMapPopup. The cast is needed because
        // getPopup belongs to DefaultTreeMapToolTip.
        toolTip.setType(TreeMapToolTip.ToolTipType.Lightweight);
        assertTrue(((DefaultTreeMapToolTip) toolTip).getPopup() instanceof JideTreeMapPopup);
        // An exit event clears the pointer and the tooltip's node.
        mouse(MouseEvent.MOUSE_EXITED, center(leaf), 0, 0);
        assertNull(toolTip.getNode());
    }

    @Test
    void clickSelectsAndControlClickAddsToTheSelection() {
        // A plain press replaces the selection and a control press adds to it, giving two nodes.
        // The next plain press on Bb leaves Bb alone.
        mouse(MouseEvent.MOUSE_PRESSED, center(leaf("Aa")), InputEvent.BUTTON1_DOWN_MASK, 1);
        mouse(MouseEvent.MOUSE_PRESSED, center(leaf("Dd")), InputEvent.BUTTON1_DOWN_MASK | InputEvent.CTRL_DOWN_MASK, 1);
        assertEquals(2, model.getSelection().size());
        mouse(MouseEvent.MOUSE_PRESSED, center(leaf("Bb")), InputEvent.BUTTON1_DOWN_MASK, 1);
        assertEquals(1, model.getSelection().size());
        assertTrue(model.getSelection().contains(leaf("Bb")));

        final Rectangle bounds = view.getScreenShape(leaf("Bb")).getBounds();
        // The pixel at the middle of Bb's top edge shows the selection color.
        assertEquals(model.getSettings().getSelectionColor(), pixel(TreeMapTest.paint(treeMap), new Point((int) bounds.getCenterX(), bounds.y)));
    }

    @Test
    void wheelZoomsAroundThePointer() {
        final Object leaf = leaf("Aa");
        final Point point = center(leaf);
        final double width = view.getScreenShape(leaf).getBounds2D().getWidth();
        // A negative rotation zooms in: the factor becomes 1 / 0.8 = 1.25 and Aa's width grows by
        // the same factor. The pointer stays inside Aa, so the zoom is anchored where the wheel
        // turned. The large positive rotation that follows brings the factor back to 1 and no
        // lower.
        view.dispatchEvent(new MouseWheelEvent(view, MouseEvent.MOUSE_WHEEL, 0, 0, point.x, point.y, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -4));
        assertEquals(1 / 0.8, view.getZoomFactor(), 1e-4);
        assertEquals(width / 0.8, view.getScreenShape(leaf).getBounds2D().getWidth(), 1e-6);
        assertTrue(view.getScreenShape(leaf).contains(point));
        view.dispatchEvent(new MouseWheelEvent(view, MouseEvent.MOUSE_WHEEL, 0, 0, point.x, point.y, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 20));
        assertEquals(1, view.getZoomFactor(), 1e-6);
    }

    @Test
    void downAndUpKeysDrillIntoAGroupAndBack() {
        final Object leaf = leaf("Cc");
        final Object south = model.getParent(leaf);
        // Key bindings act on the probed node: hovering Cc and pressing Down makes its parent
        // South the current root, and Up returns to the model root.
        mouse(MouseEvent.MOUSE_MOVED, center(leaf), 0, 0);
        key(KeyEvent.VK_DOWN);
        assertSame(south, model.getCurrentRoot());

        TreeMapTest.paint(treeMap);
        // Sums the children's areas to compare with South's nested shape, so the children must
        // tile that shape exactly. The nested shape must also exceed 0.8 × 400 × 300 = 96000.
        double area = 0;
        for (Object child : model.getChildren(south)) {
            area += model.getBounds(child).getWidth() * model.getBounds(child).getHeight();
        }
        // The group now fills the view, and its children the group, less its border and header.
        assertEquals(new Rectangle(0, 0, 400, 300), model.getBounds(south));
        final Rectangle2D nested = ((MutableTreeMapNode) south).getNestedShape().getBounds2D();
        assertEquals(nested.getWidth() * nested.getHeight(), area, 1e-6);
        assertTrue(nested.getWidth() * nested.getHeight() > 0.8 * 400 * 300);

        key(KeyEvent.VK_UP);
        assertSame(model.getRoot(), model.getCurrentRoot());
    }

    @Test
    void filterAndSearchHideNodes() {
        final Object aa = leaf("Aa");
        final Condition<Object> growing = new Condition<Object>() {
            public boolean accept(Object node) {
                // Column 3 is Growth, and only values of at least 0 pass. Aa, with -2, is the one
                // leaf filtered.
                return ((Double) model.getValueAt(node, 3)) >= 0;
            }
        };
        ((SimpleFilter) model.getFilter()).setCondition(growing);
        assertTrue(model.getFilter().isFiltered(aa));
        // A filtered leaf paints as background, and a hit test at its center returns its parent
        // North instead of the leaf.
        assertEquals(view.getBackground(), pixel(TreeMapTest.paint(treeMap), center(aa)));
        assertSame(model.getParent(aa), view.getNode(center(aa)));

        // Once filter results are hidden, Aa gets no shape and North's size drops to Bb's
        // population of 100.
        model.getSettings().setHideFilterResults(true);
        TreeMapTest.paint(treeMap);
        assertNull(model.getShape(aa));
        assertEquals(100.0, model.getSize(model.getParent(aa)));

        ((SimpleFilter) model.getFilter()).setCondition(null);
        // The filter is cleared first, so only the search decides below what is hidden.
        final Condition<Object> named = new Condition<Object>() {
            public boolean accept(Object node) {
                return "Dd".equals(model.getValueAt(node, 1));
            }
        };
        ((SimpleFilter) model.getSearch()).setCondition(named);
        // Only Dd is found: the other leaves, and the North group of leaves that are all not found,
        // are searched out.
        assertTrue(model.getSearch().isFiltered(model.getParent(aa)));
        // Aa's area shows background, while Dd, the only match, keeps its own color.
        assertEquals(view.getBackground(), pixel(TreeMapTest.paint(treeMap), center(aa)));
        assertEquals(model.getColor(leaf("Dd")), pixel(TreeMapTest.paint(treeMap), center(leaf("Dd"))));
    }
}
