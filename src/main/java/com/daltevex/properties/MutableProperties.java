package com.daltevex.properties;

/**
 * A set of named properties that tells its listeners when a value changes.
 */
public interface MutableProperties {

    /**
     * Adds a property.
     *
     * @param name  the property name
     * @param value the initial value
     * @return the new property
     */
    <T> MutableProperty<T> addProperty(String name, T value);

    /**
     * @return the property of this name, or {@code null} if none
     */
    MutableProperty<?> getProperty(String name);

    /**
     * Adds a listener that is held weakly, so that it does not keep its owner alive.
     */
    void addWeakPropertiesListener(PropertiesListener<String> listener);

    void removePropertiesListener(PropertiesListener<String> listener);
}
