/*
 * Subtracts right from left element by element on demand. A row is available only when both
 * sources have it, the name comes from left, and the length is the shorter source's; for example,
 * 7 - 2 gives 5.
 */
package com.daltevex.data.matrix.vector;

public class SubVectorModel extends AbstractVectorModel {

    private final VectorModel left;
    private final VectorModel right;

    public SubVectorModel(VectorModel left, VectorModel right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public boolean isAvailable(int row) {
        return left.isAvailable(row) && right.isAvailable(row);
    }

    public double getDouble(int row) {
        return left.getDouble(row) - right.getDouble(row);
    }

    public Object getName() {
        return left.getName();
    }

    public int getRowCount() {
        return Math.min(left.getRowCount(), right.getRowCount());
    }
}
