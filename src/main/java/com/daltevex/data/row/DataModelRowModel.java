/*
 * Presents one fixed row of a DataModel as a RowModel by forwarding every call to the data model
 * with the stored row index; nothing is copied, so each value is read from the model when asked
 * for.
 */
package com.daltevex.data.row;

import com.daltevex.data.DataModel;

/**
 * A row model that shows one row of a data model.
 */
public class DataModelRowModel implements RowModel {
    private final DataModel dataModel;
    /**
     * Kept as given; the constructor does not check it against the data model.
     */
    private final int row;

    public DataModelRowModel(DataModel dataModel, int row) {
        this.dataModel = dataModel;
        this.row = row;
    }

    public boolean isAvailable(int columnIndex) {
        return dataModel.isAvailable(row, columnIndex);
    }

    public Object getObject(int columnIndex) {
        return dataModel.getValueAt(row, columnIndex);
    }

    public Object getName(int columnIndex) {
        return dataModel.getColumnName(columnIndex);
    }

    /**
     * The class comes from the data model's column, so every row of that column reports the same
     * class.
     */
    public Class getMembership(int columnIndex) {
        return dataModel.getColumnClass(columnIndex);
    }

    public int getColumnCount() {
        return dataModel.getColumnCount();
    }
}
