/*
 * Puts a TreePlot and a TreeMap in their panels and checks that each panel's range sliders and its
 * view stay in step. Both are built from a ten-row table of names with X = i and Y = i². The
 * helper show sizes, lays out and paints a panel off screen and gathers its JRangeSlider
 * components, while drag and wheel dispatch synthetic mouse events straight to a component.
 * Dragging a slider's low thumb must move the view's range start and the node's place on screen,
 * and a wheel turn on the view must move a slider.
 */
package com.daltevex.plot;

import com.daltevex.slider.swing.JRangeSlider;
import com.daltevex.treemap.TreeMap;
import com.daltevex.treemap.TreeMapPanel;
import com.daltevex.treemap.TreeMapView;
import com.daltevex.treeplot.TreePlot;
import com.daltevex.treeplot.TreePlotPanel;
import com.daltevex.treeplot.TreePlotView;

import org.junit.jupiter.api.Test;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PlotPanelsTest {

    /**
     * The column classes are fixed so that Name is String and X and Y are Double, because
     * DefaultTableModel otherwise reports Object for every column.
     */
    static DefaultTableModel table() {
        final DefaultTableModel table = new DefaultTableModel(new Object[]{"Name", "X", "Y"}, 0) {
            @Override
            public Class<?> getColumnClass(int column) {
                return column == 0 ? String.class : Double.class;
            }
        };
        for (int i = 0; i < 10; i++) {
            table.addRow(new Object[]{"n" + i, (double) i, (double) (i * i)});
        }
        return table;
    }

    /**
     * Lays the panel out, paints it and returns its sliders, the horizontal one first.
     */
    static List<JRangeSlider> show(JComponent panel) throws Exception {
        // A panel that is never shown has no size, so it is given one before layout.
        panel.setSize(600, 500);
        // doLayout lays out only a container's own children, so the whole component tree is
        // walked.
        layOut(panel);
        // The views and sliders take their new sizes when the resize events are dispatched.
        SwingUtilities.invokeAndWait(() -> {
        });
        // Painting into an image of the panel's size lets the views work out their screen geometry
        // without a window.
        final Graphics2D g = new BufferedImage(600, 500, BufferedImage.TYPE_INT_RGB).createGraphics();
        panel.paint(g);
        g.dispose();
        final List<JRangeSlider> sliders = new ArrayList<JRangeSlider>();
        collect(panel, sliders);
        // Sliders are gathered in component order. If the first is not horizontal it is moved to
        // the end, which with two sliders puts the horizontal one first.
        if (sliders.get(0).getOrientation() != SwingConstants.HORIZONTAL) {
            sliders.add(sliders.remove(0));
        }
        return sliders;
    }

    static void layOut(Container container) {
        container.doLayout();
        for (Component component : container.getComponents()) {
            if (component instanceof Container) {
                layOut((Container) component);
            }
        }
    }

    /**
     * The search stops at a slider instead of descending into it.
     */
    static void collect(Container container, List<JRangeSlider> sliders) {
        for (Component component : container.getComponents()) {
            if (component instanceof JRangeSlider) {
                sliders.add((JRangeSlider) component);
            } else if (component instanceof Container) {
                collect((Container) component, sliders);
            }
        }
    }

    /**
     * Drags the low thumb, at the start of the slider, by the given pixels.
     */
    static void dragLowThumb(JRangeSlider slider, int pixels) {
        final boolean horizontal = slider.getOrientation() == SwingConstants.HORIZONTAL;
        // Horizontal: press 5 pixels from the left end at mid-height and drag right. Vertical: the
        // low end is at the bottom, so press 5 pixels above it at mid-width and drag up by the
        // same number of pixels.
        drag(slider, horizontal ? 5 : slider.getWidth() / 2, horizontal ? slider.getHeight() / 2 : slider.getHeight() - 5,
                horizontal ? pixels : 0, horizontal ? 0 : -pixels);
    }

    static void drag(JRangeSlider slider, int x, int y, int dx, int dy) {
        // Press, drag and release with button 1 form one gesture, and the release carries no
        // button modifiers.
        slider.dispatchEvent(new MouseEvent(slider, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
        slider.dispatchEvent(new MouseEvent(slider, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, x + dx, y + dy, 1, false, MouseEvent.BUTTON1));
        slider.dispatchEvent(new MouseEvent(slider, MouseEvent.MOUSE_RELEASED, 0, 0, x + dx, y + dy, 1, false, MouseEvent.BUTTON1));
    }

    static void wheel(JComponent view) {
        // A wheel rotation of -4 units at point (100, 100) of the view.
        view.dispatchEvent(new MouseWheelEvent(view, MouseEvent.MOUSE_WHEEL, 0, 0, 100, 100, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -4));
    }

    @Test
    void treePlotPanelSlidersAndViewFollowEachOther() throws Exception {
        final TreePlot plot = new TreePlot(table());
        final List<JRangeSlider> sliders = show(new TreePlotPanel(plot));
        final TreePlotView view = plot.getView();
        final Object node = view.getModel().getChildren(view.getModel().getRoot()).iterator().next();
        final int x = view.getScreenBounds(node).x;
        final int y = view.getScreenBounds(node).y;

        // Moving the low thumb of the horizontal slider raises the start of the x range above its
        // minimum and shifts the first root child sideways.
        dragLowThumb(sliders.get(0), 100);
        assertTrue(view.getXRangeModel().getStart() > view.getXRangeModel().getMinimum());
        assertNotEquals(x, view.getScreenBounds(node).x);
        dragLowThumb(sliders.get(1), 100);
        assertTrue(view.getYRangeModel().getStart() > view.getYRangeModel().getMinimum());
        assertNotEquals(y, view.getScreenBounds(node).y);

        final int high = sliders.get(0).getHighValue();
        wheel(view);
        assertNotEquals(high, sliders.get(0).getHighValue());
        // The slider's thumb span over its maximum must equal the visible x extent over the full x
        // range, within 1e-3.
        assertEquals(view.getXRangeModel().getExtent() / (view.getXRangeModel().getMaximum() - view.getXRangeModel().getMinimum()),
                (sliders.get(0).getHighValue() - sliders.get(0).getLowValue()) / (double) sliders.get(0).getMaximum(), 1e-3);
    }

    @Test
    void treeMapPanelSlidersAndViewFollowEachOther() throws Exception {
        final TreeMap treeMap = new TreeMap(table());
        final List<JRangeSlider> sliders = show(new TreeMapPanel(treeMap));
        final TreeMapView view = treeMap.getView();
        final Object node = view.getModel().getChildren(view.getModel().getRoot()).iterator().next();
        final int x = view.getScreenShape(node).getBounds().x;
        final int y = view.getScreenShape(node).getBounds().y;

        dragLowThumb(sliders.get(0), 100);
        assertTrue(view.getXRangeModel().getStart() > view.getXRangeModel().getMinimum());
        assertNotEquals(x, view.getScreenShape(node).getBounds().x);
        // The tree map's y grows downwards: the top thumb dragged down cuts off the top of the map
        drag(sliders.get(1), sliders.get(1).getWidth() / 2, 5, 0, 100);
        assertTrue(view.getYRangeModel().getStart() > view.getYRangeModel().getMinimum());
        // Cutting off the top of the map moves the node upward on screen, to a smaller y.
        assertTrue(view.getScreenShape(node).getBounds().y < y);

        final int low = sliders.get(1).getLowValue();
        wheel(view);
        // On the tree map, the wheel changes the low value of the vertical slider.
        assertNotEquals(low, sliders.get(1).getLowValue());
    }
}
