package com.daltevex.data.array;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.StringTokenizer;

/**
 * Simple implementation of an <code>ArrayModel</code> that stores its values as an array
 * of object references.
 */
public class SimpleArrayModel implements ArrayModel, Externalizable {

    static final long serialVersionUID = 3240936955671106933L;

    /**
     * The values.
     */
    private Object objects[];

    /**
     * The available flags.
     */
    private boolean available[];


    /**
     * Constructs a new <code>SimpleArrayModel</code> without objects.
     */
    public SimpleArrayModel() {
        super();
    }

    /**
     * Constructs a new <code>SimpleArrayModel</code> with a list of objects separated by
     * the delimiter ','.
     *
     * @param list the list.
     */
    public SimpleArrayModel(String list) {
        super();
        StringTokenizer st = new StringTokenizer(list, ",");
        int n = st.countTokens();
        objects = new Object[n];
        available = new boolean[n];
        for (int i = 0; i < n; i++) {
            objects[i] = st.nextToken().trim();
            available[i] = true;
        }
    }


    /**
     * Returns the object of a specified index.
     *
     * @param indexValue the index
     * @return the object
     */
    public Object getObject(int indexValue) {
        return objects[indexValue];
    }

    /**
     * Returns <code>true</code> if the object of a specified index is available. To test
     * availability the dataModel's available values need to be properly adjusted.
     *
     * @param indexValue the index.
     * @return <code>true</code> if available.
     */
    public boolean isAvailable(int indexValue) {
        return available[indexValue];
    }

    /**
     * Returns the number of objects the ArrayModel provides.
     *
     * @return number of objects
     */
    public int getObjectCount() {
        return objects.length;
    }

    /** Returns a String representation.
     */
    public String toString() {
        String s = "";
        for (int i = 0; i < getObjectCount(); i++) {
            s += getObject(i).toString();
            if (i + 1 < getObjectCount()) {
                s += ",";
            }
        }
        return s;
    }

    // Externalizable methods

    public void writeExternal(ObjectOutput o) throws IOException {
        o.writeInt(10000); // format version
        o.writeInt(objects.length);
        for (int i = 0; i < getObjectCount(); i++) {
            o.writeBoolean(isAvailable(i));
        }
        for (int i = 0; i < getObjectCount(); i++) {
            if (isAvailable(i)) {
                o.writeObject(getObject(i));
            }
        }
    }

    public void readExternal(ObjectInput o) throws IOException, ClassNotFoundException {
        int version = o.readInt();
        if (version == 10000) {
            int length = o.readInt();
            available = new boolean[length];
            objects = new Object[length];
            for (int i = 0; i < length; i++) {
                available[i] = o.readBoolean();
            }
            for (int i = 0; i < length; i++) {
                if (isAvailable(i)) {
                    objects[i] = o.readObject();
                }
            }
        }
    }
}
