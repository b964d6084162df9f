/*
 * Summarises each column of a source matrix as a two-row matrix, where row 0 holds the column
 * maximum and every other row index returns the minimum. The bounds are either scanned once from
 * the source's available cells at construction or set to one fixed pair for all columns. They can
 * be overwritten per column afterwards through setMin and setMax, and later changes to the source
 * are not picked up.
 */
package com.daltevex.data.matrix.stat;

import com.daltevex.data.matrix.AbstractMatrixModel;
import com.daltevex.data.matrix.MatrixModel;

/**
 * MatrixModel that has always two rows and displays the minimum and maximum value in a column.
 */
public final class MinMaxMatrixModel extends AbstractMatrixModel {

    private double[] mins;
    private double[] maxs;
    private MatrixModel model;

    public MinMaxMatrixModel(MatrixModel model) {
        this.model = model;
        mins = new double[model.getColumnCount()];
        maxs = new double[model.getColumnCount()];

        // min & max
        for (int column = 0; column < model.getColumnCount(); column++) {
            // Seeding with Double.MAX_VALUE and -Double.MAX_VALUE lets the first available value
            // replace both bounds. A column with no available cells keeps these seeds, and
            // getRange then overflows to negative infinity.
            mins[column] = Double.MAX_VALUE;
            maxs[column] = -Double.MAX_VALUE;
        }
        for (int row = 0; row < model.getRowCount(); row++) {
            for (int column = 0; column < model.getColumnCount(); column++) {
                if (model.isAvailable(row, column)) {
                    double v = this.model.getDouble(row, column);
                    if (mins[column] > v) {
                        mins[column] = v;
                    }
                    if (maxs[column] < v) {
                        maxs[column] = v;
                    }
                }
            }
        }
    }

    /**
     * Skips the scan entirely, so the source is used only for its column count and names.
     */
    public MinMaxMatrixModel(MatrixModel model, double min, double max) {
        this.model = model;
        mins = new double[model.getColumnCount()];
        maxs = new double[model.getColumnCount()];

        // min & max
        for (int column = 0; column < model.getColumnCount(); column++) {
            mins[column] = min;
            maxs[column] = max;
        }
    }


    public boolean isAvailable(int row, int column) {
        return true;
    }

    public int getRowCount() {
        return 2;
    }

    public int getColumnCount() {
        return model.getColumnCount();
    }

    public double getDouble(int row, int column) {
        if (row == 0) {
            return getMax(column);
        } else {
            return getMin(column);
        }
    }

    public double getMin(int column) {
        return mins[column];
    }

    public double getMax(int column) {
        return maxs[column];
    }

    public void setMin(int column, double min) {
        mins[column] = min;
    }

    public void setMax(int column, double max) {
        maxs[column] = max;
    }

    public double getRange(int column) {
        return maxs[column] - mins[column];
    }

    public Object getColumnName(int column) {
        return model.getColumnName(column);
    }

    /**
     * Returns the last column whose name equals the argument, or -1 if none does. A null column
     * name throws.
     */
    public int getColumnIndex(Object name) {
        int result = -1;
        for (int i = 0; i < getColumnCount(); i++) {
            if (getColumnName(i).equals(name)) {
                result = i;
            }
        }
        return result;
    }
}
