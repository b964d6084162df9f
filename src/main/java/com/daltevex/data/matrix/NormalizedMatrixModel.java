/*
 * Standardizes a matrix column by column on every read, using the average and standard deviation
 * that a separate statistics model supplies for that column; names, sizes and availability come
 * straight from the wrapped matrix.
 */
package com.daltevex.data.matrix;

import com.daltevex.data.matrix.stat.StatMatrixModel;

/**
 * Normalized matrix.
 */
public final class NormalizedMatrixModel extends AbstractMatrixModel {
    private MatrixModel matrix;
    private StatMatrixModel statistics;
    private double scale;

    public NormalizedMatrixModel(MatrixModel matrix, StatMatrixModel statistics) {
        this(matrix, statistics, 1.0);
    }

    public NormalizedMatrixModel(MatrixModel matrix, StatMatrixModel statistics, double scale) {
        this.matrix = matrix;
        this.statistics = statistics;
        this.scale = scale;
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
        // Example: x = 7 with column average 5, stdev 2 and scale 1 gives (7 - 5) / (1 * 2) = 1.0;
        // a larger scale shrinks every result.
        return (matrix.getDouble(row, column) - statistics.getAvg(column)) / (scale * statistics.getStdev(column));
    }

    public Object getColumnName(int column) {
        return matrix.getColumnName(column);
    }

    public int getColumnIndex(Object name) {
        int index = -1;
        for (int i = 0; i < getColumnCount(); i++) {
            if (getColumnName(i).equals(name)) {
                // There is no break here, so when several columns share a name the index of the
                // last one is returned.
                index = i;
            }
        }
        return index;
    }
}
