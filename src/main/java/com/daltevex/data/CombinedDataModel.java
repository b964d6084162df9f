/*
 * Places the columns of a second model to the right of a first one. Column indices 0 to n-1 go to
 * the first model, where n is its column count, and the rest are shifted down by n into the
 * second. Rows are matched by index, and only rows present in both models are exposed.
 */
package com.daltevex.data;

/**
 * Combines two data models horizontally.
 *
 */
public class CombinedDataModel extends AbstractDataModel {
    private DataModel first;
    private DataModel second;

    public CombinedDataModel(DataModel first, DataModel second) {
        this.first = first;
        this.second = second;
    }

    public boolean isAvailable(int row, int column) {
        // Example: if first has 3 columns, column 4 maps to second's column 1.
        if (column < first.getColumnCount()) {
            return first.isAvailable(row, column);
        } else {
            return second.isAvailable(row, column - first.getColumnCount());
        }
    }

    public Object getValueAt(int row, int column) {
        if (column < first.getColumnCount()) {
            return first.getValueAt(row, column);
        } else {
            return second.getValueAt(row, column - first.getColumnCount());
        }
    }

    public Object getColumnName(int column) {
        if (column < first.getColumnCount()) {
            return first.getColumnName(column);
        } else {
            return second.getColumnName(column - first.getColumnCount());
        }
    }

    /**
     * The first model is searched before the second, so a name present in both resolves to the
     * first's column; a hit in the second is shifted by the first's column count.
     */
    public int getColumnIndex(Object columnName) {
        int columnIndex = first.getColumnIndex(columnName);

        if (columnIndex >= 0) {
            return columnIndex;
        } else {
            columnIndex = second.getColumnIndex(columnName);
            if (columnIndex < 0) {
                return -1;
            }

            return columnIndex + first.getColumnCount();
        }
    }

    public Class getColumnClass(int column) {
        if (column < first.getColumnCount()) {
            return first.getColumnClass(column);
        } else {
            return second.getColumnClass(column - first.getColumnCount());
        }
    }

    public int getRowCount() {
        // The shorter model limits the row count; 10 and 7 rows give 7.
        return Math.min(first.getRowCount(), second.getRowCount());
    }

    public int getColumnCount() {
        return first.getColumnCount() + second.getColumnCount();
    }
}
