package com.daltevex.data.type.series;

/**
 * A generic series of values
 */
public interface Series<T> {

    Class<? extends T> getType();

    T getValue(int index);

    int getItemCount();

}
