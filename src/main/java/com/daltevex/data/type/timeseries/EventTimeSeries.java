/*
 * Holds events in insertion order, keeps the min and max of their times, and notifies its own
 * listeners whenever events are added or removed or any event's time changes. One shared
 * Event.Listener is registered on each added event; when an event reports a change it recomputes
 * the time range from all events, then fires timeSeriesChanged. Adding extends the range
 * incrementally, while removal rescans.
 */
package com.daltevex.data.type.timeseries;

import java.util.ArrayList;
import java.util.List;

/**
 * Event time series holds events, each at its own point in time.
 *
 */
public final class EventTimeSeries<T extends Event> implements TimeSeries<T> {

    private final List<T> events;

    /**
     * With no events, including after updateTimeRange runs on an empty list, these sentinels
     * stand, so getMinTime returns Long.MAX_VALUE.
     */
    private Long minTime = Long.MAX_VALUE;
    private Long maxTime = Long.MIN_VALUE;
    
    private final Class<? extends T> type;

    private List<Listener> listeners =  new ArrayList();

    /**
     * The same instance is added to and removed from each event, which is what lets removeEvent
     * detach it.
     */
    private Event.Listener eventListener = new Event.Listener() {
        public void eventChanged() {
            updateTimeRange();
            notifyTimeSeriesChanged();
        }
    };


    public EventTimeSeries(final Class<? extends T> type) {
        this.type = type;
        events = new ArrayList<T>();
    }

    public Class<? extends T> getType() {
        return type;
    }

    public long getTime(int index) {
        return events.get(index).getTime();
    }

    public T getValue(int index) {
        return events.get(index);
    }

    public int getItemCount() {
        return events.size();
    }

    public long getMinTime() {
        return minTime;
    }

    public long getMaxTime() {
        return maxTime;
    }

    public void addEvent(T event) {
        event.addEventListener(eventListener);

        events.add(event);
        if (event.getTime() < minTime) {
            minTime = event.getTime();
        }
        if (event.getTime() > maxTime) {
            maxTime = event.getTime();
        }
        notifyTimeSeriesChanged();
    }
    
	public void removeEvent(T event) {
        event.removeEventListener(eventListener);

        // Removes the first equal event; the range is then rebuilt from scratch because the
        // removed event may have held a bound.
        events.remove(event);

        updateTimeRange();

        notifyTimeSeriesChanged();
    }

    public void addListener(final Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(final Listener listener) {
		listeners.remove(listener);
    }

    public void notifyTimeSeriesChanged() {
		for (Listener listener : listeners) {
			listener.timeSeriesChanged();
		}
    }

    /**
     * Full rescan of current event times, e.g. events at 5, 9 and 2 give a range of 2 to 9.
     */
    private void updateTimeRange() {
        minTime = Long.MAX_VALUE;
        maxTime = Long.MIN_VALUE;
        for (Event event : events) {
            if (event.getTime() < minTime) {
                minTime = event.getTime();
            }
            if (event.getTime() > maxTime) {
                maxTime = event.getTime();
            }
        }
    }

    public interface Listener {
        void timeSeriesChanged();
    }

}
