package com.daltevex.data.row;

/**
 * One row of a data model: its values with the names and classes of their columns.
 */
public interface RowModel {

    boolean isAvailable(int columnIndex);

    Object getObject(int columnIndex);

    Object getName(int columnIndex);

    Class getMembership(int columnIndex);

    int getColumnCount();
}
