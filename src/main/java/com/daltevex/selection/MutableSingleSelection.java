package com.daltevex.selection;

/**
 * A selection of at most one element that can be changed.
 *
 * @param <E> the element type
 */
public interface MutableSingleSelection<E> {

    /**
     * @return the selected element, or {@code null} if none
     */
    E getSelected();

    /**
     * Selects the element, or clears the selection with {@code null}; selecting the element
     * already selected tells no listener.
     */
    void setSelected(Object element);

    void clearSelection();

    void addSingleSelectionListener(SingleSelectionListener<E> listener);

    void removeSingleSelectionListener(SingleSelectionListener<E> listener);
}
