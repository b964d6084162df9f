/*
 * Applies the base-10 logarithm to positive inputs and maps results back with powers of ten.
 */
package com.daltevex.data.matrix.vector.function;

/**
 * Base-10 logarithm function.
 *
 */
public class LogFunction implements Function {

    public boolean isTransformable(double x) {
        // Zero and negatives have no real logarithm.
        return x > 0;
    }

    public double transform(double x) {
        return Math.log10(x);
    }

    public double inverse(double x) {
        return Math.pow(10, x);
    }

}
