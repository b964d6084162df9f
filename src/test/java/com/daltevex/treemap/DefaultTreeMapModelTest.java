/*
 * Checks a DefaultTreeMapModel built over the shared four-row table from TreeMapTest. It covers
 * which notifications a settings or table change sends, how the size and group-by combo box models
 * stay in step with the settings, how a group shows and aggregates a Date column, and that editing
 * an algorithm property triggers a new layout. setUp builds a fresh table, model and recording
 * listener for each test, so each test starts with an empty event list.
 */
package com.daltevex.treemap;

import com.daltevex.properties.MutableProperty;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.table.DefaultTableModel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

class DefaultTreeMapModelTest {

    private DefaultTableModel table;
    private TreeMapModel model;
    private TreeMapSettings settings;
    /**
     * Holds one string per notification: "layout" or "paint", with "+tree" added when the grouping
     * changed, or "table" for a table model change. Tests compare the whole list, so both the
     * order and the count of notifications matter.
     */
    private final List<String> events = new ArrayList<String>();

    @BeforeEach
    void setUp() {
        table = TreeMapTest.table();
        model = new DefaultTreeMapModel(table);
        settings = model.getSettings();
        model.addListener(new TreeMapListener() {
            public void treeMapChanged(TreeMapEvent event) {
                events.add((event.isLayoutChanged() ? "layout" : "paint") + (event.isGroupByChanged() ? "+tree" : ""));
            }

            public void tableModelChanged() {
                events.add("table");
            }
        });
    }

    /**
     * Returns the label names of a node's direct children in the model's child order, so
     * assertions check both membership and order.
     */
    private List<Object> names(Object node) {
        final List<Object> names = new ArrayList<Object>();
        for (Object child : model.getChildren(node)) {
            names.add(model.getLabelName(child));
        }
        return names;
    }

    @Test
    void changesTellTheListenersHowFarTheyReach() {
        // The expected events are: grouping changes layout and tree, size changes layout only,
        // probing color only repaints, and a new current root lays out again.
        settings.setGroupBy(0);
        settings.setSize(2);
        settings.setProbingColor(java.awt.Color.RED);
        model.setCurrentRoot(model.getChildren(model.getRoot()).iterator().next());
        assertEquals(List.of("layout+tree", "layout", "paint", "layout"), events);

        // Clearing keeps only the events of the row addition below.
        events.clear();
        // The table notification comes before the regrouping. The rebuilt tree resets the current
        // root to the root and adds East as a third group. The root size is 400 + 100 + 300 + 200
        // + 50 = 1050.
        table.addRow(new Object[]{"East", "Ee", 50.0, 0.5, 1.0});
        assertEquals(List.of("table", "layout+tree"), events);
        assertEquals(List.of("North", "South", "East"), names(model.getRoot()));
        assertSame(model.getRoot(), model.getCurrentRoot());
        assertEquals(1050.0, model.getSize(model.getRoot()));
    }

    @Test
    void comboBoxModelsFollowTheSettingsBothWays() {
        final ComboBoxModel sizes = model.getSizeModel();
        // None, then the numeric fields
        assertEquals(4, sizes.getSize());
        sizes.setSelectedItem(model.getTreeMapField("Growth"));
        assertEquals(model.getTreeMapField("Growth"), settings.getSizeTreeMapField());
        settings.setSizeByName("Population");
        assertEquals(model.getTreeMapField("Population"), sizes.getSelectedItem());

        final ComboBoxModel groupBy = model.getGroupByModel();
        assertEquals(5, groupBy.getSize());
        // The group-by model takes an array of fields as its item, since a grouping can span
        // several levels. A one-element array groups by Region alone, giving North and South in
        // table order.
        groupBy.setSelectedItem(new Object[]{model.getTreeMapField("Region")});
        assertArrayEquals(new TreeMapField[]{model.getTreeMapField("Region")}, settings.getGroupByTreeMapFields());
        assertEquals(List.of("North", "South"), names(model.getRoot()));

        // Adding a Double column grows each model by exactly one entry (4 to 5, 5 to 6), so both
        // models follow the table's columns.
        table.addColumn("Area", new Object[]{1.0, 2.0, 3.0, 4.0});
        assertEquals(5, sizes.getSize());
        assertEquals(6, groupBy.getSize());
    }

    @Test
    void aGroupShowsItsDateAsADate() {
        // The second column reports Date.class, so the model treats Bought as a date field rather
        // than text.
        final DefaultTableModel dates = new DefaultTableModel(new Object[]{"Region", "Bought"}, 0) {
            @Override
            public Class<?> getColumnClass(int column) {
                return column == 0 ? String.class : Date.class;
            }
        };
        // A single row means North has exactly one leaf, so the group's text can be compared with
        // that leaf's text.
        dates.addRow(new Object[]{"North", new Date(1545091200000L)});
        final TreeMapModel model = new DefaultTreeMapModel(dates);
        model.getSettings().setGroupByByNames("Region");
        final Object north = model.getChildren(model.getRoot()).iterator().next();
        final TreeMapField bought = model.getTreeMapField("Bought");
        // The group's string value is Date.toString of the stored date, the same text its only
        // leaf shows, while its aggregate is the epoch milliseconds as a double.
        assertEquals(new Date(1545091200000L).toString(), model.getStringValue(north, bought));
        assertEquals(model.getStringValue(model.getChildren(north).iterator().next(), bought), model.getStringValue(north, bought));
        // the tree plot places circles by the aggregate, a number
        assertEquals(1545091200000.0, model.getAggregateValue(north, bought));
    }

    @Test
    void changingAPropertyOfAnAlgorithmLaysOutAgain() {
        // The cast to OverridingTreeMapFieldSettings reaches setAlgorithm, which puts the
        // algorithm on the Region field alone.
        settings.setGroupByByNames("Region");
        final SquarifiedAlgorithm algorithm = new SquarifiedAlgorithm();
        ((OverridingTreeMapFieldSettings) settings.getFieldSettings(model.getTreeMapField("Region"))).setAlgorithm(algorithm);
        // Clearing drops the events of the grouping and algorithm changes. Then only the property
        // edit counts, and it must send exactly one layout event with no tree rebuild.
        events.clear();
        ((MutableProperty<Double>) algorithm.getProperties().getProperty(SquarifiedAlgorithm.PROPERTY_DESIREDASPECTRATIO)).setValue(2.0);
        assertEquals(List.of("layout"), events);
    }
}
