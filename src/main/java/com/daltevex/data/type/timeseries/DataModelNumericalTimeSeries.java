/*
 * Views a row range of a DataModel as a numeric time series, reading times from one column and
 * values from another on each call rather than copying them. The constructor scans the range once
 * to cache the time bounds and, when the value column's class is a Number type, the value bounds.
 * Each time cell must be a Number, since getTime casts it and takes longValue.
 */
package com.daltevex.data.type.timeseries;

import com.daltevex.data.DataModel;

public final class DataModelNumericalTimeSeries implements NumericalTimeSeries {

    private final DataModel model;

    /**
     * With count 0 these sentinels remain, so getMinTime returns Long.MAX_VALUE and getMaxTime
     * returns Long.MIN_VALUE.
     */
    private Long minTime = Long.MAX_VALUE;
    private Long maxTime = Long.MIN_VALUE;

    private Number minValue;
    private Number maxValue;
    private final int offset;
    private final int count;
    private final int timeColumn;
    private final int valueColumn;

    public DataModelNumericalTimeSeries(final DataModel model, final int timeColumn, final int valueColumn) {
        // Covers every row the model reports at construction, starting at row 0.
        this(model, timeColumn, valueColumn, 0, model.getRowCount());
    }

    public DataModelNumericalTimeSeries(final DataModel model, final int timeColumn, final int valueColumn, final int offset, final int count) {
        this.model = model;
        this.timeColumn = timeColumn;
        this.valueColumn = valueColumn;
        this.offset = offset;
        this.count = count;

        // Pre-pass to get min and max time and value.
        for (int i = 0; i < this.count; i++) {
            final long time = getTime(i);
            if (time < minTime) {
                minTime = time;
            }
            if (time > maxTime) {
                maxTime = time;
            }
        }

        // For a non-numeric value column both value bounds stay null; null cells are skipped, e.g.
        // values 3, null, 7 give minimum 3 and maximum 7.
        if (Number.class.isAssignableFrom(model.getColumnClass(valueColumn))) {
            for (int i = 0; i < this.count; i++) {
                final Number value = (Number)getValue(i);
                if ((value != null) && ((minValue == null) || (value.doubleValue() < minValue.doubleValue()))) {
                    minValue = value;
                }
                if ((value != null) && ((maxValue == null) || (value.doubleValue() > maxValue.doubleValue()))) {
                    maxValue = value;
                }
            }
        }

    }

    public Class getType() {
        return model.getColumnClass(valueColumn);
    }

    public long getTime(int index) {
        // Index is relative to offset, so index 0 reads model row offset.
        return ((Number) model.getValueAt(offset + index, timeColumn)).longValue();
    }

    public Object getValue(int index) {
        return model.getValueAt(offset + index, valueColumn);
    }

    public int getItemCount() {
        return count;
    }

    public long getMinTime() {
        return minTime;
    }

    public long getMaxTime() {
        return maxTime;
    }

    public Number getMinValue() {
        return minValue;
    }

    public Number getMaxValue() {
        return maxValue;
    }
}
