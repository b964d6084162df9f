/*
 * Smooths a numeric time series with a Savitzky-Golay filter of half-width windowSize and
 * polynomial degree degree, collecting the results as Double values in this series. The
 * constructor gets coefficients from savgol, reorders them into window order and slides the window
 * over the input, so the first and last windowSize points get no output.
 */
package com.daltevex.data.type.timeseries;

public class SavitzkyGolayTimeSeries extends SimpleNumericalTimeSeries<Double> {
    public SavitzkyGolayTimeSeries(NumericalTimeSeries<Number> numberNumericalTimeSeries, int windowSize, int degree) {
        super(Double.class);

        int m, ld=0;
        m = degree;
        int nl = windowSize;
        int nr = windowSize;
        final float[] coeffs = new float[nl+nr+1];
        // savgol writes indices 1 to nl+nr+1, hence one spare slot.
        float c[] = new float[nl+nr+1+1];
        SavitzkyGolay.savgol(c, nl+nr+1, nl, nr, ld, m);

        {
            // Reorder the wrap-around coefficients into window order
            coeffs[nl] = c[1];
            for(int j=0; j < nl; j++){
                coeffs[j] = c[nl+1-j];
            }

            System.arraycopy(c, 2, coeffs, nl + 1, nr);
        }


        for (int j = nl; j < numberNumericalTimeSeries.getItemCount()-nr; j++) {
            double y = 0d;
            for (int k = 0; k < nl + nr+1; k++) {
                Number value = numberNumericalTimeSeries.getValue(j-nl+k);
                if(value != null)
                    y += coeffs[k] * value.doubleValue();
            }

            addValue((numberNumericalTimeSeries.getTime(j)), y);
        }

    }
}
