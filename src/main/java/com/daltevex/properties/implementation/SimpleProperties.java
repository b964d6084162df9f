/*
 * Keeps named properties in a concurrent map and tells weakly held listeners when a property's
 * value changes to one that is not equal. Each property that addProperty creates is an inner
 * object that calls back into its owner's firePropertyChanged with its own name, so listeners get
 * the name as key and the property as the event source. Listeners whose referent has been
 * collected are dropped both while firing and while removing.
 */
package com.daltevex.properties.implementation;

import com.daltevex.properties.MutableProperties;
import com.daltevex.properties.MutableProperty;
import com.daltevex.properties.PropertiesListener;
import com.daltevex.properties.PropertyEvent;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Properties kept in memory; a listener whose owner is gone is dropped.
 */
public class SimpleProperties implements MutableProperties {

    private final Map<String, MutableProperty<?>> properties = new ConcurrentHashMap<String, MutableProperty<?>>();
    private final List<WeakReference<PropertiesListener<String>>> listeners = new CopyOnWriteArrayList<WeakReference<PropertiesListener<String>>>();

    public <T> MutableProperty<T> addProperty(String name, T value) {
        final MutableProperty<T> property = new SimpleProperty<T>(name, value);
        // A name already present is replaced, but the old property still fires to this owner's
        // listeners if its value is set.
        properties.put(name, property);
        return property;
    }

    public MutableProperty<?> getProperty(String name) {
        return properties.get(name);
    }

    public void addWeakPropertiesListener(PropertiesListener<String> listener) {
        // Only a weak reference is kept, so a listener that nothing else holds can be collected
        // and then hears nothing.
        listeners.add(new WeakReference<PropertiesListener<String>>(listener));
    }

    public void removePropertiesListener(PropertiesListener<String> listener) {
        for (WeakReference<PropertiesListener<String>> reference : listeners) {
            // The copy-on-write list lets entries be removed while the loop walks its snapshot;
            // cleared references are removed as well.
            if (reference.get() == null || reference.get() == listener) {
                listeners.remove(reference);
            }
        }
    }

    private void firePropertyChanged(String name, PropertyEvent event) {
        for (WeakReference<PropertiesListener<String>> reference : listeners) {
            final PropertiesListener<String> listener = reference.get();
            if (listener == null) {
                listeners.remove(reference);
            } else {
                listener.propertyChanged(name, event);
            }
        }
    }

    private class SimpleProperty<T> implements MutableProperty<T> {
        private final String name;
        private T value;

        SimpleProperty(String name, T value) {
            this.name = name;
            this.value = value;
        }

        public T getValue() {
            return value;
        }

        public void setValue(T value) {
            // Null-aware equality: null to null, or an equal value, neither stores nor fires.
            if (this.value == null ? value != null : !this.value.equals(value)) {
                this.value = value;
                firePropertyChanged(name, new PropertyEvent(this));
            }
        }
    }
}
