package com.daltevex.hierarchy;

/**
 * A test that an object passes or fails.
 *
 * @param <T> the type of the objects tested
 */
public interface Condition<T> {

    /**
     * @param o the object to test
     * @return {@code true} if the object passes
     */
    boolean accept(Object o);
}
