package com.daltevex.properties;

import java.util.EventListener;

/**
 * @param <K> the type of the property keys
 */
public interface PropertiesListener<K> extends EventListener {

    void propertyChanged(K key, PropertyEvent propertyEvent);
}
