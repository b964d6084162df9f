package com.daltevex.treemap;

/**
 * Turns the value of the size field into the size of a leaf.
 */
public interface Scale {

    /**
     * @param value the value
     * @param min   the smallest value of the field
     * @param max   the largest value of the field
     * @return the size
     */
    double transform(double value, double min, double max);
}
