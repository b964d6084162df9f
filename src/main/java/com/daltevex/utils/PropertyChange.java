/*
 * Lets listeners be registered and removed so that they are told when an implementing object's
 * bound properties change.
 */
package com.daltevex.utils;

import java.beans.PropertyChangeListener;

/**
 * An object with bound properties.
 */
public interface PropertyChange {
    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);
}
