/*
 * Holds one row as three parallel arrays, indexed by column, of values, column classes and column
 * names; the arrays are kept as passed, not copied, so later changes to them show through.
 */
package com.daltevex.data.row;

/**
 * A row model that holds its values; a <code>null</code> value is not available.
 */
public class SimpleRowModel implements RowModel {
    private final Object[] values;
    private final Class[] classes;
    private final Object[] names;

    public SimpleRowModel(Object[] values, Class[] classes, Object[] names) {
        this.values = values;
        this.classes = classes;
        this.names = names;
    }

    /**
     * Availability is only a null check, so a column with a null value counts as missing.
     */
    public boolean isAvailable(int columnIndex) {
        return values[columnIndex] != null;
    }

    public Object getObject(int columnIndex) {
        return values[columnIndex];
    }

    public Object getName(int columnIndex) {
        return names[columnIndex];
    }

    public Class getMembership(int columnIndex) {
        return classes[columnIndex];
    }

    /**
     * The count comes from the values array alone, so the classes and names arrays must be at
     * least as long.
     */
    public int getColumnCount() {
        return values.length;
    }
}
