package com.daltevex.data.type;

import com.daltevex.hierarchy.Hierarchy;

import java.io.Serializable;

/**
 * A cell of a "Hierarchy" column: the text that places the row in the hierarchy.
 */
public class HierarchyElement implements Hierarchy, Serializable {
    private final String text;

    public HierarchyElement(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
