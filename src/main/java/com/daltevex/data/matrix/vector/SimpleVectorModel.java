/*
 * Holds values and availability flags in arrays. They are copied from another vector at
 * construction, filled with one constant, or taken from a caller's array; reads are plain array
 * lookups with no NaN check.
 */
package com.daltevex.data.matrix.vector;

public class SimpleVectorModel extends AbstractVectorModel {

    private final double[] values;
    private final boolean[] available;
    private final Object name;

    public SimpleVectorModel(VectorModel vectorModel) {
        this.name = vectorModel.getName();
        this.values = new double[vectorModel.getRowCount()];
        this.available = new boolean[vectorModel.getRowCount()];

        // Unavailable rows keep the default 0.0 in values; only the flag marks them as missing.
        for (int i = 0; i < vectorModel.getRowCount(); i++) {
            available[i] = vectorModel.isAvailable(i);
            if (available[i]) {
                values[i] = vectorModel.getDouble(i);
            }
        }
    }

    public SimpleVectorModel(int rowCount) {
        this(rowCount, 0.0);
    }
    
    public SimpleVectorModel(int rowCount, double value) {
        this(null, rowCount, value);
    }

    public SimpleVectorModel(Object name, int rowCount, double value) {
        this.name = name;
        this.values = new double[rowCount];
        this.available = new boolean[rowCount];
        // Every row starts available with the same value, so (3, 1.5) gives [1.5, 1.5, 1.5].
        for (int i = 0; i < rowCount; i++) {
            values[i] = value;
            available[i] = true;
        }
    }

    public SimpleVectorModel(double[] values) {
        this(null, values);
    }

    public SimpleVectorModel(Object name, double[] values) {
        this.name = name;
        // The array is stored, not copied, so later writes by the caller change this vector. Every
        // row is marked available, NaN entries included.
        this.values = values;
        this.available = new boolean[values.length];
        for (int i = 0; i < values.length; i++) {
            available[i] = true;
        }
    }


    @Override
    public boolean isAvailable(int row) {
        return available[row];
    }

    public double getDouble(int row) {
        return values[row];
    }

    public Object getName() {
        return name;
    }

    @Override
    public Class getMembership() {
        return Double.class;
    }

    public int getRowCount() {
        return values.length;
    }
}
