package com.daltevex.data.matrix.stat;

import com.daltevex.data.matrix.AbstractMatrixModel;
import com.daltevex.data.matrix.MatrixModel;

public class ColumnCorrelationMatrixModel extends AbstractMatrixModel {

    private final MatrixModel matrix;
    private final double[] means;
    private final double[] sums;
    private final int[] counts;

    public ColumnCorrelationMatrixModel(MatrixModel matrix) {
        this.matrix = matrix;

        means = new double[matrix.getColumnCount()];
        sums = new double[matrix.getColumnCount()];
        counts = new int[matrix.getColumnCount()];

        // init
        for (int c = 0; c < matrix.getColumnCount(); c++) {
            means[c] = 0;
            sums[c] = 0;
            counts[c] = 0;
        }

        // means
        for (int c = 0; c < matrix.getColumnCount(); c++) {
            for (int r = 0; r < matrix.getRowCount(); r++) {
                if (matrix.isAvailable(r, c)) {
                    counts[c] += 1;
                    sums[c] += matrix.getDouble(r, c);
                }
            }
            means[c] = sums[c] / counts[c];
        }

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
            result = 1;
        }
        if (result < -1) {
            result = -1;
        }

        return result;
    }
}
