/*
 * Keeps a table as an ordered list of RowModel objects, one per row, and answers cell queries by
 * indexing into that list and asking that row. Column names and classes come from arrays when they
 * are known (from JDBC metadata or the two-array constructor) and otherwise from the first row.
 * Rows can be loaded from a ResultSet, copied row by row from another DataModel, or added and
 * removed later; each add or remove calls the inherited notifyMutableDataChanged with an event
 * whose row and column are -1.
 */
package com.daltevex.data;

import com.daltevex.data.db.JDBCTypes;
import com.daltevex.data.row.RowModel;
import com.daltevex.data.row.SimpleRowModel;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Simple data model which uses only RowModels.
 */
public class RowMajorDataModel extends AbstractMutableDataModel {

    private final List rowModels;
    /**
     * Both stay null unless a constructor sets them; getColumnName, getColumnClass and
     * getColumnCount then fall back to row 0.
     */
    private Class[] columnClasses = null;
    private Object[] columnNames = null;

    public RowMajorDataModel(ResultSet resultSet) {
        // Runs the no-argument constructor so the final rowModels list exists before addRowModel
        // is called below.
        this();

        // retrieve metadata to learn type
        try {
            ResultSetMetaData metaData = resultSet.getMetaData();
            int columnCount = metaData.getColumnCount();

            columnClasses = new Class[columnCount];
            columnNames = new Object[columnCount];
            for (int i = 1; i <= columnCount; i++) {
                columnNames[i - 1] = metaData.getColumnName(i);
                // JDBC columns are 1-based, hence the i - 1 for the arrays.
                columnClasses[i - 1] = JDBCTypes.getType(metaData.getColumnType(i));
            }

            while (resultSet.next()) {
                Object[] duplicatedObjects = new Object[columnCount];

                for (int i = 1; i <= columnCount; i++) {
                    Class columnClass = columnClasses[i - 1];
                    Object value = null;
                    if (columnClass.equals(String.class)) {
                        value = resultSet.getString(i);
                    } else if (columnClass.equals(Integer.class)) {
                        value = resultSet.getInt(i);
                    } else if (columnClass.equals(Long.class)) {
                        value = resultSet.getLong(i);
                    } else if (columnClass.equals(Double.class)) {
                        value = resultSet.getDouble(i);
                    } else if (columnClass.equals(BigDecimal.class)) {
                        value = resultSet.getBigDecimal(i);
                    } else if (columnClass.equals(Boolean.class)) {
                        value = resultSet.getBoolean(i);
                    } else {
                        // Any other type is still read, through getObject, after a note on
                        // standard error.
                        System.err.println("Unknown class " + columnClass);
                        value = (resultSet.getObject(i));
                    }
                    // getInt, getLong, getDouble and getBoolean return 0 or false for SQL NULL, so
                    // wasNull, checked right after the getter for the same column, turns those
                    // back into null.
                    duplicatedObjects[i - 1] = resultSet.wasNull() ? null : value;
                }
                this.addRowModel(new SimpleRowModel(duplicatedObjects, columnClasses, columnNames));
            }
        } catch (SQLException ex) {
            // A failure stops reading; rows added before it stay in the model and the constructor
            // returns normally.
            ex.printStackTrace();
        }
    }

    public RowMajorDataModel(DataModel dataModel) {
        this();

        for (int i = 0; i < dataModel.getRowCount(); i++) {
            addRowModel(dataModel.getRowModel(i));
        }
    }

    public RowMajorDataModel(Object[] columnNames, Class[] columnClasses) {
        this.columnClasses = columnClasses;
        this.columnNames = columnNames;
        rowModels = new ArrayList();
    }

    public RowMajorDataModel() {
        rowModels = new ArrayList();
    }

    public boolean isAvailable(int row, int column) {
        return ((RowModel) rowModels.get(row)).isAvailable(column);
    }

    public Object getValueAt(int row, int column) {
        return ((RowModel) rowModels.get(row)).getObject(column);
    }

    public Object getColumnName(int column) {
        if (columnNames != null) {
            return columnNames[column];
        } else {
            // With no names array this reads row 0, so an empty model throws
            // IndexOutOfBoundsException here; getColumnClass behaves the same way.
            return ((RowModel) rowModels.get(0)).getName(column);
        }
    }

    public Class getColumnClass(int column) {
        if (columnClasses != null) {
            return columnClasses[column];
        } else {
            return ((RowModel) rowModels.get(0)).getMembership(column);
        }
    }

    public int getRowCount() {
        return rowModels.size();
    }

    public int getColumnCount() {
        if (columnClasses != null) {
            return columnClasses.length;
        } else if (rowModels.size() > 0) {
            return ((RowModel) rowModels.get(0)).getColumnCount();
        } else {
            // Unlike the name and class lookups, the count copes with an empty model and gives 0.
            return 0;
        }
    }

    @Override
    public RowModel getRowModel(int rowIndex) {
        return (RowModel) rowModels.get(rowIndex);
    }

    public void addRowModel(RowModel rowModel) {
        rowModels.add(rowModel);
        notifyMutableDataChanged(new MutableDataEvent(this, this, -1, -1));
    }

    public void addRowModel(int index, RowModel rowModel) {
        rowModels.add(index, rowModel);
        notifyMutableDataChanged(new MutableDataEvent(this, this, -1, -1));
    }

    public void removeRowModel(RowModel rowModel) {
        // Removes the first row equal to the argument; the event fires even when no row matched.
        rowModels.remove(rowModel);
        notifyMutableDataChanged(new MutableDataEvent(this, this, -1, -1));
    }

    public void removeRowModel(int index) {
        rowModels.remove(index);
        notifyMutableDataChanged(new MutableDataEvent(this, this, -1, -1));
    }

}
