/*
 * Runs each family of named strategies over the shared four-row table and checks the resulting
 * geometry, values or painted pixels. The families are layout algorithms, orderings, nestings,
 * depths, aggregations, scales, labelings and renderings. Algorithm, ordering, nesting and
 * labeling are set on the default field settings through string property keys, while aggregation
 * and scale go on a single field's settings. Each test starts from a new TreeMap sized by
 * Population and colored by Growth with flat rendering. Tests that need groups add Region grouping
 * themselves; the rest lay out the four leaves directly under the root. Every change is followed
 * by TreeMapTest.paint before bounds or pixels are read.
 */
package com.daltevex.treemap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Each strategy is chosen by name through its factory and set through the settings.
 */
class TreeMapStrategiesTest {

    private TreeMap treeMap;
    private TreeMapModel model;
    private TreeMapSettings settings;
    private TreeMapFieldSettings defaults;

    @BeforeEach
    void setUp() {
        treeMap = new TreeMap(TreeMapTest.table());
        model = treeMap.getModel();
        settings = model.getSettings();
        // The default field settings, where most tests set their strategy by property name.
        defaults = settings.getDefaultFieldSettings();
        settings.setSizeByName("Population");
        settings.setColorByName("Growth");
        settings.setRendering(RenderingFactory.getInstance().get("Flat"));
    }

    /**
     * Matches a group by its label name or a leaf by its City column. Because && binds tighter
     * than ||, the City check applies only to leaves. It throws when nothing matches.
     */
    private Object node(Object name) {
        for (Object node : model.depthFirstIterator(model.getRoot())) {
            if (name.equals(model.getLabelName(node)) || model.isLeaf(node) && name.equals(model.getValueAt(node, 1))) {
                return node;
            }
        }
        throw new IllegalArgumentException(String.valueOf(name));
    }

    private Color pixel(BufferedImage image, double x, double y) {
        // Truncates the coordinates to whole pixels before sampling.
        return new Color(image.getRGB((int) x, (int) y));
    }

    private Rectangle2D screen(Object node) {
        return treeMap.getView().getScreenShape(node).getBounds2D();
    }

    @Test
    void everyAlgorithmGivesItsOwnLayout() {
        settings.setGroupByByNames("Region");
        // Each algorithm's leaf bounds go into the set as one list. List equality compares the
        // rectangles element by element, so the set ends with 7 entries only if all seven layouts
        // differ.
        final Set<List<Rectangle2D>> layouts = new HashSet<List<Rectangle2D>>();
        for (String name : new String[]{"Squarified", "Strip", "Split", "Slice-and-dice", "Pie", "Sunburst", "Circular"}) {
            final Algorithm algorithm = AlgorithmFactory.getInstance().get(name);
            defaults.setProperty("algorithm", algorithm);
            TreeMapTest.paint(treeMap);
            final List<Rectangle2D> layout = new ArrayList<Rectangle2D>();
            for (Object group : model.getChildren(model.getRoot())) {
                final Rectangle2D nested = ((MutableTreeMapNode) group).getNestedShape().getBounds2D();
                for (Object leaf : model.getChildren(group)) {
                    final Rectangle2D bounds = model.getBounds(leaf);
                    layout.add(bounds);
                    // Containment and proportional area are checked only for space-filling
                    // algorithms. For example, Aa holds 400 of North's 500, so it must cover 0.8
                    // of North's nested area.
                    if (algorithm.isSpaceFilling()) {
                        assertTrue(TreeMapTest.inside(nested, bounds), name);
                        assertEquals(model.getSize(leaf) / model.getSize(group), bounds.getWidth() * bounds.getHeight() / (nested.getWidth() * nested.getHeight()), 1e-6, name);
                    }
                }
            }
            layouts.add(layout);
        }
        assertEquals(7, layouts.size());
    }

    @Test
    void everyOrderingSortsTheSiblingsBothWays() {
        // The Height field gives "By height" values to sort on. Sorting the leaves by x below
        // assumes slice-and-dice places them apart along x.
        settings.setHeightTreeMapField(model.getTreeMapField("Height"));
        defaults.setProperty("algorithm", AlgorithmFactory.getInstance().get("Slice-and-dice"));
        // Each pair gives an ordering and the descending sequence. For example, by size it is 400,
        // 300, 200, 100, giving Aa Cc Dd Bb; by color it is 2, 1, 0, -2, giving Dd Cc Bb Aa. "By
        // size or color" matches "By size" here.
        final String[][] expected = {
                {"Original", "Aa Bb Cc Dd"}, {"By size", "Aa Cc Dd Bb"}, {"By color", "Dd Cc Bb Aa"},
                {"By height", "Bb Dd Cc Aa"}, {"By size or color", "Aa Cc Dd Bb"}};
        for (String[] ordering : expected) {
            defaults.setProperty("ordering", OrderingFactory.getInstance().get(ordering[0]));
            for (Ordering.SortOrder order : Ordering.SortOrder.values()) {
                defaults.setProperty("orderingDirection", order);
                TreeMapTest.paint(treeMap);
                final List<Object> leaves = new ArrayList<Object>();
                for (Object leaf : model.getChildren(model.getRoot())) {
                    leaves.add(leaf);
                }
                leaves.sort((a, b) -> Double.compare(model.getBounds(a).getX(), model.getBounds(b).getX()));
                final StringBuilder cities = new StringBuilder();
                for (Object leaf : leaves) {
                    cities.append(cities.length() > 0 ? " " : "").append(model.getValueAt(leaf, 1));
                }
                final List<String> descending = Arrays.asList(ordering[1].split(" "));
                final List<String> sorted = new ArrayList<String>(descending);
                // Ascending expects the reversed sequence; every other sort order expects the
                // listed one, including the table order for "Original".
                if (order == Ordering.SortOrder.Ascending) {
                    java.util.Collections.reverse(sorted);
                }
                assertEquals(String.join(" ", sorted), cities.toString(), ordering[0] + " " + order);
            }
        }
    }

    @Test
    void everyNestingKeepsItsBorder() {
        settings.setGroupByByNames("Region");
        // With no labeling, the nesting alone decides the inset. Without nesting, North's nested
        // shape equals its bounds.
        defaults.setProperty("labeling", LabelingFactory.getInstance().get("None"));
        final Object north = node("North");
        defaults.setProperty("nesting", NestingFactory.getInstance().get("None"));
        TreeMapTest.paint(treeMap);
        final Rectangle2D shape = model.getBounds(north);
        assertEquals(shape, ((MutableTreeMapNode) north).getNestedShape().getBounds2D());

        defaults.setProperty("nesting", NestingFactory.getInstance().get("Fixed"));
        TreeMapTest.paint(treeMap);
        final Rectangle2D fixed = ((MutableTreeMapNode) north).getNestedShape().getBounds2D();
        // Fixed nesting insets 3 pixels on each side, so width and height shrink by 6.
        assertEquals(new Rectangle2D.Double(shape.getX() + 3, shape.getY() + 3, shape.getWidth() - 6, shape.getHeight() - 6), fixed);

        defaults.setProperty("nesting", NestingFactory.getInstance().get("Proportional"));
        TreeMapTest.paint(treeMap);
        final Rectangle2D proportional = ((MutableTreeMapNode) north).getNestedShape().getBounds2D();
        // Proportional nesting keeps 97% of the area with equal left and top insets.
        assertEquals(0.97 * shape.getWidth() * shape.getHeight(), proportional.getWidth() * proportional.getHeight(), 1e-6);
        assertEquals(proportional.getX() - shape.getX(), proportional.getY() - shape.getY(), 1e-9);
    }

    @Test
    void depthLimitsTheLevelsShown() {
        settings.setGroupByByNames("Region");
        // At depth 1 only the groups show. Aa's center paints in North's color and a hit test
        // there returns North; at infinite depth the leaf's color returns.
        settings.setDepth(DepthFactory.getInstance().get("1"));
        BufferedImage image = TreeMapTest.paint(treeMap);
        final Rectangle2D aa = screen(node("Aa"));
        assertEquals(model.getColor(node("North")), pixel(image, aa.getCenterX(), aa.getCenterY()));
        assertEquals(node("North"), treeMap.getView().getNode(new java.awt.Point((int) aa.getCenterX(), (int) aa.getCenterY())));

        settings.setDepth(DepthFactory.getInstance().get("Infinite"));
        image = TreeMapTest.paint(treeMap);
        assertEquals(model.getColor(node("Aa")), pixel(image, aa.getCenterX(), aa.getCenterY()));
    }

    @Test
    void everyAggregationSumsUpTheLeavesOfAGroup() {
        settings.setGroupByByNames("Region");
        final TreeMapField growth = model.getTreeMapField("Growth");
        // North holds Aa, growth -2 and size 400, and Bb, growth 0 and size 100.
        final Object[][] expected = {{"None", null}, {"Count", 2.0}, {"Sum", -2.0}, {"Size-Weighted", -1.6},
                {"Min", -2.0}, {"Max", 0.0}, {"StdDev", 1.0}};
        // Worked values for North: size-weighted is (-2 × 400 + 0 × 100) / 500 = -1.6. StdDev has
        // mean -1, both deviations are 1, giving 1.0. "None" yields null.
        for (Object[] aggregation : expected) {
            settings.getFieldSettings(growth).setProperty("aggregation", AggregationFactory.getInstance().get((String) aggregation[0]));
            assertEquals(aggregation[1], model.getAggregateValue(node("North"), growth), (String) aggregation[0]);
        }
        // Region, the same for both of North's leaves, aggregates to "North"; City, which differs
        // between them, aggregates to null.
        assertEquals("North", model.getAggregateValue(node("North"), model.getTreeMapField("Region")));
        assertNull(model.getAggregateValue(node("North"), model.getTreeMapField("City")));
    }

    @Test
    void everyScaleTransformsTheSizes() {
        // Populations are 400, 100, 300, 200 with min 100 and max 400. "x - Min" gives 300 0 200
        // 100 and "Max - x" gives 0 300 100 200.
        final String[][] expected = {{"Original", "400 100 300 200"}, {"x - Min", "300 0 200 100"}, {"Max - x", "0 300 100 200"}};
        for (String[] scale : expected) {
            settings.getFieldSettings(settings.getSizeTreeMapField()).setProperty("scale", ScaleFactory.getInstance().get(scale[0]));
            final StringBuilder sizes = new StringBuilder();
            for (String city : new String[]{"Aa", "Bb", "Cc", "Dd"}) {
                sizes.append(sizes.length() > 0 ? " " : "").append((int) model.getSize(node(city)));
            }
            assertEquals(scale[1], sizes.toString(), scale[0]);
        }
        // The last scale, "Max - x", gives Aa size 0, so after painting Aa has no shape.
        TreeMapTest.paint(treeMap);
        assertNull(model.getShape(node("Aa")));
    }

    @Test
    void everyLabelingPaintsItsOwnHeaders() {
        settings.setGroupByByNames("Region");
        final Object north = node("North");
        final List<int[]> pictures = new ArrayList<int[]>();
        for (String name : new String[]{"None", "Surround", "Surround (Colored)", "Overlay"}) {
            defaults.setProperty("labeling", LabelingFactory.getInstance().get(name));
            final BufferedImage image = TreeMapTest.paint(treeMap);
            // Copies the whole 400 × 300 image row by row, so the pictures can be compared pixel
            // for pixel.
            pictures.add(image.getRGB(0, 0, 400, 300, null, 0, 400));
            final Rectangle2D shape = screen(north);
            final Rectangle2D nested = ((MutableTreeMapNode) north).getNestedShape().getBounds2D();
            // The sample lies 2 pixels left of the nested shape's right edge and 3 pixels below
            // the group's top, which is inside the header band when a header is drawn.
            final Color header = pixel(image, nested.getMaxX() - 2, shape.getY() + 3);
            if (name.startsWith("Surround")) {
                assertTrue(nested.getY() - shape.getY() > 10, name);
                // Surround labelings leave more than 10 pixels above the nested shape. Plain
                // Surround paints the header in the default header background, while the colored
                // one uses North's color. Other labelings leave less than 5 pixels.
                assertEquals(name.equals("Surround") ? defaults.getHeaderBackground() : model.getColor(north), header, name);
            } else {
                assertTrue(nested.getY() - shape.getY() < 5, name);
            }
        }
        // Every pair of labelings must paint different images.
        for (int i = 0; i < pictures.size(); i++) {
            for (int j = i + 1; j < pictures.size(); j++) {
                assertFalse(Arrays.equals(pictures.get(i), pictures.get(j)), i + " " + j);
            }
        }
    }

    @Test
    void renderingsPaintFlatOrCushionedAndRaised() {
        final Object bb = node("Bb");
        BufferedImage image = TreeMapTest.paint(treeMap);
        final Rectangle2D bounds = screen(bb);
        final Color flat = model.getColor(bb);
        // Flat rendering paints the same model color 2 pixels inside the corner and at the center;
        // a cushion makes those two pixels differ.
        assertEquals(flat, pixel(image, bounds.getX() + 2, bounds.getY() + 2));
        assertEquals(flat, pixel(image, bounds.getCenterX(), bounds.getCenterY()));

        settings.setRendering(RenderingFactory.getInstance().get("Cushion"));
        image = TreeMapTest.paint(treeMap);
        assertNotEquals(pixel(image, bounds.getX() + 2, bounds.getY() + 2), pixel(image, bounds.getCenterX(), bounds.getCenterY()));

        // Bb is the highest: its face is raised by a quarter of its shorter side, over darker sides.
        settings.setHeightTreeMapField(model.getTreeMapField("Height"));
        settings.setRendering(RenderingFactory.getInstance().get("Flat"));
        image = TreeMapTest.paint(treeMap);
        // With heights, the rendered face is smaller than the screen shape. For example, with 100
        // × 60 bounds the face would be 100 - 60 / 4 = 85 wide, within 1 pixel.
        final Rectangle face = treeMap.getView().getRenderedShape(bb).getBounds();
        assertEquals(bounds.getWidth() - Math.min(bounds.getWidth(), bounds.getHeight()) / 4, face.getWidth(), 1);
        // The right side is the flat color darkened twice and the bottom side darkened once.
        assertEquals(flat.darker().darker(), pixel(image, bounds.getMaxX() - 2, bounds.getCenterY()));
        assertEquals(flat.darker(), pixel(image, bounds.getCenterX(), bounds.getMaxY() - 2));
        // The face center must match the flat color's exact RGB value.
        assertArrayEquals(new int[]{flat.getRGB()}, new int[]{image.getRGB((int) face.getCenterX(), (int) face.getCenterY())});
    }
}
