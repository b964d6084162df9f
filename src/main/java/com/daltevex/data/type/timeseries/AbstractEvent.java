/*
 * Holds a mutable event time and a list of listeners; changing the time through setTime calls
 * eventChanged on each registered listener in registration order.
 */
package com.daltevex.data.type.timeseries;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractEvent implements Event {

    private Long time;
    private final List<Listener> listeners;

    protected AbstractEvent(final Long time) {
        this.time = time;
        listeners = new ArrayList<Listener>();
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;

        // Runs after the field is updated, so listeners that call getTime see the new value.
        notifyEventChanged();
    }

    public void addEventListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeEventListener(Listener listener) {
        listeners.remove(listener);
    }

    protected void notifyEventChanged() {
        for (Listener listener : listeners) {
            listener.eventChanged();
        }
    }
}
