package com.daltevex.database.multidim;

/**
 * A listener that is notified of hierarchy changes
 */
public interface HierarchyListener {
    public void hierarchyChanged(HierarchyEvent e);
}
