package com.daltevex.data.type.timeseries;

/**
 * A one-dimensional object that has a point in time.
 */
public interface Event {

    Long getTime();

    void addEventListener(Listener listener);
    void removeEventListener(Listener listener);

    interface Listener {

        void eventChanged();

    }
}
