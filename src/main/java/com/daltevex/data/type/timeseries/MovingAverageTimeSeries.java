/*
 * Builds a centered moving average of a numeric series as a new Double series, all at construction
 * time, using 2 * windowSize + 1 equal weights.
 */
package com.daltevex.data.type.timeseries;

public class MovingAverageTimeSeries extends SimpleNumericalTimeSeries<Double> {

    public MovingAverageTimeSeries(final NumericalTimeSeries<Number> series, final int windowSize) {
        super(Double.class);

        int offsetBefore = windowSize;
        int offsetAfter = windowSize;

        final double[] weights = new double[offsetBefore + offsetAfter + 1];
        for (int i = 0; i < weights.length; i++) {
            weights[i] = 1d / weights.length;
        }

        // Only centers with a full window on both sides get a point: windowSize 1 averages 3
        // values, so 5 inputs give points at indices 1 to 3. Null inputs add nothing but still
        // count in the divisor.
        for (int centerIndex = offsetBefore; centerIndex < series.getItemCount() - offsetAfter; centerIndex++) {
            double sumValue = 0;

            for (int i = 0; i < offsetBefore + offsetAfter + 1; i++) {
                final Number value = series.getValue(centerIndex - offsetBefore + i);
                if (value != null) {
                    sumValue += weights[i] * value.doubleValue();
                }
            }

            addValue(series.getTime(centerIndex), sumValue);
        }
    }
}
