/*
 * Computes once, in the constructor, the mean and the population standard deviation of each column
 * of a source matrix over its available cells only, and exposes them as a two-row matrix: row 0
 * holds the averages and any other row the deviations. Per-column counts of available cells are
 * kept so callers can see how many values each statistic rests on. Afterwards the source is read
 * only for column names and the column count.
 */
package com.daltevex.data.matrix.stat;

import com.daltevex.data.matrix.AbstractMatrixModel;
import com.daltevex.data.matrix.MatrixModel;
import com.daltevex.data.matrix.vector.RowMatrixModelVectorModel;
import com.daltevex.data.matrix.vector.VectorModel;

/**
 * MatrixModel that has always two rows and displays the average and standard
 * deviation in a column.
 */
public final class StatMatrixModel extends AbstractMatrixModel {

    private double[] avgs;
    private double[] stdevs;
    private double[] counts;
    private MatrixModel model;

    public StatMatrixModel(MatrixModel model) {
        this.model = model;
        avgs = new double[model.getColumnCount()];
        stdevs = new double[model.getColumnCount()];
        counts = new double[model.getColumnCount()];

        // init
        for (int column = 0; column < model.getColumnCount(); column++) {
            avgs[column] = 0;
            stdevs[column] = 0;
            counts[column] = 0;
        }

        // averages
        for (int row = 0; row < model.getRowCount(); row++) {
            for (int column = 0; column < model.getColumnCount(); column++) {
                if (model.isAvailable(row, column)) {
                    double v = model.getDouble(row, column);
                    avgs[column] += v;
                    counts[column] += 1;
                }
            }
        }
        // /=N
        for (int column = 0; column < model.getColumnCount(); column++) {
            // A column with no available cell has a count of 0, so its average becomes 0/0 = NaN
            // and its deviation becomes NaN too.
            avgs[column] /= counts[column];
        }
        // stdev
        for (int column = 0; column < model.getColumnCount(); column++) {
            for (int row = 0; row < model.getRowCount(); row++) {
                if (model.isAvailable(row, column)) {
                    double v = model.getDouble(row, column) - avgs[column];
                    stdevs[column] += Math.pow(v, 2);
                }
            }
        }
        for (int column = 0; column < model.getColumnCount(); column++) {
            // Dividing by the count, not by the count minus one, gives the population deviation.
            // For example, the values 2,4,4,4,5,5,7,9 have mean 5 and squared deviations summing
            // to 32, so the result is sqrt(32/8) = 2.
            stdevs[column] = Math.sqrt(stdevs[column] / counts[column]);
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
            return getAvg(column);
        } else {
            return getStdev(column);
        }
    }

    /**
     * Writes are ignored, so the two rows always show the values computed in the constructor.
     */
    public void setDouble(int row, int column, double value) {
    }

    public double getAvg(int column) {
        return avgs[column];
    }

    public double getStdev(int column) {
        return stdevs[column];
    }

    public double getCount(int column) {
        return counts[column];
    }

    public Object getColumnName(int column) {
        return model.getColumnName(column);
    }

    /**
     * The last matching column wins, and -1 is returned when no name matches.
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

    /**
     * Gives a row view over this model's averages row, and the stdev variant below uses row 1.
     */
    public VectorModel getAvgVectorModel() {
        return new RowMatrixModelVectorModel(this, 0);
    }

    public VectorModel getStdevVectorModel() {
        return new RowMatrixModelVectorModel(this, 1);
    }
}
