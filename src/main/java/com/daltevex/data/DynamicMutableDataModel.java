/*
 * Fixed-size table backed by a row-by-column object array, with names and classes set column by
 * column through setters. Every cell, name and class starts as null until it is set, and the sizes
 * never change after construction.
 */
package com.daltevex.data;

/**
 * A dynamic mutable data model. This implementation uses internally an two-dimensional array to
 * store objects.
 *
 */
public final class DynamicMutableDataModel extends AbstractDataModel {

    /*
     * the data
     */
    private final Object[][] data;    // row,column

    /*
     * the dynamic meta data
     */
    private final Object[] columnNames;
    private final Class[] columnClasses;

    /*
     * the size of the dynamic data
     */
    private final int rowCount;
    private final int columnCount;

    public DynamicMutableDataModel(int rowCount, int columnCount) {
        this.rowCount = rowCount;
        this.columnCount = columnCount;

        // Indexed as [row][column]; a negative size throws NegativeArraySizeException.
        data = new Object[rowCount][columnCount]; // row,column

        columnNames = new Object[columnCount];
        columnClasses = new Class[columnCount];
    }

    public Object getValueAt(int row, int column) {
        return data[row][column];
    }

    public boolean isAvailable(int row, int column) {
        // A cell counts as missing exactly when it holds null, so setObject with null clears it.
        return data[row][column] != null;
    }

    public Object getColumnName(int column) {
        return columnNames[column];
    }

    /**
     * Compares names with equals and no trimming, unlike the inherited search, and keeps scanning
     * after a match, so a duplicate name yields its last column.
     */
    public int getColumnIndex(Object columnName) {
        int result = -1;

        for (int col = 0; col < getColumnCount(); col++) {
            if (getColumnName(col).equals(columnName)) {
                result = col;
            }
        }

        return result;
    }

    public Class getColumnClass(int column) {
        return columnClasses[column];
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setObject(int row, int column, Object object) {
        data[row][column] = object;
    }

    public void setColumnName(int column, Object columnName) {
        columnNames[column] = columnName;
    }

    /**
     * Meant to hold the class of the values stored in the column; nothing here checks the stored
     * objects against it.
     */
    public void setClass(int column, Class membership) {
        columnClasses[column] = membership;
    }

}
