/*
 * Divides each source value by the source's Euclidean norm, which is computed once at construction
 * over the available rows. For example, [3, 4] has norm 5 and becomes [0.6, 0.8]; later source
 * changes keep the old norm.
 */
package com.daltevex.data.matrix.vector;

public class NormalizedVectorModel extends AbstractVectorModel {

    private final VectorModel source;
    private final double norm;

    public NormalizedVectorModel(VectorModel source) {
        this.source = source;

        this.norm = VectorHelper.getEuclideanNorm(source);
    }

    @Override
    public boolean isAvailable(int row) {
        return source.isAvailable(row);
    }

    public double getDouble(int row) {
        return source.getDouble(row) / norm;
    }

    public Object getName() {
        return source.getName();
    }

    public int getRowCount() {
        return source.getRowCount();
    }

}
