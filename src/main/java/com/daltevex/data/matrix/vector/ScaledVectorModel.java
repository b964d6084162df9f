/*
 * Maps source values on demand as (value - minimum) * scale + offset and keeps the source's
 * availability. The constructors differ only in how they choose minimum, scale and offset.
 */
package com.daltevex.data.matrix.vector;

public class ScaledVectorModel extends AbstractVectorModel {

    private final VectorModel source;

    private final double scale;
    private final double minimum;
    private final double offset;

    /**
     * @param scale scale factor
     */
    public ScaledVectorModel(VectorModel source, double scale) {
        // With minimum 0 and offset 0 this is a plain multiplication by scale.
        this(source, 0, scale);
    }


    /**
     * @param scale scale factor
     */
    public ScaledVectorModel(VectorModel source, double minimum, double scale) {
        this.source = source;
        this.minimum = minimum;
        this.scale = scale;
        this.offset = 0;
    }

    public ScaledVectorModel(VectorModel source) {
        this.source = source;

        double minimum = VectorHelper.getMinimum(source);
        double maximum = VectorHelper.getMaximum(source);

        this.minimum = minimum;
        // Maps the observed range onto [0, 1]. For example, minimum 2 and maximum 6 give scale
        // 0.25, so 4 becomes 0.5. Equal extremes make the scale infinite.
        this.scale = 1 / (maximum - minimum);
        this.offset = 0;
    }

    /**
     * Maps the range [minimum, maximum] onto [minimum2, maximum2].
     */
    public ScaledVectorModel(VectorModel source, double minimum, double maximum, double minimum2, double maximum2) {
        this.source = source;

        this.minimum = minimum;
        // Example: [10, 20] onto [0, 1] gives scale 0.1 and offset 0, so 15 maps to 0.5.
        this.scale = (maximum2 - minimum2) / (maximum - minimum);
        this.offset = minimum2;
    }


    @Override
    public boolean isAvailable(int row) {
        return source.isAvailable(row);
    }

    public double getDouble(int row) {
        return (source.getDouble(row) - minimum) * scale + offset;
    }

    public Object getName() {
        return source.getName();
    }

    public int getRowCount() {
        return source.getRowCount();
    }
}
