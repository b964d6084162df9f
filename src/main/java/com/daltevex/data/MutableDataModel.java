package com.daltevex.data;

/**
 * Table data model whose changes can be observed through {@link MutableDataModel#addMutableDataListener(MutableDataListener)}
 */
public interface MutableDataModel extends DataModel {

    /**
     * Add a listener to the list that's notified each time a change
     * to the data model occurs.
     *
     * @param l the listener
     */
    void addMutableDataListener(MutableDataListener l);

    /**
     * Remove a listener from the list that's notified each time a change
     * to the data model occurs.
     *
     * @param l the listener
     */
    void removeMutableDataListener(MutableDataListener l);

}
