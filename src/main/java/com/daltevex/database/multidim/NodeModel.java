/*
 * Read-side contract of a tree node: a name, ordered children found by position, by name or by
 * node, a parent link, and a list of integer indices into a data model's rows or columns.
 */
package com.daltevex.database.multidim;

/**
 * A hierarchical tree node.
 */
public interface NodeModel {
    public Object getName();

    public void setName(Object name);

    public int getChildCount();

    public NodeModel getChild(int i);

    public NodeModel getChild(Object name);

    public int getChildIndex(Object name);

    public int getChildIndex(NodeModel node);

    public NodeModel getParent();

    public boolean isLeaf();

    public int getIndex();

    public int getIndex(int i);

    public int getIndexCount();
}
