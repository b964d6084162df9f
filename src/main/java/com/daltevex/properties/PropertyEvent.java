package com.daltevex.properties;

import java.util.EventObject;

/**
 * Tells that the value of a property changed; the source is the property.
 */
public class PropertyEvent extends EventObject {

    private final Object oldValue;
    private final Object newValue;

    public PropertyEvent(MutableProperty<?> source, Object oldValue, Object newValue) {
        super(source);
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public Object getOldValue() {
        return oldValue;
    }

    public Object getNewValue() {
        return newValue;
    }
}
