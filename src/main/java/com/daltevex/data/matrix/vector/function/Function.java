package com.daltevex.data.matrix.vector.function;

/**
 * Function that can be applied on a vector.
 *
 */
public interface Function {

    boolean isTransformable(double s);

    double transform(double s);

    double inverse(double s);
}
