/*
 * Raises ten to the input and maps results back with the base-10 logarithm.
 */
package com.daltevex.data.matrix.vector.function;

/**
 * Exponential equivalent function.
 *
 */
public class Exp10Function implements Function {

    public boolean isTransformable(double x) {
        return true;
    }

    public double transform(double x) {
        // Example: 2 gives 100, and inverse(100) returns 2.
        return Math.pow(10, x);
    }

    public double inverse(double x) {
        return Math.log10(x);
    }

}
