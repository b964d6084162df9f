/*
 * Keeps two separate listener mechanisms for tree plot settings. One is a list of
 * TreeMapSettingsListener objects notified through notifySettingsChanged. The other is a lazily
 * created PropertyChangeSupport for bound properties, which subclasses report through the
 * firePropertyChange overloads from their setters. The property support and its methods are
 * guarded by the object's own monitor, while the settings listener list relies on a copy-on-write
 * list plus its own lock.
 */
package com.daltevex.treeplot;

import com.daltevex.treemap.TreeMapSettingsEvent;
import com.daltevex.treemap.TreeMapSettingsListener;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractTreePlotSettings implements TreePlotSettings {

    protected AbstractTreePlotSettings() {
    }

    /** TreeMapSettingsEvent listeners. **/
    private final List<TreeMapSettingsListener> settingsListeners = new CopyOnWriteArrayList<TreeMapSettingsListener>();

    /**
     * Duplicates are kept: a listener added twice is notified twice per event, and one remove call
     * drops only one of those registrations.
     */
    public void addTreeMapSettingsListener(final TreeMapSettingsListener listener) {
        synchronized (settingsListeners) {
            settingsListeners.add(listener);
        }
    }

    public void removeTreeMapSettingsListener(final TreeMapSettingsListener listener) {
        synchronized (settingsListeners) {
            settingsListeners.remove(listener);
        }
    }

    /**
     * Unregisters every settings listener at once.
     */
    public void removeTreeMapSettingsListener() {
        synchronized (settingsListeners) {
            settingsListeners.clear();
        }
    }

    /**
     * Iterates over a snapshot of the copy-on-write list without taking the lock, so listeners
     * added or removed during dispatch only take part in later events. An exception thrown by one
     * listener stops delivery to the listeners after it.
     */
    protected void notifySettingsChanged(final TreeMapSettingsEvent event) {
        for (TreeMapSettingsListener listener : settingsListeners) {
            listener.settingsChanged(event);
        }
    }

    /**
     * Support for reporting bound property changes. This object can be used when there
     * are multiple properties. This field is <code>null</code> until the
     * first PropertyChangeListener is added.
     */
    PropertyChangeSupport changeSupport;

    /**
     * Add a PropertyChangeListener to the listener list.
     * The listener is registered for all properties.
     *
     * @param listener  The PropertyChangeListener to be added
     */
    public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
        // A null listener is silently ignored rather than registered.
        if (listener == null) {
            return;
        }
        // Created on first registration, so an object nobody listens to carries no support object;
        // every remove, get and fire method treats null as having no listeners.
        if (changeSupport == null) {
            changeSupport = new PropertyChangeSupport(this);
        }
        changeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Removes a PropertyChangeListener from the listener list.
     * This removes a PropertyChangeListener that was registered
     * for all properties.
     *
     * @param listener The PropertyChangeListener to be removed
     */
    public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
        if (listener == null || changeSupport == null) {
            return;
        }
        changeSupport.removePropertyChangeListener(listener);
    }

    public synchronized PropertyChangeListener[] getPropertyChangeListeners() {
        if (changeSupport == null) {
            // Returns an empty array, never null, before any listener has been added.
            return new PropertyChangeListener[0];
        }

        return changeSupport.getPropertyChangeListeners();
    }

    /**
     * Add a PropertyChangeListener for a specific property.  The listener
     * will be invoked only when a call on firePropertyChange names that
     * specific property.
     *
     * @param name  The name of the property to listen on.
     * @param listener  The PropertyChangeListener to be added
     */
    public synchronized void addPropertyChangeListener(String name, PropertyChangeListener listener) {
        if (listener == null) {
            return;
        }

        if (changeSupport == null) {
            changeSupport = new PropertyChangeSupport(this);
        }

        changeSupport.addPropertyChangeListener(name, listener);
    }

    /**
     * Removes a PropertyChangeListener for a specific property.
     *
     * @param name  The name of the property that was listened on.
     * @param listener  The PropertyChangeListener to be removed
     */
    public synchronized void removePropertyChangeListener(String name, PropertyChangeListener listener) {
        if (listener == null || changeSupport == null) {
            return;
        }

        changeSupport.removePropertyChangeListener(name, listener);
    }

    public synchronized PropertyChangeListener[] getPropertyChangeListeners(String name) {
        if (changeSupport == null) {
            return new PropertyChangeListener[0];
        }
        return changeSupport.getPropertyChangeListeners(name);
    }

    /**
     * Listeners run while this object's monitor is held, so they may call the synchronized methods
     * here on the same thread, but another thread trying to register waits until dispatch ends.
     * PropertyChangeSupport sends nothing when old and new values are equal and non-null.
     */
    protected synchronized void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        if (changeSupport == null) {
            return;
        }

        changeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    /**
     * The primitive overloads box their values and go through the same equality check, so setting
     * a flag or count to its current value fires nothing.
     */
    protected synchronized void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
        if (changeSupport == null) {
            return;
        }
        changeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    protected synchronized void firePropertyChange(String propertyName, int oldValue, int newValue) {
        if (changeSupport == null) {
            return;
        }
        changeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }
}
