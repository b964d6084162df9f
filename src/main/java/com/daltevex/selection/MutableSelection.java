package com.daltevex.selection;

import java.util.Collection;
import java.util.Set;

/**
 * A selection of any number of elements that can be changed. A change that leaves the selected set
 * as it was tells no listener.
 *
 * @param <E> the element type
 */
public interface MutableSelection<E> extends Selection<E> {

    /**
     * @return {@code true} if at least one element is selected
     */
    boolean isActive();

    int getSelectedCount();

    /**
     * @return the selected elements, in the order they were selected
     */
    Set<E> getSelectedSet();

    void clearSelection();

    /**
     * Selects or deselects one element; {@code null} is ignored.
     */
    void setSelected(E element, boolean selected);

    /**
     * Selects this element alone; {@code null} clears the selection.
     */
    void setSelected(E element);

    /**
     * Selects or deselects the given elements, leaving the others as they are.
     */
    void setSelected(Collection<E> elements, boolean selected);

    /**
     * Replaces the selection with the given elements.
     */
    void setSelectedElements(Collection<E> elements);

    /**
     * Replaces the selection with the given elements; {@code null} entries are ignored.
     */
    void setSelectedElements(Object[] elements);
}
