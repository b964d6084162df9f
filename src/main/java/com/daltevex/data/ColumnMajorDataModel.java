/*
 * Mutable model that keeps one ColumnModel per column in insertion order and answers each cell,
 * name and class query by delegating to the column at that index. Adding a column notifies the
 * registered listeners of a change to the whole model.
 */
package com.daltevex.data;

import com.daltevex.data.column.ColumnModel;

import java.util.Vector;

/**
 * Column-major mutable data model.
 *
 */
public class ColumnMajorDataModel extends AbstractMutableDataModel {

    /**
     * Position in this vector defines the column index.
     */
    private Vector columns = new Vector();

    /**
     * Creates a column-major data model with the content defined by another data model.
     * 
     * @param model source model
     */
    public ColumnMajorDataModel(DataModel model) {
        // Each source column model is appended in order; since no listener can be registered yet,
        // the events fired here reach no one.
        this();

        for (int i = 0, n = model.getColumnCount(); i < n; i++) {
            addColumnModel(model.getColumnModel(i));
        }
    }

    /**
     * Creates an empty column-major data model without any columns.
     */
    public ColumnMajorDataModel() {
    }

    public boolean isAvailable(int row, int column) {
        return ((ColumnModel) columns.elementAt(column)).isAvailable(row);
    }

    public Object getValueAt(int row, int column) {
        return ((ColumnModel) columns.elementAt(column)).getObject(row);
    }

    public Object getColumnName(int column) {
        return ((ColumnModel) columns.elementAt(column)).getName();
    }

    public Class getColumnClass(int column) {
        // The column's class is reported as its membership.
        return ((ColumnModel) columns.elementAt(column)).getMembership();
    }

    /**
     * The row count is taken from the first column alone, or 0 with no columns, so columns are
     * expected to be of equal length.
     */
    public int getRowCount() {
        if (columns.size() > 0) {
            return ((ColumnModel) columns.elementAt(0)).getRowCount();
        } else {
            return 0;
        }
    }

    public int getColumnCount() {
        return columns.size();
    }

    /**
     * Returns the stored instance itself rather than the new wrapper the base class would create.
     */
    public ColumnModel getColumnModel(int column) {
        return (ColumnModel) columns.elementAt(column);
    }

    public void addColumnModel(ColumnModel columnModel) {
        columns.addElement(columnModel);
        // Fired after the append, so listeners already see the new column count.
        notifyMutableDataChangedAll(new MutableDataEvent(this, this, -1, -1));
    }

}
