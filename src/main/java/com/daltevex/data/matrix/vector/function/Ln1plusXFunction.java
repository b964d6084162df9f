/*
 * Applies ln(1+x) to inputs above -1 and maps results back with exp(x)-1.
 */
package com.daltevex.data.matrix.vector.function;

/**
 * Ln(1+x) function.
 *
 */
public class Ln1plusXFunction implements Function {

    public boolean isTransformable(double x) {
        // Rejects -1 and below, where 1+x is not positive.
        return x > -1;
    }

    public double transform(double x) {
        return Math.log(1d + x);
    }

    public double inverse(double x) {
        return Math.exp(x) - 1d;
    }

}
