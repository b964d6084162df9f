/*
 * Holds a label, a size and a shape for one tree-map node, and implements MutableTreeMapNode with
 * fixed answers for level, grouping fields and leaf status. Layout code writes the size, shape and
 * color through the setters and reads the size and shape back. toString returns the label, so the
 * node prints by name.
 */
package com.daltevex.treemap.voronoi.debug;

import com.daltevex.treemap.MutableTreeMapNode;
import com.daltevex.treemap.TreeMapField;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class MyMutableTreeMapNode implements MutableTreeMapNode {
    private Shape shape;
    private Color color;
    private double size;
    private final String label;

    /**
     * The int size is widened to double, and setSize can later store a fractional value.
     */
    public MyMutableTreeMapNode(String label, int size) {
        this.label = label;
        this.size = size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setShape(Shape shape) {
        this.shape = shape;
    }

    public void setNestedShape(Shape shape) {
    }

    public double getSize() {
        return size;
    }

    public Shape getShape() {
        return shape;
    }

    /**
     * Returns null until a shape is set; after that it returns the shape's integer bounding
     * Rectangle, which can be larger than the exact geometry.
     */
    public Rectangle2D getBounds() {
        if (shape != null) {
            return shape.getBounds();
        }

        return null;
    }

    @Override
    public String toString() {
        return label;
    }

    /**
     * Returns the same shape as getShape.
     */
    public Shape getNestedShape() {
        return shape;
    }

    public int getLevel() {
        return 0;
    }

    public TreeMapField getGroupByField() {
        return null;
    }

    public TreeMapField getChildrenGroupByField() {
        return null;
    }

    /**
     * Every node reports false here, along with level 0 and null grouping fields.
     */
    public boolean isLeaf() {
        return false;
    }
}
