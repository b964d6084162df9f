/*
 * Extends the data model with direct double access to a cell and with accessors returning a
 * VectorModel for one row or column.
 */
package com.daltevex.data.matrix;

import com.daltevex.data.DataModel;
import com.daltevex.data.matrix.vector.VectorModel;

public interface MatrixModel extends DataModel  {
    double getDouble(int row, int column);

    VectorModel getColumnVectorModel(int columnIndex);
    VectorModel getRowVectorModel(int rowIndex);
}
