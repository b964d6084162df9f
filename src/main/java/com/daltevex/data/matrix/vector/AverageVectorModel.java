/*
 * Stores the mean of each matrix row across all columns once, at construction, skipping
 * unavailable cells, so later matrix changes are not reflected. Rows with no available cell are
 * stored as NaN and marked unavailable.
 */
package com.daltevex.data.matrix.vector;

import com.daltevex.data.matrix.MatrixModel;

public class AverageVectorModel extends AbstractVectorModel {

    private double[] averages;
    private boolean[] available;
    private Object name;

    public AverageVectorModel(MatrixModel matrix) {
        this("Average", matrix);
    }

    public AverageVectorModel(Object name, MatrixModel matrix) {
        this.name = name;

        averages = new double[matrix.getRowCount()];
        available = new boolean[matrix.getRowCount()];
        // Example: cells 2, unavailable, 4 give a sum of 6 over a count of 2, so the average is 3.
        for (int row = 0; row < matrix.getRowCount(); row++) {
            double sum = 0;
            int count = 0;
            for (int column = 0; column < matrix.getColumnCount(); column++) {
                if (matrix.isAvailable(row, column)) {
                    sum += matrix.getDouble(row, column);
                    count++;
                }
            }
            // A zero count would give 0 / 0, so such rows are set to NaN directly and flagged
            // unavailable.
            if (count > 0) {
                averages[row] = sum / count;
                available[row] = true;
            } else {
                averages[row] = Double.NaN;
                available[row] = false;
            }
        }
    }

    @Override
    public boolean isAvailable(int row) {
        return available[row];
    }

    public double getDouble(int row) {
        return averages[row];
    }

    public Object getName() {
        return name;
    }

    public int getRowCount() {
        return averages.length;
    }
}
