/*
 * Static statistics over a vector. Most methods loop over every row and include only the available
 * ones. getDoubleArray copies every row regardless of availability, and getMedian delegates to
 * QuartilesVectorModel, which sorts a copy.
 */
package com.daltevex.data.matrix.vector;

public class VectorHelper {

    /**
     * Returns Euclidean Norm
     */
    public static double getEuclideanNorm(VectorModel vector) {
        double sum = 0;
        // Example: available [3, 4] gives squares summing to 25, so the norm is 5. No available
        // rows give 0.
        for (int i = 0; i < vector.getRowCount(); i++) {
            if (vector.isAvailable(i)) {
                sum += vector.getDouble(i) * vector.getDouble(i);
            }
        }
        return Math.sqrt(sum);
    }

    /**
     * Returns the dot product of two vectors over their common length.
     */
    public static double getDotProduct(VectorModel vector, VectorModel otherVector) {
        double sum = 0;
        // Rows beyond the shorter vector are ignored, and a row contributes only if it is
        // available in both.
        int rowCount = Math.min(vector.getRowCount(), otherVector.getRowCount());
        for (int i = 0; i < rowCount; i++) {
            if (vector.isAvailable(i) && otherVector.isAvailable(i)) {
                sum += vector.getDouble(i) * otherVector.getDouble(i);
            }
        }
        return sum;
    }

    /**
     * @return double[]
     */
    public static double[] getDoubleArray(VectorModel vector) {
        double[] doubleArray = new double[vector.getRowCount()];
        for (int i = 0; i < vector.getRowCount(); i++) {
            // Unavailable rows are copied too, whatever getDouble returns for them.
            doubleArray[i] = vector.getDouble(i);
        }
        return doubleArray;
    }

    /**
     * @return double representing the sum of all values in the vector
     */
    public static double getSum(VectorModel vector) {
        double sum = 0.0;
        for (int i = 0; i < vector.getRowCount(); i++) {
            if (vector.isAvailable(i)) sum += vector.getDouble(i);
        }
        return sum;
    }

    /**
     * @return int representing the count of available samples in the vector
     */
    public static int getAvailableCount(VectorModel vector) {
        int count = 0;
        for (int i = 0; i < vector.getRowCount(); i++) {
            if (vector.isAvailable(i)) count++;
        }
        return count;
    }

    /**
     * @return double representing the average value per row in the vector
     */
    public static double getAverage(VectorModel vector) {
        double sum = 0.0;
        int count = 0;
        for (int i = 0; i < vector.getRowCount(); i++) {
            if (vector.isAvailable(i)) {
                sum += vector.getDouble(i);
                count++;
            }
        }

        // With no available rows this is 0 / 0, so NaN is returned.
        return sum / (double) count;
    }

    /**
     * @return double representing the standard deviation per row in the vector
     */
    public static double getStdDev(VectorModel vector) {
        double squaredDeviation = 0.0;
        double deviation = 0.0;
        // The average takes a separate pass. A vector with no available rows yields NaN
        // throughout.
        double average = getAverage(vector);
        int count = 0;

        for (int i = 0; i < vector.getRowCount(); i++) {
            if (vector.isAvailable(i)) {
                double difference = vector.getDouble(i) - average;
                squaredDeviation += (difference * difference);
                deviation += difference;
                count++;
            }
        }

        // corrects for rounding error in the average
        double avgDeviation = deviation / (double) count;
        // Mean squared deviation minus the squared mean deviation. For example, [1, 3] has average
        // 2, squared sum 2 over count 2 and mean deviation 0, giving 1.
        return Math.sqrt((squaredDeviation / (double) count) - avgDeviation * avgDeviation);
    }

    /**
     * @return double total minimum value in the vector (operates on the displayed data)
     */
    public static double getMinimum(VectorModel vector) {
        // Starts at Double.MAX_VALUE so any available value lowers it. If it is unchanged, nothing
        // was found and NaN is returned; [5, unavailable, 2] gives 2.
        double minValue = Double.MAX_VALUE;
        for (int i = 0; i < vector.getRowCount(); i++) {
            if (vector.isAvailable(i)) {
                double value = vector.getDouble(i);
                if (minValue > value) minValue = value;
            }
        }
        return (minValue == Double.MAX_VALUE) ? Double.NaN : minValue;
    }

    /**
     * @return double total maximum value in the vector (operates on the displayed data)
     */
    public static double getMaximum(VectorModel vector) {
        // Mirrors getMinimum with -Double.MAX_VALUE as the start and returns NaN when no available
        // value raised it.
        double maxValue = -Double.MAX_VALUE;
        for (int i = 0; i < vector.getRowCount(); i++) {
            if (vector.isAvailable(i)) {
                double value = vector.getDouble(i);
                if (maxValue < value) maxValue = value;
            }
        }
        return (maxValue == -Double.MAX_VALUE) ? Double.NaN : maxValue;
    }

    public static double getMedian(VectorModel vector) {
        // Builds a sorted copy of the available values on every call, so each call costs a full
        // sort. An empty vector gives 0.
        return new QuartilesVectorModel(vector).getMedianValue();
    }

}
