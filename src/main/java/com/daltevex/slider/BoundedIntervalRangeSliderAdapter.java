package com.daltevex.slider;

import com.daltevex.interval.IntervalEvent;
import com.daltevex.interval.IntervalListener;
import com.daltevex.interval.MutableBoundedInterval;

import javax.swing.DefaultBoundedRangeModel;

/**
 * Shows a bounded interval of doubles as the integer model of a range slider, both ways: the slider's value
 * and extent are the interval's start and extent on a scale of {@link #RESOLUTION} steps between the
 * interval's bounds, widened by the margins.
 */
public class BoundedIntervalRangeSliderAdapter extends DefaultBoundedRangeModel {
    public static final int RESOLUTION = 10000;
    private final MutableBoundedInterval interval;
    private final double lowMargin;
    private final double highMargin;
    private boolean updating;

    /**
     * @param lowMargin the room below the interval's minimum on the slider, in world units
     * @param highMargin the room above the interval's maximum on the slider, in world units
     */
    public BoundedIntervalRangeSliderAdapter(MutableBoundedInterval interval, double lowMargin, double highMargin) {
        super(0, RESOLUTION, 0, RESOLUTION);
        this.interval = interval;
        this.lowMargin = lowMargin;
        this.highMargin = highMargin;
        interval.addIntervalListener(new IntervalListener() {
            public void intervalChanged(IntervalEvent event) {
                update();
            }
        });
        update();
    }

    private double getWorldMinimum() {
        return interval.getMinimum() - lowMargin;
    }

    private double getWorldRange() {
        return interval.getMaximum() + highMargin - getWorldMinimum();
    }

    /**
     * Takes the interval's start and extent.
     */
    private void update() {
        double range = getWorldRange();
        if (range > 0) {
            int value = (int) Math.round((interval.getStart() - getWorldMinimum()) / range * RESOLUTION);
            int end = (int) Math.round((interval.getStart() + interval.getExtent() - getWorldMinimum()) / range * RESOLUTION);
            updating = true;
            super.setRangeProperties(value, end - value, 0, RESOLUTION, getValueIsAdjusting());
            updating = false;
        }
    }

    /**
     * Every change of the slider's model comes here and is handed on to the interval.
     */
    @Override
    public void setRangeProperties(int value, int extent, int min, int max, boolean adjusting) {
        super.setRangeProperties(value, extent, min, max, adjusting);
        double range = getWorldRange();
        if (!updating && range > 0) {
            interval.setValue(getWorldMinimum() + getValue() * range / RESOLUTION, getExtent() * range / RESOLUTION);
        }
    }
}
