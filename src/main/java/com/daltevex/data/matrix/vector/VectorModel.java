/*
 * Numeric column contract: each row yields a double and a flag telling whether it holds a value.
 */
package com.daltevex.data.matrix.vector;

import com.daltevex.data.column.ColumnModel;

public interface VectorModel extends ColumnModel {

    /**
     * Same as ColumnModel interface but should return numbers
     */
    double getDouble(int row);

    boolean isAvailable(int row);
}
