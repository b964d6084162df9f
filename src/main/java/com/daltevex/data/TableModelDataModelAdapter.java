/*
 * Exposes a DataModel as a Swing table model, passing counts, names, classes and values straight
 * through. For a mutable model it registers a listener that turns model events into table events.
 * Edits go to a SimpleMutableDataModel directly, and otherwise to the column model of the edited
 * column.
 */
package com.daltevex.data;

import javax.swing.table.AbstractTableModel;

/**
 * An adapter between a {@link com.daltevex.data.DataModel} and a {@link javax.swing.table.TableModel}.
 */
public class TableModelDataModelAdapter extends AbstractTableModel {
    private DataModel dataModel;

    /**
     * Create a new TableModelDataModelAdapter for the specified DataModel. If the DataModel is mutable, the adapter
     * listens to its changes and fires the corresponding table events.
     *
     * @param dataModel the DataModel to adapt
     */
    public TableModelDataModelAdapter(DataModel dataModel) {
        if (dataModel instanceof MutableDataModel) {
            MutableDataModel mutableDataModel = (MutableDataModel) dataModel;
            mutableDataModel.addMutableDataListener(new MutableDataListener() {
                public void mutableDataChanged(MutableDataEvent e) {
                    // A change to cells or rows only needs the table data repainted.
                    fireTableDataChanged();
                }

                public void mutableDataChangedAll(MutableDataEvent e) {
                    // A complete reload may change the columns, so the table rebuilds its column
                    // structure instead of just its rows.
                    fireTableStructureChanged();
                }
            });
        }

        this.dataModel = dataModel;
    }

    public int getRowCount() {
        return dataModel.getRowCount();
    }

    public int getColumnCount() {
        return dataModel.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        // Column names of any type are shown through toString.
        return dataModel.getColumnName(column).toString();
    }

    @Override
    public Class getColumnClass(int column) {
        return dataModel.getColumnClass(column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Every cell of a SimpleMutableDataModel is editable; other models defer to the column
        // model of that column.
        if (dataModel instanceof SimpleMutableDataModel) {
            return true;
        }
        else {
            return dataModel.getColumnModel(column).isEditable();
        }
    }

    public Object getValueAt(int row, int column) {
        if (dataModel.isAvailable(row, column)) {
            return dataModel.getValueAt(row, column);
        }
        else {
            return null;
        }
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        if (dataModel instanceof SimpleMutableDataModel) {
            SimpleMutableDataModel mutableDataModel = (SimpleMutableDataModel) dataModel;
            // The adapter passes itself as the event source, and the resulting event comes back
            // through the listener as a table data change.
            mutableDataModel.setObject(this, row, column, value);
        }
        else {
            dataModel.getColumnModel(column).setObject(row, value);
        }
    }

    public void refresh() {
        // Lets callers repaint after changing a model that sends no change events.
        fireTableDataChanged();
    }
}
