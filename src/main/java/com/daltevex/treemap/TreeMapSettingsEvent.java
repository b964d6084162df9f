package com.daltevex.treemap;

/**
 * Tells how far a change of settings reaches: the tree, the shapes or only the colors.
 */
public class TreeMapSettingsEvent {

    private final boolean structureChanged;
    private final boolean geometryChanged;
    private final boolean colorsChanged;

    public TreeMapSettingsEvent(boolean structureChanged, boolean geometryChanged, boolean colorsChanged) {
        this.structureChanged = structureChanged;
        this.geometryChanged = geometryChanged;
        this.colorsChanged = colorsChanged;
    }
}
