package com.daltevex.colormap;

import java.beans.PropertyChangeEvent;

/**
 * Tells that a property of a color map changed; the source is the color map.
 */
public class ColorMapEvent extends PropertyChangeEvent {

    public ColorMapEvent(ColorMap source, String propertyName, Object oldValue, Object newValue) {
        super(source, propertyName, oldValue, newValue);
    }

    public ColorMap getColorMap() {
        return (ColorMap) getSource();
    }
}
