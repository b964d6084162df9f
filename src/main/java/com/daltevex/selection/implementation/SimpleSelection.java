/*
 * Keeps the selected elements in insertion order and sends every change through
 * setSelectedElements(Collection). That method builds the new set, drops null, and replaces the
 * current set and notifies listeners only when the two differ. The single-element, add/remove and
 * clear methods all build such a set and pass it on, so they share the rule that an unchanged
 * selection fires no event.
 */
package com.daltevex.selection.implementation;

import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds any number of selected elements and tells its listeners when the selected set changes.
 *
 * @param <E> the element type
 */
public class SimpleSelection<E> implements MutableSelection<E> {

    private final List<SelectionListener<E>> listeners = new CopyOnWriteArrayList<SelectionListener<E>>();
    private final Set<E> selected = new LinkedHashSet<E>();

    public boolean isActive() {
        return !selected.isEmpty();
    }

    public int getSelectedCount() {
        return selected.size();
    }

    public Set<E> getSelectedSet() {
        // A read-only view, not a copy, so it shows later changes.
        return Collections.unmodifiableSet(selected);
    }

    public boolean isSelected(E element) {
        return selected.contains(element);
    }

    public void clearSelection() {
        setSelectedElements(Collections.<E>emptySet());
    }

    public void setSelected(E element, boolean select) {
        if (element != null) {
            setSelected(Collections.singleton(element), select);
        }
    }

    public void setSelected(E element) {
        setSelectedElements(element == null ? Collections.<E>emptySet() : Collections.singleton(element));
    }

    public void setSelected(Collection<E> elements, boolean select) {
        // Works on a copy so that setSelectedElements still compares against the old set; for
        // example, [a, b] selecting [b, c] gives [a, b, c] and fires once.
        final Set<E> newSelection = new LinkedHashSet<E>(selected);
        if (select) {
            newSelection.addAll(elements);
        } else {
            newSelection.removeAll(elements);
        }
        setSelectedElements(newSelection);
    }

    public void setSelectedElements(Object[] elements) {
        // Arrays.asList wraps the array; the next method removes any null entries.
        setSelectedElements((Collection<E>) Arrays.asList(elements));
    }

    public void setSelectedElements(Collection<E> elements) {
        final Set<E> newSelection = new LinkedHashSet<E>(elements);
        // Null is removed before comparing, so passing [null] to an empty selection fires nothing.
        newSelection.remove(null);
        if (!newSelection.equals(selected)) {
            selected.clear();
            selected.addAll(newSelection);
            final SelectionEvent<E> event = new SelectionEvent<E>(this);
            for (SelectionListener<E> listener : listeners) {
                listener.selectionChanged(event);
            }
        }
    }

    public void addSelectionListener(SelectionListener<E> listener) {
        listeners.add(listener);
    }

    public void removeSelectionListener(SelectionListener<E> listener) {
        listeners.remove(listener);
    }
}
