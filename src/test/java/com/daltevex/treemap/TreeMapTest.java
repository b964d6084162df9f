/*
 * Holds the shared fixtures and one end-to-end check. table() builds the four-row data set used by
 * this package's tests. paint() lays a TreeMap out at 400 by 300 and renders it off screen so
 * tests can read pixels, and inside() compares rectangles with a small tolerance. The test groups
 * by Region, sizes by Population and colors by column 3. It then checks containment, areas in
 * proportion to size and that each leaf's center pixel is its model color.
 */
package com.daltevex.treemap;

import org.junit.jupiter.api.Test;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.table.DefaultTableModel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TreeMapTest {

    static DefaultTableModel table() {
        final DefaultTableModel table = new DefaultTableModel(new Object[]{"Region", "City", "Population", "Growth", "Height"}, 0) {
            @Override
            public Class<?> getColumnClass(int column) {
                // The first two columns are text and the other three Double, so Population, Growth
                // and Height count as numeric fields.
                return column < 2 ? String.class : Double.class;
            }
        };
        // North and South each total 500 in Population: 400 + 100 and 300 + 200.
        table.addRow(new Object[]{"North", "Aa", 400.0, -2.0, 1.0});
        table.addRow(new Object[]{"North", "Bb", 100.0, 0.0, 4.0});
        table.addRow(new Object[]{"South", "Cc", 300.0, 1.0, 2.0});
        table.addRow(new Object[]{"South", "Dd", 200.0, 2.0, 3.0});
        return table;
    }

    static BufferedImage paint(TreeMap treeMap) {
        // The size is set before doLayout so the layout uses 400 by 300. The RGB image has no
        // alpha, so sampled pixels compare directly with opaque colors.
        treeMap.setSize(400, 300);
        treeMap.doLayout();
        final BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        final Graphics2D g = image.createGraphics();
        treeMap.paint(g);
        g.dispose();
        return image;
    }

    static boolean inside(Rectangle2D outer, Rectangle2D inner) {
        // A tolerance of 1e-9 lets edges that coincide up to rounding count as inside.
        return inner.getMinX() > outer.getMinX() - 1e-9 && inner.getMaxX() < outer.getMaxX() + 1e-9
                && inner.getMinY() > outer.getMinY() - 1e-9 && inner.getMaxY() < outer.getMaxY() + 1e-9;
    }

    @Test
    void showsATableGroupedWithAreasProportionalToSize() {
        final TreeMap treeMap = new TreeMap(table());
        final TreeMapModel model = treeMap.getModel();
        final TreeMapSettings settings = model.getSettings();
        settings.setGroupByByNames("Region");
        settings.setSizeByName("Population");
        // Column 3 is Growth, chosen by index rather than by name.
        settings.setColor(3);
        settings.setRendering(RenderingFactory.getInstance().get("Flat"));
        final BufferedImage image = paint(treeMap);

        int leaves = 0;
        for (Object group : model.getChildren(model.getRoot())) {
            final Rectangle2D nested = ((MutableTreeMapNode) group).getNestedShape().getBounds2D();
            assertTrue(inside(model.getBounds(model.getRoot()), model.getBounds(group)));
            for (Object leaf : model.getChildren(group)) {
                final Rectangle2D bounds = model.getBounds(leaf);
                assertTrue(inside(nested, bounds), "leaf inside its group");
                // Each leaf's share of its group's size must equal its share of the nested area;
                // Aa, 400 of 500, covers 0.8.
                assertEquals(model.getSize(leaf) / model.getSize(group), bounds.getWidth() * bounds.getHeight() / (nested.getWidth() * nested.getHeight()), 1e-6);
                final Shape shape = treeMap.getView().getScreenShape(leaf);
                final Color color = new Color(image.getRGB((int) shape.getBounds2D().getCenterX(), (int) shape.getBounds2D().getCenterY()));
                assertEquals(model.getColor(leaf), color);
                leaves++;
            }
        }
        // Exactly four leaves are visited, one per table row.
        assertEquals(4, leaves);
    }
}
