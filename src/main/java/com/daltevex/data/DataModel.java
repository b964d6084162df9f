package com.daltevex.data;

import com.daltevex.data.column.ColumnModel;
import com.daltevex.data.row.RowModel;

import java.util.Locale;

/**
 * Data models are used to manage the raw data, i.e. all the values of the observations
 * and their metadata (column names, column types, etc.).
 *
 */
public interface DataModel {

    /**
     * Returns <code>true</code> if the value of the cell with the specified row and column index is available,
     * and <code>false</code> otherwise. Missing data might occur in incomplete data sets.
     *
     * @param row the index of the row (first index, if the matrix is viewed as a table)
     * @param column the index of the column (second index, if the matrix is viewed as a table)
     * @return whether the cell value is available
     */
    boolean isAvailable(int row, int column);

    /**
     * Returns the value of the cell with the specified row and column index.
     *
     * @param row   the index of the row (first index, if the matrix is viewed as a table)
     * @param column the index of the column (second index, if the matrix is viewed as a table)
     * @return value of the cell
     */
    Object getValueAt(int row, int column);

    /**
     * Returns the column name.
     *
     * @param columnIndex the index of the column (second index, if the matrix is viewed as a table)
     * @return name of the column
     */
    Object getColumnName(int columnIndex);

    /**
     * Returns the index of a column with a specified name.
     *
     * @param columnName  Name of the column of interest
     * @return Index of the column with the specified name, or -1, if the column does not exist
     */
    int getColumnIndex(Object columnName);

    /**
     * Returns the index of a column with a specified name
     * taking into account the given locale.
     *
     * @param columnName  Name of the column of interest
     * @return Index of the column with the specified name, or -1, if the column does not exist
     */
    int getLocalizedColumnIndex(Object columnName, Locale locale);

    /**
     * Returns the class from which all of the column's cell values can be instantiated.
     *
     * @param columnIndex    the index of the column (second index, if the matrix is viewed as a table)
     * @return class of all the column's cell values
     */
    Class getColumnClass(int columnIndex);

    /**
     * Returns the number of rows.
     *
     * @return number of rows
     */
    int getRowCount();

    /**
     * Returns the number of columns.
     * 
     * @return number of columns
     */
    int getColumnCount();

    /**
     * Returns a row model for the specified row index.
     *
     * @param i the index of the row (first index, if the matrix is viewed as a table)
     * @return a row model of a specific row
     */
    RowModel getRowModel(int i);

    /**
     * Returns a column model for the specified column index.
     *
     * @param i the index of the column (second index, if the matrix is viewed as a table)
     * @return a column model of a specific column
     */
    ColumnModel getColumnModel(int i);

}
