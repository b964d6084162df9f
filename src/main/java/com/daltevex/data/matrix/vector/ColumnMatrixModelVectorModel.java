/*
 * Views one fixed matrix column as a vector by forwarding every read to the matrix at that column.
 * It always reflects the matrix's current contents and row count, and its name is the column's
 * name.
 */
package com.daltevex.data.matrix.vector;

import com.daltevex.data.matrix.MatrixModel;

public class ColumnMatrixModelVectorModel extends AbstractVectorModel {

    private final int column;
    private final MatrixModel matrix;

    public ColumnMatrixModelVectorModel(MatrixModel matrix, int column) {
        this.matrix = matrix;
        this.column = column;
    }

    @Override
    public boolean isAvailable(int row) {
        return matrix.isAvailable(row, column);
    }

    public double getDouble(int row) {
        return matrix.getDouble(row, column);
    }

    public Object getName() {
        return matrix.getColumnName(column);
    }

    public int getRowCount() {
        return matrix.getRowCount();
    }
}
