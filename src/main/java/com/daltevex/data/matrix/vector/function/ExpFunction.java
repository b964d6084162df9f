/*
 * Applies the natural exponential and maps results back with the natural logarithm.
 */
package com.daltevex.data.matrix.vector.function;

/**
 * Exponential equivalent function.
 *
 */
public class ExpFunction implements Function {

    public boolean isTransformable(double x) {
        return true;
    }

    public double transform(double x) {
        // Example: 0 gives 1, and inverse(1) returns 0.
        return Math.exp(x);
    }

    public double inverse(double x) {
        return Math.log(x);
    }

}
