/*
 * Applies a function to each source value on demand. A row is available only when the source row
 * is available, its value is strictly positive and the function reports it transformable, so zero
 * and negative values are always unavailable.
 */
package com.daltevex.data.matrix.vector;

import com.daltevex.data.matrix.vector.function.Function;

public class FunctionVectorModel extends AbstractVectorModel {

    private final VectorModel source;
    private final Function function;

    public FunctionVectorModel(VectorModel source, Function function) {
        this.source = source;
        this.function = function;
    }

    @Override
    public boolean isAvailable(int row) {
        return source.isAvailable(row) && source.getDouble(row) > 0 && function.isTransformable(source.getDouble(row));
    }

    public double getDouble(int row) {
        return function.transform(source.getDouble(row));
    }

    public Object getName() {
        return source.getName();
    }

    public int getRowCount() {
        return source.getRowCount();
    }
}
