/*
 * Receives a SelectionEvent whose source is the changed selection.
 */
package com.daltevex.selection;

import java.util.EventListener;

public interface SelectionListener<E> extends EventListener {

    void selectionChanged(SelectionEvent<E> event);
}
