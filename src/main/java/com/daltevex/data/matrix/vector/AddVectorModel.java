/*
 * Adds two vectors element by element on demand. A row is available only when both sources have
 * it. The length is the shorter source's, so lengths 3 and 5 give 3 rows, and the name comes from
 * left.
 */
package com.daltevex.data.matrix.vector;

public class AddVectorModel extends AbstractVectorModel {

    private final VectorModel left;
    private final VectorModel right;

    public AddVectorModel(VectorModel left, VectorModel right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public boolean isAvailable(int row) {
        return left.isAvailable(row) && right.isAvailable(row);
    }

    public double getDouble(int row) {
        return left.getDouble(row) + right.getDouble(row);
    }

    public Object getName() {
        return left.getName();
    }

    public int getRowCount() {
        return Math.min(left.getRowCount(), right.getRowCount());
    }
}
