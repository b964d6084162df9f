/*
 * Presents the Pearson correlation between every pair of columns of a source matrix as a square
 * matrix, where row and column indices both name source columns. Nothing is cached: each getDouble
 * call makes two passes over all source rows and uses only rows where both columns are available.
 */
package com.daltevex.data.matrix.stat;

import com.daltevex.data.matrix.AbstractMatrixModel;
import com.daltevex.data.matrix.MatrixModel;

public class ColumnCorrelationMatrixModel extends AbstractMatrixModel {

    private final MatrixModel matrix;

    public ColumnCorrelationMatrixModel(MatrixModel matrix) {
        this.matrix = matrix;
    }

    public Object getColumnName(int column) {
        return matrix.getColumnName(column);
    }

    public int getRowCount() {
        return matrix.getColumnCount();
    }

    public int getColumnCount() {
        return matrix.getColumnCount();
    }

    /**
     * Example: columns (1,2,3) and (2,4,6) give means 2 and 4, a sum of 4 and norms 2 and 8, so
     * the result is 4 / sqrt(16) = 1. With no shared available rows the means are 0/0, and a
     * constant column gives 0/0 as well, so the result is NaN, which the clamp below leaves
     * unchanged.
     */
    public double getDouble(int row, int column) {
        double rowMean = 0;
        double columnMean = 0;
        int count = 0;
        for (int r1 = 0; r1 < matrix.getRowCount(); r1++) {
            if (matrix.isAvailable(r1, row) && matrix.isAvailable(r1, column)) {
                rowMean += matrix.getDouble(r1, row);
                columnMean += matrix.getDouble(r1, column);
                count += 1;
            }
        }
        rowMean /= count;
        columnMean /= count;

        double sum = 0;
        double rowNorm = 0;
        double columnNorm = 0;
        for (int r1 = 0; r1 < matrix.getRowCount(); r1++) {
            if (matrix.isAvailable(r1, row) && matrix.isAvailable(r1, column)) {
                sum += (matrix.getDouble(r1, row) - rowMean) * (matrix.getDouble(r1, column) - columnMean);
                rowNorm += (matrix.getDouble(r1, row) - rowMean) * (matrix.getDouble(r1, row) - rowMean);
                columnNorm += (matrix.getDouble(r1, column) - columnMean) * (matrix.getDouble(r1, column) - columnMean);
            }
        }
        // the means and norms are taken over the same rows as the sum
        double result = sum / Math.sqrt(rowNorm * columnNorm);

        // just in case...
        if (result > 1) {
            // Rounding can push the quotient just past plus or minus one, and clamping keeps it
            // within [-1, 1].
            result = 1;
        }
        if (result < -1) {
            result = -1;
        }

        return result;
    }
}
