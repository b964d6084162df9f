/*
 * Builds SimpleNodeModel trees from tabular descriptions and returns the root. Two builders read a
 * table in which each row describes one node through its Parent, Indices and Name columns. They
 * create every node first and link parents in a second pass, so a parent row may come after its
 * child. The third builder groups the rows of a single column by distinct value under a new root.
 */
package com.daltevex.database.multidim;

import com.daltevex.FundOScope.vector.SimpleIntegerVectorModel;
import com.daltevex.data.DataModel;
import com.daltevex.data.column.ColumnModel;
import com.daltevex.data.matrix.vector.integer.IntegerVectorModel;

import java.util.Hashtable;

public class NodeFactory {
    public static final NodeModel createNodeModel(DataModel dataModel) {
        int parentCI = dataModel.getColumnIndex("Parent");
        int indicesCI = dataModel.getColumnIndex("Indices");
        int nameCI = dataModel.getColumnIndex("Name");
        SimpleNodeModel[] nodes = new SimpleNodeModel[dataModel.getRowCount()];
        for (int i = 0; i < dataModel.getRowCount(); i++) {
            // The Indices cell holds an integer vector, and each of its rows becomes one of this
            // node's indices.
            IntegerVectorModel ivm = (IntegerVectorModel) dataModel.getValueAt(i, indicesCI);
            int[] indices = new int[ivm.getRowCount()];
            for (int j = 0; j < indices.length; j++) {
                indices[j] = ivm.getInteger(j);
            }
            String name = null;
            Object nameObject = dataModel.getValueAt(i, nameCI);
            // A null name becomes the empty string, because SimpleNodeModel.toString and its name
            // lookups call methods on the name and would throw on null.
            if (nameObject != null) {
                name = nameObject.toString();
            } else {
                name = "";
            }
            nodes[i] = new SimpleNodeModel(indices, name);
        }
        // Row 0 is taken as the root and its Parent cell is never read. Later rows with a negative
        // parent are left detached from the returned tree.
        SimpleNodeModel root = nodes[0];
        for (int i = 1; i < dataModel.getRowCount(); i++) {
            int parentId = ((Integer) dataModel.getValueAt(i, parentCI)).intValue();
            if (parentId >= 0) {
                nodes[i].setParent(nodes[parentId]);
                nodes[parentId].addChild(nodes[i]);
            }
        }
        return root;
    }

    /**
     * Unlike the first builder, every row with a negative parent hangs under a new synthetic root
     * with the given name, so the table may hold several top-level nodes.
     */
    public static final NodeModel createNodeModel(DataModel dataModel,
                                                  String name) {
        int parentCI = dataModel.getColumnIndex("Parent");
        int indicesCI = dataModel.getColumnIndex("Indices");
        int nameCI = dataModel.getColumnIndex("Name");
        SimpleNodeModel[] nodes = new SimpleNodeModel[dataModel.getRowCount()];
        for (int i = 0; i < dataModel.getRowCount(); i++) {
            SimpleIntegerVectorModel ivm = (SimpleIntegerVectorModel) dataModel.getValueAt(i, indicesCI);
            // This variant reads the vector length with getObjectCount and casts the name
            // directly, so a null name stays null here.
            int[] indices = new int[ivm.getObjectCount()];
            for (int j = 0; j < indices.length; j++) {
                indices[j] = ivm.getInteger(j);
            }
            String nodeName = (String) dataModel.getValueAt(i, nameCI);
            nodes[i] = new SimpleNodeModel(indices, nodeName);
        }
        // The root's only index is -1, which index collectors that keep only non-negative indices
        // skip, so the root adds no data row or column of its own.
        SimpleNodeModel root = new SimpleNodeModel(-1, name);
        for (int i = 0; i < dataModel.getRowCount(); i++) {
            int parentId = ((Integer) dataModel.getValueAt(i, parentCI)).intValue();
            if (parentId >= 0) {
                nodes[i].setParent(nodes[parentId]);
                nodes[parentId].addChild(nodes[i]);
            } else {
                nodes[i].setParent(root);
                root.addChild(nodes[i]);
            }
        }
        return root;
    }

    /**
     * Groups rows by value: each distinct value becomes one child of a root named after the
     * column, and that child collects the row numbers where the value occurs. Example: values A,
     * B, A give child A with indices {0,2} and child B with {1}.
     */
    public static final NodeModel createNodeModel(ColumnModel columnModel) {
        Hashtable map = new Hashtable();
        SimpleNodeModel root = new SimpleNodeModel(-1, columnModel.getName());
        for (int i = 0; i < columnModel.getRowCount(); i++) {
            SimpleNodeModel child;
            // a missing value is named "", as a missing name is in the models above
            Object value = columnModel.getObject(i) != null ? columnModel.getObject(i) : "";
            // Hashtable throws on a null key, which the empty-string substitute above also avoids.
            if (map.containsKey(value)) {
                child = (SimpleNodeModel) map.get(value);
            } else {
                // A child is created and appended only the first time its value is seen, so
                // children keep first-appearance order.
                child = new SimpleNodeModel(value);
                map.put(value, child);
                root.addChild(child);
                child.setParent(root);
            }
            child.addIndex(i);
        }
        return root;
    }
}
