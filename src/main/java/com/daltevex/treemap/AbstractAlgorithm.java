/*
 * Gives the Algorithm contract its common defaults and leaves breadthFirstLayout and isCompatible
 * to each subclass. The defaults are no tuning properties, breadth-first parent order, empty
 * start, finish and depth-first steps, and flags for contained, space-filling children with leaf
 * and parent labels and uncolored parents.
 */
package com.daltevex.treemap;

import com.daltevex.properties.MutableProperties;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Base of the space-filling algorithms that lay out the children within their parent, breadth
 * first.
 */
public abstract class AbstractAlgorithm implements Algorithm {

    public MutableProperties getProperties() {
        return null;
    }

    public <N> Iterable<N> iterator(TreeMapModel<N> model, N root) {
        // Breadth-first order puts every parent before its children, so a parent already has its
        // shape when its children are laid out within it.
        return model.breadthFirstIterator(root);
    }

    public <N> void startLayout(Rectangle2D bounds, TreeMapModel<N> model, N root, TreeMapWorker worker) {
    }

    public boolean depthFirstLayout(Shape shape, MutableTreeMapNode parent, MutableTreeMapNode[] children, double size, int level, int count, TreeMapWorker worker) {
        return false;
    }

    public <N> void finishLayout(Rectangle2D bounds, TreeMapModel<N> model, N root) {
    }

    public boolean isRenderingLeafLabelsSupported() {
        return true;
    }

    public boolean isRenderingParentLabelSupported() {
        return true;
    }

    public boolean isChildContained() {
        return true;
    }

    public boolean isColorParent() {
        return false;
    }

    public boolean isSpaceFilling() {
        return true;
    }
}
