/*
 * Adapts an integer vector to the general vector model. Double and object reads both go through
 * getInteger, while subclasses supply the values and the availability flags that toString
 * consults.
 */
package com.daltevex.data.matrix.vector.integer;

import com.daltevex.data.matrix.vector.AbstractVectorModel;

/**
 * Basic implementation of an integer-based vector model.
 *
 */
public abstract class AbstractIntegerVectorModel extends AbstractVectorModel implements IntegerVectorModel {

    public double getDouble(int i) {
        return getInteger(i);
    }

    public abstract boolean isAvailable(int i);

    public Object getObject(int i) {
        return new Integer(getInteger(i));
    }

    public Class getMembership() {
        return Integer.class;
    }

    /**
     * Prints NaN for unavailable rows. For example, values 1 and 2 with the second missing give
     * the class text followed by [1, NaN].
     */
    public String toString() {
        String s = getClass() + "[";
        for (int i = 0; i < getRowCount(); i++) {
            if (isAvailable(i))
                s += getInteger(i);
            else
                s += "NaN";

            if (i < getRowCount() - 1) s += ", ";
        }
        s += "]";

        return s;
    }
}
