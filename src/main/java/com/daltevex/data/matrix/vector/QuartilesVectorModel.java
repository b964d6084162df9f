/*
 * Sorts the source's available values and computes summary statistics from them once, at
 * construction: median, quartiles, mean, extremes, population standard deviation and fences
 * clamped to the data range. As a vector it exposes the sorted values in ascending order, so row i
 * is the i-th smallest available value, not the source's row i. The statistics are plain fields
 * filled in a fixed order: the deviation needs the mean, and the fences need the quartiles and
 * extremes.
 */
package com.daltevex.data.matrix.vector;

/**
 * returns the quartiles of a parent VectorModel object
 */
public class QuartilesVectorModel extends AbstractVectorModel {

    private VectorModel source;
    private double mean;
    private double median;
    private double lowerQuartile;
    private double upperQuartile;
    private double standardDeviation;
    private double maxValue;
    private double minValue;
    private double lowValue;
    private double highValue;


    public QuartilesVectorModel(SortedVectorModel sortedVectorModel) {
        this.source = sortedVectorModel;
        computeQuartiles(sortedVectorModel);
        computeMeanAndExtremes(sortedVectorModel);
        computeStandardDeviation(sortedVectorModel);    //must follow computeMeanAndExtremes()
        // Fences lie two interquartile ranges beyond the quartiles and are clamped to the observed
        // extremes. For sorted 1..5, quartiles 2 and 4 give 8 and -2, which clamp to 5 and 1.
        computeFences(2.0);
    }

    public QuartilesVectorModel(VectorModel vectorModel) {
        this(new SortedVectorModel(vectorModel));
    }

    public double getDouble(int row) {
        return source.getDouble(row);
    }

    public Object getName() {
        return source.getName();
    }

    public int getRowCount() {
        return source.getRowCount();
    }

    /**
     * returns the rangeMedian for a "virtualVectorModel". The returned value represents the Median value for the original vectorModel.
     * The lower and upper quartiles can be returned by calling this method
     * with the appropriate startRow and endRow.
     *
     * @param virtualVectorModel the original sorted vectorModel
     * @param startRow           the starting row in the original virtualVectorModel
     * @param endRow             the ending row in the original virtualVectorModel
     * @return singleDouble value representing the median for the rows specified by startRow and endRow
     */
    private double rangeMedian(VectorModel virtualVectorModel, int startRow, int endRow) {
        // The range is inclusive, so startRow 0 and endRow 4 hold 5 values. An empty range yields
        // 0 rather than NaN.
        int valueCount = (endRow - startRow) + 1;

        if (!(valueCount > 0)) {
            return 0;
        }

        // An even count averages the two middle values, so rows 0..3 of [1, 2, 3, 4] give (3 + 2)
        // / 2 = 2.5. An odd count takes the single middle index.
        if (isEven(valueCount)) {
            return (virtualVectorModel.getDouble(startRow + (valueCount / 2))
                    + virtualVectorModel.getDouble((startRow + ((valueCount / 2) - 1))))
                    / 2;
        } else {
            return virtualVectorModel.getDouble(startRow + (valueCount / 2));
        }
    }


    private boolean isEven(int a) {
        return (a % 2 == 0);
    }


    private void computeQuartiles(VectorModel vectorModel) {
        median = rangeMedian(vectorModel, 0, vectorModel.getRowCount() - 1);

        // For an odd count the lower half includes the median row, so [1, 2, 3, 4, 5] takes its
        // lower quartile from [1, 2, 3], giving 2. The upper half always starts at count / 2, here
        // [3, 4, 5], giving 4.
        if (isEven(vectorModel.getRowCount())) {
            lowerQuartile = rangeMedian(vectorModel, 0, (vectorModel.getRowCount() / 2) - 1);
        } else {
            lowerQuartile = rangeMedian(vectorModel, 0, (vectorModel.getRowCount() / 2));
        }

        upperQuartile = rangeMedian(vectorModel, (vectorModel.getRowCount() / 2), vectorModel.getRowCount() - 1);
    }

    private void computeFences(double fenceMultiplier) {
        highValue = upperQuartile + (fenceMultiplier * (upperQuartile - lowerQuartile));
        if (highValue > maxValue) {
            highValue = maxValue;
        }

        lowValue = lowerQuartile - (fenceMultiplier * (upperQuartile - lowerQuartile));
        if (lowValue < minValue) {
            lowValue = minValue;
        }
    }

    private void computeMeanAndExtremes(VectorModel vectorModel) {

        // These seeds let any finite value replace them. On an empty vector they stay as they are,
        // and the mean becomes 0 / 0 = NaN.
        maxValue = -Double.MAX_VALUE;
        minValue = Double.MAX_VALUE;

        double totalSum = 0;

        for (int i = 0; i < vectorModel.getRowCount(); i++) {
            totalSum += vectorModel.getDouble(i);
            if (vectorModel.getDouble(i) > maxValue) {
                maxValue = vectorModel.getDouble(i);
            }
            if (vectorModel.getDouble(i) < minValue) {
                minValue = vectorModel.getDouble(i);
            }
        }

        mean = totalSum / vectorModel.getRowCount();
    }


    //computes the population standard deviation.
    //ASSERT: this method must follow a call to computeMeanAndExtremes()
    private void computeStandardDeviation(VectorModel vectorModel) {
        double squaredDeviation = 0;
        for (int i = 0; i < vectorModel.getRowCount(); i++) {
            squaredDeviation += (vectorModel.getDouble(i) - mean) * (vectorModel.getDouble(i) - mean);
        }
        standardDeviation = Math.sqrt(squaredDeviation
                / ((double) vectorModel.getRowCount()));
    }

    public double getMeanValue() {
        return mean;
    }

    public double getMedianValue() {
        return median;
    }

    public double getLowerQuartile() {
        return lowerQuartile;
    }

    public double getUpperQuartile() {
        return upperQuartile;
    }

    public double getStandardDeviation() {
        return standardDeviation;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public double getMinValue() {
        return minValue;
    }

    public double getLowValue() {
        return lowValue;
    }

    public double getHighValue() {
        return highValue;
    }    
}
