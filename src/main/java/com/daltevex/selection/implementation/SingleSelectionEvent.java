package com.daltevex.selection.implementation;

import com.daltevex.selection.MutableSingleSelection;

import java.util.EventObject;

/**
 * Tells that a single selection changed, with the element selected before and after.
 *
 * @param <E> the element type
 */
public class SingleSelectionEvent<E> extends EventObject {

    private final E previousSelection;
    private final E currentSelection;

    public SingleSelectionEvent(MutableSingleSelection<E> source, E previousSelection, E currentSelection) {
        super(source);
        this.previousSelection = previousSelection;
        this.currentSelection = currentSelection;
    }

    public E getPreviousSelection() {
        return previousSelection;
    }

    public E getCurrentSelection() {
        return currentSelection;
    }
}
