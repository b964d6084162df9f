/*
 * Maps each column linearly onto a target interval on every read, using the per-column minimum and
 * range from a min-max statistics model; the two-argument constructor targets 0 to 1.
 */
package com.daltevex.data.matrix;

import com.daltevex.data.matrix.stat.MinMaxMatrixModel;

/**
 * A scaled matrix model.
 */
public final class ScaledMatrixModel extends AbstractMatrixModel {
    private MatrixModel matrix;
    private MinMaxMatrixModel minMax;
    private double min;
    private double max;
    private double range;

    public ScaledMatrixModel(MatrixModel matrix, MinMaxMatrixModel minMax) {
        this(matrix, minMax, 0, 1);
    }

    public ScaledMatrixModel(MatrixModel matrix, MinMaxMatrixModel minMax, double minimum, double maximum) {
        this.matrix = matrix;
        this.minMax = minMax;
        min = minimum;
        max = maximum;
        // The target width is computed once here, since min and max do not change after
        // construction.
        range = max - min;
    }

    public Object getValueAt(int row, int column) {
        return new Double(getDouble(row, column));
    }

    public boolean isAvailable(int row, int column) {
        return matrix.isAvailable(row, column);
    }

    public int getRowCount() {
        return matrix.getRowCount();
    }

    public int getColumnCount() {
        return matrix.getColumnCount();
    }

    public double getDouble(int row, int column) {
        // Example: a column minimum of 10 and range of 20 place x = 15 at 0.25 of the way; with a
        // target of -1 to 1 that becomes 0.25 * 2 - 1 = -0.5. A column with zero range divides by
        // zero.
        return (matrix.getDouble(row, column) - minMax.getMin(column)) / minMax.getRange(column) * range + min;
    }

    public Object getColumnName(int column) {
        return matrix.getColumnName(column);
    }

    public int getColumnIndex(Object name) {
        int index = -1;
        for (int i = 0; i < getColumnCount(); i++) {
            if (getColumnName(i).equals(name)) {
                index = i;
                break;
            }
        }
        return index;
    }

    public Class getColumnClass(int column) {
        return Double.class;
    }
}
