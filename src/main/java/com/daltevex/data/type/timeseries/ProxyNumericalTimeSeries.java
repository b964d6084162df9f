/*
 * Wraps another numerical time series, passing through its times, time bounds and item count,
 * while subclasses supply the values and value bounds and can reach the wrapped series through
 * getTimeSeries.
 */
package com.daltevex.data.type.timeseries;

public abstract class ProxyNumericalTimeSeries<T extends Number, V extends Number> implements NumericalTimeSeries<T> {
    
    /**
     * Reported by getType regardless of the wrapped series' own type.
     */
    private final Class<T> type;

    private final NumericalTimeSeries<V> timeSeries;


    public ProxyNumericalTimeSeries(final Class<T> type, final NumericalTimeSeries<V> timeSeries) {
        this.type = type;
		this.timeSeries = timeSeries;
	}

    public long getTime(int index) {
        return timeSeries.getTime(index);
    }

    public long getMinTime() {
        return timeSeries.getMinTime();
    }

    public long getMaxTime() {
        return timeSeries.getMaxTime();
    }

    public Class<T> getType() {
        return type;
    }

    public int getItemCount() {
        return timeSeries.getItemCount();
    }

	protected NumericalTimeSeries<V> getTimeSeries() {
		return timeSeries;
	}
}
