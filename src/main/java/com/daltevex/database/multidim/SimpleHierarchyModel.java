/*
 * Wraps a root of SimpleNodeModel nodes and turns child edits into notifications. Each add, insert
 * or remove changes the node's child list and, when a node is added, also sets its parent link. It
 * then calls every listener synchronously in registration order, with this model as both source
 * and hierarchy of the event.
 */
package com.daltevex.database.multidim;

import java.util.Vector;

public class SimpleHierarchyModel
        implements HierarchyModel {
    private final NodeModel root;
    private final Vector listeners;

    public SimpleHierarchyModel(NodeModel root) {
        this.root = root;
        listeners = new Vector();
    }

    public NodeModel getRoot() {
        return root;
    }

    public NodeModel getChild(NodeModel node, int i) {
        return node.getChild(i);
    }

    public int getChildCount(NodeModel node) {
        return node.getChildCount();
    }

    /**
     * Both nodes must be SimpleNodeModel instances, or the casts throw ClassCastException.
     */
    public void addChild(NodeModel nodeModel, NodeModel node) {
        ((SimpleNodeModel) nodeModel).addChild(node);
        ((SimpleNodeModel) node).setParent(nodeModel);
        fireHierarchyChanged(new HierarchyEvent(this, this));
    }

    public void insertChild(NodeModel nodeModel, NodeModel node, int i) {
        ((SimpleNodeModel) nodeModel).insertChild(node, i);
        ((SimpleNodeModel) node).setParent(nodeModel);
        fireHierarchyChanged(new HierarchyEvent(this, this));
    }

    /**
     * The removed child keeps its parent link, so NodeHelper walks that start from it still climb
     * into this tree.
     */
    public void removeChild(NodeModel nodeModel, int i) {
        ((SimpleNodeModel) nodeModel).removeChild(i);
        fireHierarchyChanged(new HierarchyEvent(this, this));
    }

    public void addHierarchyListener(HierarchyListener l) {
        listeners.addElement(l);
    }

    public void removeHierarchyListener(HierarchyListener l) {
        listeners.removeElement(l);
    }

    private void fireHierarchyChanged(HierarchyEvent event) {
        for (int i = 0; i < listeners.size(); i++) {
            ((HierarchyListener) listeners.elementAt(i)).hierarchyChanged(event);
        }
    }

}
