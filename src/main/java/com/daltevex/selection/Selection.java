package com.daltevex.selection;

/**
 * A read-only set of selected elements that tells its listeners when it changes.
 *
 * @param <E> the element type
 */
public interface Selection<E> {

    boolean isSelected(E element);

    void addSelectionListener(SelectionListener<E> listener);

    void removeSelectionListener(SelectionListener<E> listener);
}
