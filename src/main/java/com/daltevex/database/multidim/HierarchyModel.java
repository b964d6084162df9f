/*
 * Editable tree of nodes: callers walk down from getRoot with getChild and getChildCount. In
 * SimpleHierarchyModel each add, insert or remove notifies the registered listeners.
 */
package com.daltevex.database.multidim;

public interface HierarchyModel {
    public NodeModel getRoot();

    public NodeModel getChild(NodeModel node, int i);

    public int getChildCount(NodeModel node);

    public void addChild(NodeModel nodeModel, NodeModel node);

    public void insertChild(NodeModel nodeModel, NodeModel node, int i);

    public void removeChild(NodeModel nodeModel, int i);

    public void addHierarchyListener(HierarchyListener hierarchyListener);

    public void removeHierarchyListener(HierarchyListener hierarchyListener);
}
