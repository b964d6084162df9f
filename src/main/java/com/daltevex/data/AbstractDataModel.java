package com.daltevex.data;

import com.daltevex.data.column.ColumnModel;
import com.daltevex.data.column.DataModelColumnModel;
import com.daltevex.data.row.DataModelRowModel;
import com.daltevex.data.row.RowModel;
import com.daltevex.resources.LocaleHelper;

import java.util.Enumeration;
import java.util.Locale;

/**
 * Abstract implementation of a data model.
 *
 */
public abstract class AbstractDataModel implements DataModel {

    /**
     * Returns the index of a column with a specified name.
     *
     * @param columnName  Name of the column of interest
     * @return Index of the column with the specified name, or -1, if the column does not exist
     */
    public int getColumnIndex(Object columnName) {
        for (int column = 0; column < getColumnCount(); column++) {
            Object currentName = getColumnName(column);

            if (currentName != null) {
                if ((currentName instanceof String) && (columnName instanceof String)) {
                    if (((String) currentName).trim().equals(((String) columnName).trim())) {
                        return column;
                    }
                } else if (currentName.equals(columnName)) {
                    return column;
                }
            }
        }

        return -1;
    }

    /**
     * Returns the index of a column whose name is the specified name followed by
     * one of the candidate suffixes of the given locale.
     *
     * @param columnName  Name of the column of interest
     * @param locale the locale providing the candidate suffixes
     * @return Index of the first matching column, or -1, if no such column exists
     */
    public int getLocalizedColumnIndex(Object columnName, Locale locale) {
        for (Enumeration candidates = LocaleHelper.getCandidates(locale); candidates.hasMoreElements();) {
            String key = (String) candidates.nextElement();
            int index = getColumnIndex(columnName + key);
            if (index >= 0) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Returns a row model for the specified row index.
     * 
     * @param rowIndex the index of the row (first index, if the matrix is viewed as a table)
     * @return a row model of a specific row
     */
    public RowModel getRowModel(final int rowIndex) {
        return new DataModelRowModel(this, rowIndex);
    }

    /**
     * Returns a column model for the specified column index.
     *
     * @param columnIndex the index of the column (second index, if the matrix is viewed as a table)
     * @return a column model of a specific column
     */
    public ColumnModel getColumnModel(final int columnIndex) {
        if(columnIndex >= 0) {
            return new DataModelColumnModel(this, columnIndex);
        } else {
            return null;
        }
    }

    /**
     * Returns information about this data model like column count or row count.
     * This information is intended for debugging.
     *
     * @return information
     */
    public String toString() {
        return getClass().getName() + "[columnCount=" + getColumnCount() + ",rowCount=" + getRowCount() + "]";
    }

}
