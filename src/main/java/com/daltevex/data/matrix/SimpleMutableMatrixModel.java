/*
 * Stores a fixed-size grid of doubles with a parallel grid of availability flags and an array of
 * column names, all sized once in the constructor. A cell starts at 0.0 and unavailable, and it
 * becomes available only when setDouble or setObject writes it. getValueAt and getDouble return
 * the stored value whether or not the cell was ever set.
 */
package com.daltevex.data.matrix;

/**
 * Efficient, but also simple to use MutableMatrixModel implementation.
 */
public final class SimpleMutableMatrixModel extends AbstractMutableMatrixModel {
    private final double[][] values;
    private final boolean[][] availability;
    private final Object[] columnNames;

    private final int rowCount;
    private final int columnCount;

    public SimpleMutableMatrixModel(int rowCount, int columnCount) {
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        values = new double[rowCount][columnCount];
        availability = new boolean[rowCount][columnCount];
        columnNames = new Object[columnCount];
    }

    public Object getValueAt(int row, int column) {
        return new Double(values[row][column]);
    }

    public boolean isAvailable(int row, int column) {
        return availability[row][column];
    }

    public Object getColumnName(int column) {
        return this.columnNames[column];
    }

    /**
     * Scans every column without stopping, so with duplicate names the last matching index is
     * returned, and -1 when none match. Every name must be set first, because an unset name is
     * null and calling equals on it throws.
     */
    public int getColumnIndex(Object columnName) {
        int result = -1;
        for (int i = 0; i < getColumnCount(); i++) {
            if (getColumnName(i).equals(columnName)) {
                result = i;
            }
        }
        return result;
    }

    public Class getColumnClass(int column) {
        return Double.class;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    /**
     * Values that are not Numbers, null included, are ignored and leave both the value and its
     * availability unchanged.
     */
    public void setObject(int row, int column, Object aValue) {
        if (aValue instanceof Number) {
            values[row][column] = ((Number) aValue).doubleValue();
            availability[row][column] = true;
        }
    }

    public double getDouble(int row, int column) {
        return values[row][column];
    }

    public void setDouble(int row, int column, double value) {
        values[row][column] = value;
        availability[row][column] = true;
    }

    public void setColumnName(int column, Object name) {
        columnNames[column] = name;
    }

}
