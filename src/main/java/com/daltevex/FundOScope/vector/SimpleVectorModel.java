/*
 * Keeps an ordered, growable list of arbitrary objects, filled through addObject or from
 * comma-separated text whose trimmed pieces are stored as Strings. toString joins the elements'
 * own string forms with commas, so a list built from text gives back comma text.
 */
package com.daltevex.FundOScope.vector;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Vector of objects, which can be built
 * from a comma-separated string.
 *
 */
public class SimpleVectorModel implements VectorModel, Serializable {

    static final long serialVersionUID = 7401449300510395665L;

    private Vector elements;

    /**
     * Creates a new SimpleVectorModel.
     */
    public SimpleVectorModel() {
        elements = new Vector();
    }

    /**
     * Creates a new SimpleVectorModel.
     *
     * @param s comma-separated list of values
     */
    public SimpleVectorModel(String s) {
        StringTokenizer tokenizer = new StringTokenizer(s, ",");
        int count = tokenizer.countTokens();
        elements = new Vector(count);
        // Each trimmed piece is kept as a String; empty pieces between commas are skipped, so
        // "a,,b" yields two elements.
        for (int i = 0; i < count; i++)
            elements.addElement(tokenizer.nextToken().trim());
    }


    public Object getObject(int i) {
        return elements.elementAt(i);
    }

    /**
     * id is ignored; the value is always appended at the end.
     */
    public void addObject(Object id, Object value) {
        elements.addElement(value);
    }

    public int getObjectCount() {
        return elements.size();
    }

    public String toString() {
        String s = "";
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
        // Any other version leaves the current elements untouched and the vector is not read.
        if (version == 10000) {
            elements = (Vector) in.readObject();
        }

    }
}
