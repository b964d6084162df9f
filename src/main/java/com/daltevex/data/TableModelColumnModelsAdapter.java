/*
 * Presents a list of column models as a Swing table, one table column per added column model in
 * the order added. Each cell read or write goes to the column model at that index.
 */
package com.daltevex.data;

import com.daltevex.data.column.ColumnModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * An adapter between {@link ColumnModel}s and a {@link javax.swing.table.TableModel}.
 */
public class TableModelColumnModelsAdapter extends AbstractTableModel {
    private final List columnModels = new ArrayList();

    public void addColumnModel(ColumnModel columnModel) {
        columnModels.add(columnModel);
    }

    public int getRowCount() {
        // The row count comes from the first column model alone, so all of them are expected to
        // share it; with no columns the table is empty.
        if (columnModels.size() > 0) {
            ColumnModel columnModel = (ColumnModel) columnModels.get(0);
            return columnModel.getRowCount();
        }
        else {
            return 0;
        }
    }

    public int getColumnCount() {
        return columnModels.size();
    }

    @Override
    public String getColumnName(int column) {
        ColumnModel columnModel = (ColumnModel) columnModels.get(column);
        Object name = columnModel.getName();
        if (name != null) {
            return name.toString();
        }
        else {
            // An unnamed column is shown by its index, for example "2" for the third column.
            return Integer.toString(column);
        }
    }

    @Override
    public Class getColumnClass(int column) {
        ColumnModel columnModel = (ColumnModel) columnModels.get(column);
        // The table column class is the column model's membership class.
        return columnModel.getMembership();
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        ColumnModel columnModel = (ColumnModel) columnModels.get(column);
        return columnModel.isEditable();
    }

    public Object getValueAt(int row, int column) {
        ColumnModel columnModel = (ColumnModel) columnModels.get(column);
        // Unavailable entries are shown as empty cells.
        if (columnModel.isAvailable(row)) {
            return columnModel.getObject(row);
        }
        else {
            return null;
        }
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        ColumnModel columnModel = (ColumnModel) columnModels.get(column);
        columnModel.setObject(row, value);
    }
}
