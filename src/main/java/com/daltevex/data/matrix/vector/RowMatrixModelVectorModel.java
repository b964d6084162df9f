/*
 * Views one matrix row, limited to an inclusive column range, as a vector. Index dim maps to
 * column startColumn + dim, so columns 2..5 give 4 entries and dim 0 reads column 2. The name is
 * the boxed row index.
 */
package com.daltevex.data.matrix.vector;

import com.daltevex.data.matrix.MatrixModel;

public class RowMatrixModelVectorModel extends AbstractVectorModel {

    private final int row;
    private final MatrixModel matrix;
    private final int startColumn;
    private final int endColumn;

    public RowMatrixModelVectorModel(MatrixModel matrix, int row) {
        // Covers every column. A matrix with no columns gives endColumn -1 and length 0.
        this(matrix, row, 0, matrix.getColumnCount()-1);
    }

    public RowMatrixModelVectorModel(MatrixModel matrix, int row, int startColumn, int endColumn) {
        this.matrix = matrix;
        this.row = row;
        this.startColumn = startColumn;
        this.endColumn = endColumn;
    }

    @Override
    public boolean isAvailable(int dim) {
        return matrix.isAvailable(row, dim + startColumn);
    }

    public double getDouble(int dim) {
        return matrix.getDouble(row, dim + startColumn);
    }

    public Object getName() {
        return new Integer(row);
    }

    public int getRowCount() {
        return endColumn - startColumn + 1;
    }
}
