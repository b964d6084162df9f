package com.daltevex.properties;

/**
 * A named value that can be changed.
 *
 * @param <T> the value type
 */
public interface MutableProperty<T> {

    T getValue();

    void setValue(T value);
}
