/*
 * Holds at most one element and fires a SingleSelectionEvent carrying the new element whenever
 * setSelected changes it by equals; clearSelection is setSelected(null).
 */
package com.daltevex.selection.implementation;

import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.selection.SingleSelectionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds at most one selected element and tells its listeners of every change.
 *
 * @param <E> the element type
 */
public class SimpleSingleSelection<E> implements MutableSingleSelection<E> {

    private final List<SingleSelectionListener<E>> listeners = new CopyOnWriteArrayList<SingleSelectionListener<E>>();
    private E selected;

    public SimpleSingleSelection() {
    }

    public SimpleSingleSelection(E selected) {
        // Sets the starting element without telling any listener.
        this.selected = selected;
    }

    public E getSelected() {
        return selected;
    }

    public void setSelected(Object element) {
        // Null-aware comparison: null to null, or an equal element, fires nothing, while a change
        // to null fires with null as the current selection.
        if (selected == null ? element != null : !selected.equals(element)) {
            selected = (E) element;
            final SingleSelectionEvent<E> event = new SingleSelectionEvent<E>(this, selected);
            // Listeners run on the caller's thread after the field is set, over a snapshot of the
            // copy-on-write list.
            for (SingleSelectionListener<E> listener : listeners) {
                listener.selectionChanged(event);
            }
        }
    }

    public void clearSelection() {
        setSelected(null);
    }

    public void addSingleSelectionListener(SingleSelectionListener<E> listener) {
        listeners.add(listener);
    }

    public void removeSingleSelectionListener(SingleSelectionListener<E> listener) {
        listeners.remove(listener);
    }
}
