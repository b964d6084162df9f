/*
 * Mutable tree node holding a name, an ordered child list, a parent link and a list of integer
 * indices. Its mutators change only this node's side of a relationship. addChild, insertChild and
 * removeChild leave the child's parent link untouched, so callers must call setParent themselves,
 * as NodeFactory and SimpleHierarchyModel do.
 */
package com.daltevex.database.multidim;

import java.util.Vector;

public class SimpleNodeModel
        implements NodeModel {
    private NodeModel parent;
    private Vector children;
    /**
     * Holds boxed Integers. The list is empty for nodes built by name only and holds -1 for
     * synthetic roots.
     */
    private Vector indices;
    private Object name;

    public SimpleNodeModel(int index, Object name) {
        int[] indices = new int[1];
        indices[0] = index;
        init(indices, name);
    }

    public SimpleNodeModel(int[] indices, Object name) {
        init(indices, name);
    }

    /**
     * Starts with no indices; NodeFactory then appends row numbers through addIndex.
     */
    public SimpleNodeModel(Object name) {
        init(null, name);
    }

    private void init(int[] indices, Object name) {
        parent = null;
        this.indices = new Vector();
        if (indices != null) {
            for (int i = 0; i < indices.length; i++) {
                this.indices.addElement(new Integer(indices[i]));
            }
        }
        this.name = name;
        children = new Vector();
    }

    public Object getName() {
        return name;
    }

    public void setName(Object name) {
        this.name = name;
    }

    public int getChildCount() {
        return children.size();
    }

    public NodeModel getChild(int i) {
        return (NodeModel) children.elementAt(i);
    }

    public NodeModel getChild(Object name) {
        for (int i = 0; i < children.size(); i++) {
            NodeModel node = (NodeModel) children.elementAt(i);
            // Matching calls equals on the child's name, so a child with a null name throws
            // NullPointerException. When names repeat, the first match wins.
            if (node.getName().equals(name)) {
                return node;
            }
        }
        return null;
    }

    public int getChildIndex(Object name) {
        for (int i = 0; i < children.size(); i++) {
            NodeModel node = (NodeModel) children.elementAt(i);
            if (node.getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Compares with equals, which this class does not override, so for SimpleNodeModel children
     * this matches by identity.
     */
    public int getChildIndex(NodeModel nodeModel) {
        for (int i = 0; i < children.size(); i++) {
            NodeModel node = (NodeModel) children.elementAt(i);
            if (node.equals(nodeModel)) {
                return i;
            }
        }
        return -1;
    }

    public NodeModel getParent() {
        return parent;
    }

    public boolean isLeaf() {
        return children.size() == 0;
    }

    /**
     * Returns the first index, or -1 when there is none, so a node built with index -1 and a node
     * with no indices look the same here.
     */
    public int getIndex() {
        if (indices.size() > 0) {
            return ((Integer) indices.elementAt(0)).intValue();
        } else {
            return -1;
        }
    }

    public int getIndex(int i) {
        return ((Integer) indices.elementAt(i)).intValue();
    }

    public int getIndexCount() {
        return indices.size();
    }

    public void addIndex(int index) {
        indices.addElement(new Integer(index));
    }

    public void setParent(NodeModel nodeModel) {
        parent = nodeModel;
    }

    public void addChild(NodeModel node) {
        children.addElement(node);
    }

    public void insertChild(NodeModel node, int i) {
        children.insertElementAt(node, i);
    }

    public void removeChild(int i) {
        children.removeElementAt(i);
    }

    @Override
    public String toString() {
        // A null name makes this throw NullPointerException.
        return name.toString();
    }
}
