package com.daltevex.data.matrix.timed;

import com.daltevex.data.column.ColumnModel;
import com.daltevex.data.matrix.MatrixModel;
import com.daltevex.data.matrix.vector.timed.TimedVectorModel;

import java.util.Date;

public interface TimedMatrixModel extends MatrixModel {

    /**
     * Returns the timestamp at <code>row</code>.
     *
     * @param row a row index.
     * @return a timestamp.
     */
    Date getTimestamp(int row);

    /**
     * Returns the time at the row.
     *
     * @param row a row index.
     * @return a time.
     * @see java.util.Date#getTime()
     */
    long getTime(int row);

    /**
     * Returns the TimeColumnModel.
     * @return a ColumnModel of <code>Long</code> type.
     */
    ColumnModel getTimeColumnModel();

    /**
     * Returns the TimestampColumnModel.
     * @return the ColumnModel of <code>Date</code> type.
     */
    ColumnModel getTimestampColumnModel();

    /**
     * Returns the TimedVectorModel of a column.
     *
     * @param column a column index
     * @return a TimedVectorModel for <code>column</code>
     */
    TimedVectorModel getTimedVectorModel(int column);

    /**
     * Returns the name of the "timestamp" column.
     *
     * @return a name for the "dates" column.
     */
    Object getDatesName();
}
