/*
 * Base for numeric vectors: subclasses supply getDouble and the row count, and this class derives
 * availability, the boxed object and the Double element type from them, with NaN as the default
 * missing-value marker.
 */
package com.daltevex.data.matrix.vector;

import com.daltevex.data.column.AbstractColumnModel;

public abstract class AbstractVectorModel extends AbstractColumnModel implements VectorModel {

    public boolean isAvailable(int row) {
        return !Double.isNaN(getDouble(row));
    }

    abstract public double getDouble(int row);

    public Class getMembership() {
        return Double.class;
    }

    public Object getObject(int row) {
        return new Double(getDouble(row));
    }

    @Override
    public String toString() {
        String s = getClass().getName() + "[";
        for (int i = 0; i < getRowCount(); i++) {
            // Uses isAvailable, so rows a subclass marks missing print as NaN even if getDouble
            // returns a number.
            if (isAvailable(i)) {
                s += getDouble(i);
            } else {
                s += "NaN";
            }
            if (i < getRowCount() - 1) {
                s += ", ";
            }
        }
        s += "]";
        return s;
    }

}
