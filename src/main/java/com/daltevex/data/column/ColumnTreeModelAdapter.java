/*
 * Exposes a column as a two-level Swing tree: a root node shows the column name, and each row
 * becomes a leaf showing its value as text. Nodes are lightweight wrappers created afresh on every
 * call and identified only by index, with -1 marking the root. Edits from the tree are written
 * back only when the column is editable, and registered listeners are then told that the node
 * changed.
 */
package com.daltevex.data.column;

import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class ColumnTreeModelAdapter implements TreeModel {

  private ColumnModel model;
  private Vector listeners;

  public ColumnTreeModelAdapter(ColumnModel model) {
    this.model = model;
    listeners = new Vector();
  }

  public Object getRoot() {
    // Index -1 marks the root; isLeaf and ColumnNode.toString both rely on it.
    return new ColumnNode(model, -1);
  }

  public Object getChild(Object parent, int index) {
    return new ColumnTreeModelAdapter.ColumnNode(model, index);
  }

  /**
   * Ignores the parent; only the root is a non-leaf.
   */
  public int getChildCount(Object parent) {
    return model.getRowCount();
  }

  public boolean isLeaf(Object node) {
    if (((ColumnTreeModelAdapter.ColumnNode) node).getIndex() >= 0) {
      return true;
    } else {
      return false;
    }
  }

  public void valueForPathChanged(TreePath path, Object value) {
    if (model.isEditable()) {
      ColumnTreeModelAdapter.ColumnNode lastPathComponent = (ColumnTreeModelAdapter.ColumnNode) path.getLastPathComponent();
      // The leaf's index is the row to write. A non-editable column leaves the value unchanged and
      // fires no event.
      model.setObject(lastPathComponent.getIndex(), value);
      fireTreeNodesChanged(new TreeModelEvent(this, path));
    }
  }

  public int getIndexOfChild(Object parent, Object child) {
    if (child != null) {
      return ((ColumnTreeModelAdapter.ColumnNode) child).getIndex();
    } else {
      return -1;
    }
  }

  public void addTreeModelListener(TreeModelListener listener) {
    listeners.addElement(listener);
  }

  public void removeTreeModelListener(TreeModelListener listener) {
    listeners.removeElement(listener);
  }

  private void fireTreeNodesChanged(TreeModelEvent event) {
    for (int i = 0; i < listeners.size(); i++) {
      TreeModelListener l = (TreeModelListener) listeners.elementAt(i);
      l.treeNodesChanged(event);
    }
  }

  private class ColumnNode {

    private ColumnModel model;
    private int index;

    public ColumnNode(ColumnModel model, int index) {
      this.model = model;
      this.index = index;
    }

    public int getIndex() {
      return index;
    }

    @Override
    public String toString() {
      if (index >= 0) {
        return model.getObject(index) != null ? model.getObject(index).toString() : "";
      } else {
        return model.getName().toString();
      }
    }
  }
}
