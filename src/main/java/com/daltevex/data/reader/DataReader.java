/*
 * Gives cursor-style access to a table: a caller advances with nextRow and reads successive cells
 * with nextColumn, guarded by hasMoreRow and hasMoreColumn, while the count, name and class
 * methods describe the table.
 */
package com.daltevex.data.reader;

public interface DataReader
{
    public abstract Object getColumnName(int column);

    public abstract Class getClass(int columnIndex);

    public abstract int getColumnCount();

    public abstract int getRowCount();

    public abstract void nextRow();

    public abstract Object nextColumn();

    public abstract boolean hasMoreRow();

    public abstract boolean hasMoreColumn();

    public abstract void close();

    public abstract int getLineNumber();

    public abstract int getRow();

    public abstract int getColumn();

    public abstract boolean isHasClassHeader();
}
