/*
 * Receives a SingleSelectionEvent carrying the source selection and its newly selected element.
 */
package com.daltevex.selection;

import com.daltevex.selection.implementation.SingleSelectionEvent;

import java.util.EventListener;

public interface SingleSelectionListener<E> extends EventListener {

    void selectionChanged(SingleSelectionEvent<E> event);
}
