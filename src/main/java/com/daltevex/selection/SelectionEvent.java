package com.daltevex.selection;

import java.util.EventObject;

/**
 * Tells that a selection changed; the source is the selection.
 *
 * @param <E> the element type
 */
public class SelectionEvent<E> extends EventObject {

    public SelectionEvent(Selection<E> source) {
        super(source);
    }
}
