/*
 * Builds a reverse lookup from each non-negative index to the nodes that hold it, by walking the
 * tree once in pre-order at construction. Lookups then give how many nodes hold an index and which
 * node sits at a given position in that list. The map is not updated if the tree changes later.
 */
package com.daltevex.database.multidim;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This class maps each index to the nodes of a hierarchy that hold it
 */
public class IndexToNodeModel {
    /**
     * Keys are Integer indices and values are Vectors of nodes in pre-order; a node that holds the
     * same index twice appears twice.
     */
    private Hashtable indexMap;

    public IndexToNodeModel(NodeModel root) {
        indexMap = new Hashtable();
        indexNode(root);
    }

    private void indexNode(NodeModel n) {
        for (int i = 0; i < n.getIndexCount(); i++) {
            if (n.getIndex(i) >= 0) {
                Integer index = new Integer(n.getIndex(i));
                if (indexMap.containsKey(index)) {
                    ((Vector) indexMap.get(index)).addElement(n);
                } else {
                    Vector modelVector = new Vector();
                    modelVector.addElement(n);
                    indexMap.put(index, modelVector);
                }
            }
        }
        for (int i = 0; i < n.getChildCount(); i++) {
            indexNode(n.getChild(i));
        }
    }

    /**
     * Returns null for an unknown index, while an out-of-range pos on a known index throws
     * ArrayIndexOutOfBoundsException from Vector.elementAt.
     */
    public NodeModel getNodeModel(int index, int pos) {
        Integer modelIndex = new Integer(index);
        if (indexMap.containsKey(modelIndex)) {
            return (NodeModel) ((Vector) indexMap.get(modelIndex)).elementAt(pos);
        }
        return null;
    }

    public int getNodeModelCount(int index) {
        Integer modelIndex = new Integer(index);
        if (indexMap.containsKey(modelIndex)) {
            return ((Vector) indexMap.get(modelIndex)).size();
        }
        return 0;
    }
}
