package com.daltevex.data.matrix.vector.timed;

import com.daltevex.data.matrix.vector.VectorModel;

import java.util.Date;

/**
 * A vector model for time series or events.
 *
 */
public interface TimedVectorModel extends VectorModel {

    /**
     * Obtains the time value of a particular record.
     */
    long getTime(int i);

    Date getTimestamp(int i);
}
