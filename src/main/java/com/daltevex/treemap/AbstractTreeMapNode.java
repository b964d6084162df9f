package com.daltevex.treemap;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * A node of a {@link DefaultTreeMapModel}: a group of rows, or a row.
 *
 * @param <N> the node type
 */
public abstract class AbstractTreeMapNode<N extends AbstractTreeMapNode<N>> implements MutableTreeMapNode<N> {

    protected final TreeMapModel<N> _model;

    private N parent;
    private int level;
    private double size;
    private Color color;
    private Shape shape;

    protected AbstractTreeMapNode(TreeMapModel<N> model) {
        _model = model;
    }

    /**
     * @return the row of the table this node stands for, or -1 for a group
     */
    public abstract int getRow();

    public abstract int getChildCount();

    public abstract Iterable<N> getChildren();

    public abstract void add(N node);

    /**
     * @return the child group of this name, or {@code null} if none
     */
    public abstract N findChild(Object nodeName);

    public abstract Object getNodeName();

    public N getParent() {
        return parent;
    }

    void setParent(N parent) {
        this.parent = parent;
        this.level = parent.getLevel() + 1;
    }

    protected N getSelf() {
        return (N) this;
    }

    public int getLevel() {
        return level;
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public Shape getShape() {
        return shape;
    }

    public void setShape(Shape shape) {
        this.shape = shape;
    }

    public Shape getNestedShape() {
        return shape;
    }

    public void setNestedShape(Shape shape) {
    }

    public Rectangle2D getBounds() {
        return shape != null ? shape.getBounds2D() : null;
    }

    @Override
    public String toString() {
        return String.valueOf(getNodeName());
    }
}
