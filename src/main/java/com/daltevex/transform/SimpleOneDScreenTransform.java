package com.daltevex.transform;

import com.daltevex.interval.IntervalEvent;
import com.daltevex.interval.IntervalListener;
import com.daltevex.interval.MutableBoundedInterval;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A linear transform that maps the visible part of an interval, [start, start + extent], onto the pixels
 * [0, screenSize]. It follows the interval and tells its listeners of every change of the interval or the size.
 */
public class SimpleOneDScreenTransform implements MutableOneDScreenTransform {
    private final List<ScreenTransformListener> listeners = new CopyOnWriteArrayList<ScreenTransformListener>();
    private final MutableBoundedInterval interval;
    private final boolean inverted;
    private final boolean clipped;
    private int screenSize;

    public SimpleOneDScreenTransform(MutableBoundedInterval interval, int screenSize) {
        this(interval, screenSize, false, false);
    }

    /**
     * @param inverted true to put the start of the interval at the end of the screen, as a y axis that grows upwards
     * @param clipped true to keep the screen positions of world values outside the interval on the screen's edges
     */
    public SimpleOneDScreenTransform(MutableBoundedInterval interval, int screenSize, boolean inverted, boolean clipped) {
        this.interval = interval;
        this.screenSize = screenSize;
        this.inverted = inverted;
        this.clipped = clipped;
        interval.addIntervalListener(new IntervalListener() {
            public void intervalChanged(IntervalEvent event) {
                fireTransformChanged();
            }
        });
    }

    public int worldToScreen(double world) {
        double screen = (world - interval.getStart()) / interval.getExtent() * screenSize;
        if (clipped) {
            screen = Math.max(0, Math.min(screenSize, screen));
        }
        return (int) Math.round(inverted ? screenSize - screen : screen);
    }

    public double screenToWorld(int screen) {
        return interval.getStart() + (inverted ? screenSize - screen : screen) * interval.getExtent() / screenSize;
    }

    public double getWorldMin() {
        return interval.getStart();
    }

    public double getWorldMax() {
        return interval.getStart() + interval.getExtent();
    }

    public void setScreenSize(int screenSize) {
        if (this.screenSize != screenSize) {
            this.screenSize = screenSize;
            fireTransformChanged();
        }
    }

    public void addScreenTransformListener(ScreenTransformListener listener) {
        listeners.add(listener);
    }

    private void fireTransformChanged() {
        ScreenTransformEvent event = new ScreenTransformEvent(this);
        for (ScreenTransformListener listener : listeners) {
            listener.transformChanged(event);
        }
    }
}
