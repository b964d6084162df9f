package com.daltevex.data.array;

/**
 * Model with Objects that can be accessed by index.
 */
public interface ArrayModel {
    /**
     * Returns the object of a specified index.
     * @param indexValue the index
     * @return the object
     */
    Object getObject(int indexValue);

    /**
     * Returns <code>true</code> if the object of a specified index is available. To test
     * availability the dataModel's available values need to be properly adjusted.
     * @param indexValue the index.
     * @return <code>true</code> if available.
     */
    boolean isAvailable(int indexValue);

    /**
     * Returns the number of Objects the ArrayModel provided.
     * @return number of objects;
     */
    int getObjectCount();
}
