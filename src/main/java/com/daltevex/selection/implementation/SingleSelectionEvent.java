package com.daltevex.selection.implementation;

import com.daltevex.selection.MutableSingleSelection;

import java.util.EventObject;

/**
 * Tells that a single selection changed, with the element now selected.
 *
 * @param <E> the element type
 */
public class SingleSelectionEvent<E> extends EventObject {

    private final E currentSelection;

    public SingleSelectionEvent(MutableSingleSelection<E> source, E currentSelection) {
        super(source);
        this.currentSelection = currentSelection;
    }

    public E getCurrentSelection() {
        return currentSelection;
    }
}
