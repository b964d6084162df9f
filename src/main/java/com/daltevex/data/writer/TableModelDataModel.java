/*
 * Makes a Swing TableModel usable as an AbstractDataModel. Every call is passed straight to the
 * wrapped table, so the data model shows the table's current contents and is not a copy.
 */
package com.daltevex.data.writer;

import com.daltevex.data.AbstractDataModel;

import javax.swing.table.TableModel;

/**
 * A data model view of a table model; a <code>null</code> cell is not available.
 */
public class TableModelDataModel extends AbstractDataModel {
    private final TableModel tableModel;

    public TableModelDataModel(TableModel tableModel) {
        this.tableModel = tableModel;
    }

    /**
     * A cell is available only when the table gives a non-null value, so BinaryDataWriter writes
     * its missing-value form for null cells.
     */
    public boolean isAvailable(int row, int column) {
        return tableModel.getValueAt(row, column) != null;
    }

    public Object getValueAt(int row, int column) {
        return tableModel.getValueAt(row, column);
    }

    public Object getColumnName(int column) {
        return tableModel.getColumnName(column);
    }

    public Class getColumnClass(int column) {
        return tableModel.getColumnClass(column);
    }

    public int getRowCount() {
        return tableModel.getRowCount();
    }

    public int getColumnCount() {
        return tableModel.getColumnCount();
    }
}
