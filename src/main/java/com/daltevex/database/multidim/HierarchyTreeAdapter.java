package com.daltevex.database.multidim;

import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class HierarchyTreeAdapter
        implements TreeModel {
    private NodeModel root;
    private HierarchyModel hierarchyModel;
    private Vector listeners;


    public HierarchyTreeAdapter(HierarchyModel hierarchyModel) {
        this.hierarchyModel = hierarchyModel;
        root = hierarchyModel.getRoot();
        hierarchyModel.addHierarchyListener(new HierarchyListener() {
            public void hierarchyChanged(HierarchyEvent e) {
                Object[] path = {getRoot()};
                fireTreeStructureChanged(new TreeModelEvent(e.getSource(),
                        path));
            }
        });
        listeners = new Vector();
    }

    public HierarchyTreeAdapter(NodeModel nodeModel) {
        root = nodeModel;
        listeners = new Vector();
    }

    public Object getRoot() {
        return root;
    }

    /**
     * Returns the child of <code>parent</code> at index <code>index</code>
     * in the parent's
     * child array.  <code>parent</code> must be a node previously obtained
     * from this data source. This should not return null
     * if <code>index</code>
     * is a valid index for <code>parent</code> (that is <code>index >= 0 &&
     * index < getChildCount(parent</code>)).
     *
     * @param parent a node in the tree, obtained from this data source
     * @return the child of <code>parent</code> at index <code>index</code>
     */
    public Object getChild(Object parent, int index) {
        return ((NodeModel) parent).getChild(index);
    }

    /**
     * Returns the number of children of <code>parent</code>.
     * Returns 0 if the node
     * is a leaf or if it has no children.  <code>parent</code> must be a node
     * previously obtained from this data source.
     *
     * @param parent a node in the tree, obtained from this data source
     * @return the number of children of the node <code>parent</code>
     */
    public int getChildCount(Object parent) {
        return ((NodeModel) parent).getChildCount();
    }

    /**
     * Returns true if <code>node</code> is a leaf.
     * It is possible for this method to return false
     * even if <code>node</code> has no children.
     * A directory in a filesystem, for example,
     * may contain no files; the node representing
     * the directory is not a leaf, but it also has no children.
     *
     * @param node a node in the tree, obtained from this data source
     * @return true if <code>node</code> is a leaf
     */
    public boolean isLeaf(Object node) {
        return ((NodeModel) node).isLeaf();
    }

    /**
     * Messaged when the user has altered the value for the item identified
     * by <code>path</code> to <code>newValue</code>.
     * If <code>newValue</code> signifies a truly new value
     * the model should post a <code>treeNodesChanged</code> event.
     *
     * @param path     path to the node that the user has altered
     * @param newValue the new value from the TreeCellEditor
     */
    public void valueForPathChanged(TreePath path, Object newValue) {
        ((NodeModel) path.getLastPathComponent()).setName(newValue);
        fireTreeNodesChanged(new TreeModelEvent(this, path));
    }

    public int getIndexOfChild(Object parent, Object child) {
        return ((NodeModel) parent).getChildIndex((NodeModel) child);
    }

    /**
     * Adds a listener for the <code>TreeModelEvent</code>
     * posted after the tree changes.
     *
     * @param l the listener to add
     * @see #removeTreeModelListener
     */
    public void addTreeModelListener(TreeModelListener l) {
        listeners.addElement(l);
    }

    /**
     * Removes a listener previously added with <code>addTreeModelListener()</code>.
     *
     * @see #addTreeModelListener
     */
    public void removeTreeModelListener(TreeModelListener l) {
        listeners.removeElement(l);
    }

    private void fireTreeNodesChanged(TreeModelEvent event) {
        for (int i = 0; i < listeners.size(); i++) {
            ((TreeModelListener) listeners.elementAt(i)).treeNodesChanged(event);
        }
    }

    private void fireTreeStructureChanged(TreeModelEvent event) {
        for (int i = 0; i < listeners.size(); i++) {
            ((TreeModelListener) listeners.elementAt(i)).treeStructureChanged(event);
        }
    }

}
