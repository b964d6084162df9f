package com.daltevex.treemap;

import com.jidesoft.utils.TypeUtils;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.Date;

/**
 * Base of the renderings; it raises the nodes by the value of the height field.
 *
 * @param <N> the node type
 */
public abstract class AbstractRendering<N> implements Rendering<N> {

    /**
     * Returns the face of a raised node: the upper left part of its rectangle, smaller by up to a
     * quarter of its shorter side for the highest value of the height field. Other shapes, and all
     * shapes without a height field, are returned unchanged.
     */
    protected Shape getRenderedShape(TreeMapView<N> view, TreeMapModel model, N node, Shape shape) {
        final TreeMapField field = model.getSettings().getHeightTreeMapField();
        if (shape instanceof Rectangle2D && field.isValid() && (TypeUtils.isNumericType(field.getType()) || TypeUtils.isTemporalType(field.getType()))) {
            final Double value = toDouble(model.getAggregateValue(node, field));
            final Double min = model.getNumericMin(field);
            final Double max = model.getNumericMax(field);
            if (value != null && min != null && max != null && max > min) {
                final Rectangle2D r = (Rectangle2D) shape;
                final double raise = Math.max(0, Math.min(1, (value - min) / (max - min))) * Math.min(r.getWidth(), r.getHeight()) / 4;
                return new Rectangle2D.Double(r.getX(), r.getY(), r.getWidth() - raise, r.getHeight() - raise);
            }
        }
        return shape;
    }

    static Double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        } else if (value instanceof Date) {
            return (double) ((Date) value).getTime();
        }
        return null;
    }
}
