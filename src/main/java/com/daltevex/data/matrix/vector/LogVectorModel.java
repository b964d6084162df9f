/*
 * Takes the natural logarithm of each source value on demand. Only rows that are available in the
 * source and hold a strictly positive value count as available; for example, e gives 1.
 */
package com.daltevex.data.matrix.vector;

public class LogVectorModel extends AbstractVectorModel {

    private final VectorModel source;

    public LogVectorModel(VectorModel source) {
        this.source = source;
    }

    @Override
    public boolean isAvailable(int row) {
        return source.isAvailable(row) && source.getDouble(row) > 0;
    }

    public double getDouble(int row) {
        return Math.log(source.getDouble(row));
    }

    public Object getName() {
        return source.getName();
    }

    public int getRowCount() {
        return source.getRowCount();
    }
}
