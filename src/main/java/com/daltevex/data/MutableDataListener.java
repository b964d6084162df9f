package com.daltevex.data;

/**
 * Listener for changes in mutable data model.
 */
public interface MutableDataListener {

    /**
     * Invoked when data is changed.
     *
     * @param event All the changes of the data in the same event can be treated together.
     */         
    void mutableDataChanged(MutableDataEvent event);

    /**
     * Invoked when data is changed.
     *
     * @param event All the changes of the data in the same event can be treated together.
     */
    void mutableDataChangedAll(MutableDataEvent event);

}
