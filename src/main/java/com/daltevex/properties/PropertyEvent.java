package com.daltevex.properties;

import java.util.EventObject;

/**
 * Tells that the value of a property changed; the source is the property.
 */
public class PropertyEvent extends EventObject {

    public PropertyEvent(MutableProperty<?> source) {
        super(source);
    }
}
