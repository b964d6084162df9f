/*
 * Supplies the derived views that a timed matrix offers on top of its own data: a Long time
 * column, a Date timestamp column and a per-column timed vector. Each view is built fresh on every
 * call. Each one reads through to the subclass's row count, values, times, timestamps and names
 * rather than copying them. Subclasses provide the data methods, and the private helpers route
 * calls from the inner views back to the outer model.
 */
package com.daltevex.data.matrix.timed;

import com.daltevex.data.column.AbstractColumnModel;
import com.daltevex.data.column.ColumnModel;
import com.daltevex.data.matrix.AbstractMatrixModel;
import com.daltevex.data.matrix.vector.timed.AbstractTimedVectorModel;
import com.daltevex.data.matrix.vector.timed.TimedVectorModel;

import java.util.Date;

/**
 * Default TimedMatrixModel implementation.
 */
public abstract class AbstractTimedMatrixModel extends AbstractMatrixModel implements TimedMatrixModel {

    @Override
    public ColumnModel getTimestampColumnModel() {
        return new TimestampColumnModel();
    }

    @Override
    public ColumnModel getTimeColumnModel() {
        return new TimeColumnModel();
    }

    /**
     * Returns the TimedVectorModel of a column.
     *
     * @param column a column index
     * @return a TimedVectorModel for <code>column</code>
     */
    @Override
    public TimedVectorModel getTimedVectorModel(final int column) {
        // The column index is captured, so the vector always reads that one column of this model.
        return new AbstractTimedVectorModel() {

            public int getRowCount() {
                return countRows();
            }

            public double getDouble(int row) {
                return doubleAt(row, column);
            }

            public Object getName() {
                return columnNameAt(column);
            }

            public long getTime(int row) {
                return timeAt(row);
            }

            public Date getTimestamp(int row) {
                return timestampAt(row);
            }
        };
    }

    /**
     * Inside the inner views, an unqualified getRowCount or getDouble would resolve to the view's
     * own method of that name and call itself. These differently named helpers reach the outer
     * model instead.
     */
    private double doubleAt(int row, int column) {
        return getDouble(row, column);
    }

    private int countRows() {
        return getRowCount();
    }

    private Object columnNameAt(int column) {
        return getColumnName(column);
    }

    private long timeAt(int row) {
        return getTime(row);
    }

    private Date timestampAt(int row) {
        return getTimestamp(row);
    }

    /**
     * Both inner column classes take their name from getDatesName, so the time column and the
     * timestamp column share one name.
     */
    private class TimeColumnModel extends AbstractColumnModel {
        @Override
        public Class getMembership() {
            return Long.class;
        }

        @Override
        public Object getName() {
            return getDatesName();
        }

        @Override
        public Object getObject(int row) {
            return new Long(getTime(row));
        }

        @Override
        public int getRowCount() {
            return countRows();
        }

        /**
         * Both date columns report every row as available, whatever the subclass holds.
         */
        @Override
        public boolean isAvailable(int i) {
            return true;
        }
    }

    private class TimestampColumnModel extends AbstractColumnModel {
        @Override
        public Class getMembership() {
            return Date.class;
        }

        @Override
        public Object getName() {
            return getDatesName();
        }

        @Override
        public Object getObject(int row) {
            return getTimestamp(row);
        }

        @Override
        public int getRowCount() {
            return countRows();
        }

        @Override
        public boolean isAvailable(int i) {
            return true;
        }
    }
}
