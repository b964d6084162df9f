package com.daltevex.treemap;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * StripAlgorithm.
 */
class StripAlgorithm extends AbstractAlgorithm {

    private final boolean optimize;

    public StripAlgorithm() {
        this(true);
    }

    public StripAlgorithm(boolean optimize) {
        this.optimize = optimize;
    }

    public boolean breadthFirstLayout(Shape bounds, MutableTreeMapNode parentNode, MutableTreeMapNode[] children, double parentSize, int corner0, int corner1, TreeMapWorker worker) {
        // The algorithm implemented here works with the transformed,
        // "squarified" domain, then transforms back to the user domain at the end.

        // compute the factor by which we will squarify the bounds
        Rectangle2D parentBounds = bounds.getBounds2D();
        double factor = Math.sqrt((parentBounds.getWidth() * parentBounds.getHeight()) / parentSize);
        Rectangle2D.Double parent = new Rectangle2D.Double(parentBounds.getX() / factor,
                parentBounds.getY() / factor,
                parentBounds.getWidth() / factor,
                parentBounds.getHeight() / factor);

        int stripe;
        double y = 0;

        for (int i = 0; i < children.length; i += stripe) {
            stripe = findStripLength(children, parent, i);

            // evaluate two ways, unless this is the last one and
            // therefore has to use whatever's left
            if (optimize && (i + stripe < children.length)) {
                // lay out the current stripe together with the following one
                int longer = findStripLength(children, parent, i + stripe);
                double averageAspectRatio = averageAspectRatio(children, i, stripe + longer);

                layoutStrip(children, parent, i, stripe + longer);
                if (averageAspectRatio(children, i, stripe + longer) < averageAspectRatio) {
                    // it was better, so now layout at longer size
                    stripe += longer;
                } else {
                    layoutStrip(children, parent, i, stripe);
                }
            }

            // translate the children in this stripe to correct vertical position
            for (int child = i; child < i + stripe; child++) {
                MutableTreeMapNode node = children[child];
                Rectangle2D nodeBounds = node.getBounds();
                node.setShape(new Rectangle2D.Double(nodeBounds.getX(), nodeBounds.getY() + y, nodeBounds.getWidth(), nodeBounds.getHeight()));
            }

            // update the remaining area for the next stripe
            double stripeHeight = children[i].getBounds().getHeight();
            y += stripeHeight;
            parent.y += stripeHeight;
            parent.height -= stripeHeight;
        }

        // now go back and convert the codomain of the laid out quadrants to the user domain.
        for (MutableTreeMapNode node : children) {
            Rectangle2D nodeBounds = node.getBounds();

            node.setShape(new Rectangle2D.Double(nodeBounds.getX() * factor + parentBounds.getX(),
                    nodeBounds.getY() * factor + parentBounds.getY(),
                    nodeBounds.getWidth() * factor,
                    nodeBounds.getHeight() * factor));
        }

        return false;
    }

    /**
     * Find the strip (i.e. a row) with the lowest aspect ratio, starting at offset.
     */
    int findStripLength(MutableTreeMapNode[] children, Rectangle2D parent, int offset) {
        double thisAvg;
        double lastAvg = Double.MAX_VALUE;
        int i = 0;

        // add nodes until we reach a minimum
        do {
            thisAvg = lastAvg;
            i++;
            layoutStrip(children, parent, offset, i);
            lastAvg = averageAspectRatio(children, offset, i);
        } while ((lastAvg < thisAvg) && (offset + i < children.length));

        // unless we reached the last one, don't keep
        if (lastAvg >= thisAvg) {
            i--;
            layoutStrip(children, parent, offset, i);
        }

        return i;
    }

    /**
     * Positions children in the strip starting at offset in parent
     *
     * @param children children nodes to be laid out
     * @param parent parent node
     * @param offset offset in the list of children
     * @param count number of nodes to be laid out, starting at offset
     */
    void layoutStrip(MutableTreeMapNode[] children, Rectangle2D parent, int offset, int count) {
        double stripHeight = sum(children, offset, offset + count - 1) / parent.getWidth();
        double x = 0;

        for (int i = 0; i < count; i++) {
            MutableTreeMapNode node = children[i + offset];
            double w = node.getSize() / stripHeight;
            node.setShape(new Rectangle2D.Double(x, 0, w, stripHeight));
            x += w;
        }
    }

    /**
     * Sums the sizes of the children from the first index to the last, both included.
     */
    double sum(MutableTreeMapNode[] children, int first, int last) {
        double sum = 0;
        for (int i = first; i <= last; i++) {
            sum += children[i].getSize();
        }
        return sum;
    }

    double averageAspectRatio(TreeMapNode[] children, int offset, int count) {
        double sumASR = 0;

        for (int i = 0; i < count; i++) {
            TreeMapNode node = children[i + offset];
            double w = node.getBounds().getWidth();
            double h = node.getBounds().getHeight();

            sumASR += Math.max(w / h, h / w);
        }

        return sumASR / count;
    }

    public boolean isCompatible(Shape shape) {
        return shape instanceof Rectangle2D;
    }

    String name() {
        return "Strip";
    }

    public String toString() {
        return name();
    }

}
