package com.daltevex.treemap;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Base of the field settings: it tells the property change listeners of each change.
 */
public abstract class AbstractTreeMapFieldSettings implements TreeMapFieldSettings {

    protected final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    /**
     * @return {@code true} if these are the settings every field has by default
     */
    public abstract boolean isDefaults();

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        changeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }
}
