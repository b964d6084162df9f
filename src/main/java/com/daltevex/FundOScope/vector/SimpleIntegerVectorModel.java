/*
 * Stores an ordered, growable list of Integer objects and exposes it both as ints and as plain
 * objects: the int methods wrap or unwrap values and delegate to the object methods. A list can be
 * built from comma-separated text or an int array, and toString writes the same comma form back.
 * The id arguments are accepted but never used.
 */
package com.daltevex.FundOScope.vector;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Vector of integer values, which can be built
 * from a comma-separated string or an int array.
 *
 */
public class SimpleIntegerVectorModel implements IntegerVectorModel, Serializable {

    static final long serialVersionUID = 7401449300510395665L;

    private Vector elements;

    /**
     * Creates a new SimpleIntegerVectorModel.
     */
    public SimpleIntegerVectorModel() {
        elements = new Vector();
    }

    /**
     * Creates a new SimpleIntegerVectorModel.
     *
     * @param s comma-separated list of integers
     */
    public SimpleIntegerVectorModel(String s) {
        // Text is split on commas only and each piece is trimmed, so " 3, 4" gives 3 and 4; empty
        // pieces are skipped, and a piece that is not an integer throws NumberFormatException.
        StringTokenizer tokenizer = new StringTokenizer(s, ",");
        int count = tokenizer.countTokens();
        elements = new Vector(count);
        for (int i = 0; i < count; i++)
            elements.addElement(new Integer(tokenizer.nextToken().trim()));
    }

    /**
     * Creates a new SimpleIntegerVectorModel.
     *
     * @param values the initial values
     */
    public SimpleIntegerVectorModel(int values[]) {
        elements = new Vector(values.length);
        for (int i = 0; i < values.length; i++)
            elements.addElement(new Integer(values[i]));
    }

    public int getInteger(int i) {
        // Assumes the element is an Integer; anything else added through addObject throws
        // ClassCastException here.
        return ((Integer) getObject(i)).intValue();
    }

    public void addInteger(Object id, int value) {
        addObject(id, new Integer(value));
    }

    public void removeInteger(Object id, int value) {
        // Only the first element equal to value is removed; if none matches, the list is
        // unchanged.
        removeObject(id, new Integer(value));
    }

    public Object getObject(int i) {
        return elements.elementAt(i);
    }

    public void addObject(Object id, Object value) {
        elements.addElement(value);
    }

    private void removeObject(Object id, Object value) {
        elements.removeElement(value);
    }

    public int getObjectCount() {
        return elements.size();
    }

    public String toString() {
        String s = "";
        // Elements are joined with commas and no trailing comma, so 3, 1, 4 gives "3,1,4"; an
        // empty list gives "".
        for (int i = 0; i < getObjectCount(); i++) {
            s += getObject(i).toString();
            if (i + 1 < getObjectCount())
                s += ",";
        }

        return s;
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        int version = 10000;
        out.writeInt(version);
        out.writeObject(elements);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        int version = in.readInt();
        if (version == 10000) {
            elements = (Vector) in.readObject();
        }

    }
}
