/*
 * Wraps a matrix and multiplies every cell by one factor fixed at construction, chosen so that the
 * mean of the finite available cells becomes strength times the target average; all other queries
 * pass straight through.
 */
package com.daltevex.data.matrix;

/**
 * A simple way of normalizing a matrix.
 *
 */
public final class CalibratedMatrixModel extends AbstractMatrixModel {
    private MatrixModel matrix;
    private double scale;

    public CalibratedMatrixModel(MatrixModel matrix, double targetAverage, double strength) {
        this.matrix = matrix;
        double avg = 0;
        long count = 0;
        for (int i = 0; i < matrix.getRowCount(); i++) {
            for (int j = 0; j < matrix.getColumnCount(); j++) {
                if (matrix.isAvailable(i, j)) {
                    double d = matrix.getDouble(i, j);
                    if (!Double.isNaN(d) && !Double.isInfinite(d)) {
                        avg += d;
                        count++;
                    }
                }
            }
        }
        // Example: cells 2 and 4 give a mean of 3; with targetAverage 6 and strength 1 the scale
        // is 2, so they read as 4 and 8. With no finite cell, avg/count is 0/0 and every result is
        // NaN.
        scale = strength * targetAverage / (avg / count);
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
        return matrix.getDouble(row, column) * scale;
    }

    public Object getColumnName(int column) {
        return matrix.getColumnName(column);
    }}
