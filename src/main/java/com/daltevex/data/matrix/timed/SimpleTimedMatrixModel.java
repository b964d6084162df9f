/*
 * Builds a timed matrix as a live view over separate column models. One column supplies the row
 * timestamps as Date objects, and each added numeric column supplies one matrix column. Nothing is
 * copied, so values, availability and the row count follow the underlying columns, and the time
 * column must be set before any row-based method is used.
 */
package com.daltevex.data.matrix.timed;

import com.daltevex.data.DataModel;
import com.daltevex.data.column.AbstractColumnModel;
import com.daltevex.data.column.ColumnModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Simple TimedMatrixModel that delegates to the ColumnModels of a DataModel.
 */

public class SimpleTimedMatrixModel extends AbstractTimedMatrixModel {

    private final List columnModels = new ArrayList();
    private ColumnModel timeColumnModel;

    public SimpleTimedMatrixModel() {
    }

    /**
     * Columns whose name equals timeColumnName become the time column, and the last one wins if
     * several match. All others go through addColumnModel, which drops non-numeric ones, so the
     * matrix column indices need not match those of the DataModel.
     */
    public SimpleTimedMatrixModel(DataModel dataModel, String timeColumnName) {
        for (int i = 0; i < dataModel.getColumnCount(); i++) {
            ColumnModel column = dataModel.getColumnModel(i);
            if (column.getName().equals(timeColumnName))
                setTimeColumnModel(column);
            else
                addColumnModel(column);
        }
    }

    public void setTimeColumnModel(ColumnModel columnModel) {
        this.timeColumnModel = columnModel;
    }

    /**
     * Returns the stored column itself rather than a wrapper, unlike the parent class's version.
     */
    public ColumnModel getTimestampColumnModel() {
        return timeColumnModel;
    }

    @Override
    public ColumnModel getTimeColumnModel() {
        return new AbstractColumnModel() {
            @Override
            public Class getMembership() {
                return Long.class;
            }

            @Override
            public Object getName() {
                return timeColumnModel.getName();
            }

            @Override
            public Object getObject(int row) {
                return new Long(getTime(row));
            }

            @Override
            public int getRowCount() {
                return timeColumnModel.getRowCount();
            }

            @Override
            public boolean isAvailable(int i) {
                return true;
            }
        };
    }

    public void addColumnModel(ColumnModel columnModel) {
        if (Number.class.isAssignableFrom(columnModel.getMembership())) {
            columnModels.add(columnModel);
        }
    }

    public Object getColumnName(int column) {
        return ((ColumnModel) columnModels.get(column)).getName();
    }

    public Object getDatesName() {
        return timeColumnModel.getName();
    }

    public boolean isAvailable(int row, int column) {
        return ((ColumnModel) columnModels.get(column)).isAvailable(row);
    }

    public long getTime(int row) {
        return getTimestamp(row).getTime();
    }

    public Date getTimestamp(int row) {
        // The time column's objects must be Dates, and anything else fails the cast.
        return (Date) timeColumnModel.getObject(row);
    }

    public int getColumnCount() {
        return columnModels.size();
    }

    public int getRowCount() {
        return timeColumnModel.getRowCount();
    }

    /**
     * The cell object must be a Number for the cast to succeed, and availability is not checked
     * here.
     */
    public double getDouble(int row, int column) {
        return ((Number) ((ColumnModel) columnModels.get(column)).getObject(row)).doubleValue();
    }
}
