/*
 * Adapts a generic column to a numeric vector. Values are unboxed when the column's element type
 * is a Number subclass and otherwise parsed from their string form, and text that does not parse
 * reads as NaN.
 */
package com.daltevex.data.matrix.vector;

import com.daltevex.data.column.ColumnModel;

public class ColumnVectorModel extends AbstractVectorModel {

    private final boolean numeric;
    private ColumnModel column;

    public ColumnVectorModel(ColumnModel column) {
        this.column = column;
        // The type test runs once, so a later change in the column's membership is not seen.
        this.numeric = Number.class.isAssignableFrom(column.getMembership());
    }

    @Override
    public boolean isAvailable(int row) {
        return column.isAvailable(row);
    }

    public double getDouble(int row) {
        if (numeric) {
            return ((Number)column.getObject(row)).doubleValue();
        } else {
            try {
                return Double.valueOf(column.getObject(row).toString());
            } catch (NumberFormatException e) {
                return Double.NaN;
            }

        }
    }

    public Object getName() {
        return column.getName();
    }

    public int getRowCount() {
        return column.getRowCount();
    }
}
