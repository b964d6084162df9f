/*
 * Builds node trees with NodeFactory in two ways: from a tab-delimited file of names, parent rows
 * and index lists, and from the values of a single column. One tree is edited through
 * SimpleHierarchyModel, and the events reach both its own listeners and a Swing JTree through
 * HierarchyTreeAdapter. Finally, a hierarchy database model forks sub data models whose rows are
 * the indices gathered under a node and whose columns come from a column node.
 */
package com.daltevex.database.multidim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltevex.data.DataHelper;
import com.daltevex.data.DataModel;
import com.daltevex.data.SimpleMutableDataModel;
import com.daltevex.data.matrix.SimpleMatrixModel;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Node trees built from a data model, edited, shown in a tree and used to fork sub data models.
 */
class HierarchyTest {

    @Test
    void nodeTreeFromDataModelInTreeAndDatabase(@TempDir Path dir) throws Exception {
        // The first line names the columns and the second gives their types. Each parent is a row
        // number in this file, -1 for none, and each node lists its fact rows, -1 for none: CH has
        // rows 0 and 1, DE row 2 and Asia row 3.
        File file = Files.writeString(dir.resolve("regions.txt"), "Name\tParent\tIndices\n"
                + "String\tInteger\tcom.daltevex.data.matrix.vector.integer.SimpleIntegerVectorModel\n"
                + "World\t-1\t-1\nEurope\t0\t-1\nCH\t1\t0,1\nDE\t1\t2\nAsia\t0\t3\n").toFile();
        NodeModel world = NodeFactory.createNodeModel(DataHelper.loadTxt(file));
        NodeModel europe = world.getChild("Europe");
        // Asia is the second child of World, after Europe.
        NodeModel asia = world.getChild(1);
        assertEquals("Asia", asia.getName());
        assertEquals(world, europe.getParent());
        assertTrue(europe.getChild("DE").isLeaf());

        SimpleHierarchyModel hierarchy = new SimpleHierarchyModel(world);
        HierarchyTreeAdapter adapter = new HierarchyTreeAdapter(hierarchy);
        int[] events = {0, 0};
        hierarchy.addHierarchyListener(e -> events[0]++);
        adapter.addTreeModelListener(new TreeModelListener() {
            public void treeNodesChanged(TreeModelEvent e) {
                events[1]++;
            }

            public void treeNodesInserted(TreeModelEvent e) {
            }

            public void treeNodesRemoved(TreeModelEvent e) {
            }

            public void treeStructureChanged(TreeModelEvent e) {
                events[1]++;
            }
        });
        // An insert, an add and a removal each fire one hierarchy event and one tree event, so
        // both counts reach 3. Removing JP leaves CN alone under Asia.
        hierarchy.insertChild(asia, new SimpleNodeModel(4, "JP"), 0);
        hierarchy.addChild(asia, new SimpleNodeModel(5, "CN"));
        assertEquals("CN", asia.getChild(1).getName());
        assertEquals(asia, asia.getChild(1).getParent());
        hierarchy.removeChild(asia, 0);
        assertEquals(3, events[0]);
        assertEquals(3, events[1]);

        JTree tree = new JTree(adapter);
        assertEquals(1, adapter.getIndexOfChild(world, asia));
        assertEquals(1, adapter.getIndexOfChild(europe, europe.getChild("DE")));
        tree.expandPath(new TreePath(new Object[] {world, europe}));
        // With World and Europe expanded, the rows are World, Europe, CH, DE and Asia.
        assertEquals(1 + 2 + 2, tree.getRowCount());
        // Renaming through the adapter sets the node's name and fires a fourth tree event.
        adapter.valueForPathChanged(new TreePath(new Object[] {world, asia}), "Orient");
        assertEquals("Orient", asia.getName());
        assertEquals(4, events[1]);

        // Six fact rows, where the value in row r, column c is (r + 1) × 10^c.
        DataModel facts = new SimpleMatrixModel(new double[][] {{1, 10, 100}, {2, 20, 200}, {3, 30, 300}, {4, 40, 400}, {5, 50, 500}, {6, 60, 600}});
        // A column node that selects fact columns 0 and 2.
        SimpleNodeModel columns = new SimpleNodeModel(new int[] {0, 2}, "First and last");
        HierarchyDatabaseModel database = new TestHierarchyDatabaseModel(facts, world, columns);
        DataModel europeFacts = database.getDataModel(europe, columns);
        assertEquals(3, europeFacts.getRowCount());
        assertEquals(2, europeFacts.getColumnCount());
        // Europe gathers rows 0, 1 and 2 from CH and DE, and row 2 of fact column 2 is 300.
        assertEquals(300.0, europeFacts.getValueAt(2, 1));
        assertEquals(6, database.getDataModel(null, null).getRowCount());
        // A null node gives all 6 rows. World gathers rows 0 to 3 plus row 5 from CN, which makes
        // 5.
        assertEquals(5, database.getDataModel(world, null).getRowCount());
    }

    @Test
    void columnValuesGroupIntoNodes() {
        // The distinct values 1, 2 and 3 become three children, and the node for 1 holds rows 0
        // and 2.
        NodeModel root = NodeFactory.createNodeModel(new SimpleMatrixModel(new double[][] {{1}, {2}, {1}, {3}, {2}}).getColumnModel(0));
        assertEquals(3, root.getChildCount());
        NodeModel ones = root.getChild(Double.valueOf(1));
        assertEquals(2, ones.getIndexCount());
        assertEquals(2, ones.getIndex(1));

        // missing values group into a node of their own
        SimpleMutableDataModel countries = new SimpleMutableDataModel(new Object[] {"Country"}, new Class[] {String.class});
        Object[] values = {"CH", null, "DE", null};
        for (int row = 0; row < values.length; row++) {
            countries.addRow(null);
            countries.setObject(null, row, 0, values[row]);
        }
        NodeModel byCountry = NodeFactory.createNodeModel(countries.getColumnModel(0));
        assertEquals(3, byCountry.getChildCount());
        // Rows 1 and 3 hold null and group under the node named by the empty string, whose second
        // index is 3.
        assertEquals(3, byCountry.getChild("").getIndex(1));
    }
}
