/*
 * Presents a re-indexed view of an underlying data model, whose visible rows and columns are the
 * non-negative indices gathered depth-first from a row node tree and a column node tree. The
 * constructor builds both mapping arrays once. For each tree it first counts the indices to size
 * the array, then fills it in the same traversal order. A null tree gives an identity mapping over
 * the whole underlying axis. Every accessor translates view coordinates through these arrays
 * before delegating, so later edits to the trees do not change an existing view.
 */
package com.daltevex.database.multidim;

import com.daltevex.data.AbstractDataModel;
import com.daltevex.data.DataModel;

/**
 * A data model synchronized with two hierarchies representing the rows and columns
 */
public class AdvancedHierarchyDataModel extends AbstractDataModel {
    private int[] rowIndices;
    private int[] columnIndices;
    private DataModel dataModel;

    public AdvancedHierarchyDataModel(DataModel dataModel,
                                      NodeModel rowNodeModel,
                                      NodeModel columnNodeModel) {
        this.dataModel = dataModel;
        if (rowNodeModel != null) {
            // Two passes are used: countIndices sizes the array exactly, and collectIndices must
            // skip the same negative entries in the same order, or it would overrun the array or
            // leave trailing zeros.
            rowIndices = new int[countIndices(rowNodeModel, 0)];
            collectIndices(rowNodeModel, rowIndices, 0);
        } else {
            rowIndices = new int[dataModel.getRowCount()];
            for (int i = 0; i < dataModel.getRowCount(); i++) {
                rowIndices[i] = i;
            }
        }
        if (columnNodeModel != null) {
            columnIndices = new int[countIndices(columnNodeModel, 0)];
            collectIndices(columnNodeModel, columnIndices, 0);
        } else {
            columnIndices = new int[dataModel.getColumnCount()];
            for (int i = 0; i < dataModel.getColumnCount(); i++) {
                columnIndices[i] = i;
            }
        }
    }

    /**
     * Counts the non-negative indices in pre-order over this node and all its descendants, passing
     * the running total through count. Example: a root holding -1 with two leaf children holding
     * {0,2} and {1} gives 3.
     */
    private int countIndices(NodeModel n, int count) {
        for (int i = 0; i < n.getIndexCount(); i++) {
            if (n.getIndex(i) >= 0) {
                count++;
            }
        }
        for (int i = 0; i < n.getChildCount(); i++) {
            count = countIndices(n.getChild(i), count);
        }
        return count;
    }

    /**
     * Writes indices starting at slot count and returns the next free slot, so each child's
     * entries follow its parent's. For the example above the array becomes {0,2,1}.
     */
    private int collectIndices(NodeModel n, int[] indices, int count) {
        for (int i = 0; i < n.getIndexCount(); i++) {
            if (n.getIndex(i) >= 0) {
                indices[count] = n.getIndex(i);
                count++;
            }
        }
        for (int i = 0; i < n.getChildCount(); i++) {
            count = collectIndices(n.getChild(i), indices, count);
        }
        return count;
    }

    public boolean isAvailable(int row, int column) {
        if (rowIndices[row] != -1 && columnIndices[column] != -1) {
            return dataModel.isAvailable(rowIndices[row], columnIndices[column]);
        }
        return false;
    }

    public Object getValueAt(int row, int column) {
        return dataModel.getValueAt(rowIndices[row], columnIndices[column]);
    }

    public Object getColumnName(int column) {
        return dataModel.getColumnName(columnIndices[column]);
    }

    public Class getColumnClass(int column) {
        return dataModel.getColumnClass(columnIndices[column]);
    }

    public int getRowCount() {
        return rowIndices.length;
    }

    public int getColumnCount() {
        return columnIndices.length;
    }
}
