/*
 * Lays out children by recursive binary splitting. The list is cut into a leading part whose size
 * comes as close as it can to half the total and a part holding the rest, the rectangle is divided
 * across its longer side in proportion to the two totals, and each part is laid out the same way.
 * breadthFirstLayout copies the array into a list because splitLayout removes moved nodes from the
 * list it is given.
 */
package com.daltevex.treemap;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * The split algorithm aka split or balancing algorithm.
 */
class SplitAlgorithm extends AbstractAlgorithm {

    public boolean breadthFirstLayout(Shape rect, MutableTreeMapNode parent, MutableTreeMapNode[] nodes, double parentSize, int corner0, int corner1, TreeMapWorker worker) {
        Rectangle2D r = rect.getBounds2D();
        List<MutableTreeMapNode> inputNodes = new ArrayList<MutableTreeMapNode>();
        for (MutableTreeMapNode child : nodes) {
            inputNodes.add(child);
        }
        splitLayout(inputNodes, r);
        return false;
    }

    /**
     * Returns true only for zero or one nodes; every caller here ignores the result.
     */
    private boolean splitLayout(List<MutableTreeMapNode> nodes, Rectangle2D rect) {
        if (nodes.size() == 0) {
            return true;
        } else if (nodes.size() == 1) {
            nodes.get(0).setShape(rect);
            return true;
        }

        List<MutableTreeMapNode> a = new ArrayList<MutableTreeMapNode>();
        List<MutableTreeMapNode> b = new ArrayList<MutableTreeMapNode>();
        double av = 0;
        double threshold = totalSize(nodes) / 2.0;

        // move leading nodes into the first part while that brings it closer to half of the total
        ListIterator<MutableTreeMapNode> it = nodes.listIterator();
        while (it.hasNext()) {
            MutableTreeMapNode node = it.next();
            double newav = av + node.getSize();
            // A node moves to the first part while adding it brings the sum no farther from half,
            // ties included; e.g. sizes 4,3,2,1 with total 10: 4 leaves a gap of 1 to 5, adding 3
            // gives 7 with gap 2, so a = [4] and b = [3,2,1].
            if (Math.abs(threshold - newav) <= Math.abs(threshold - av)) {
                // The last node always stays behind, so the second part is never empty.
                if (it.hasNext()) {
                    it.remove();
                    a.add(node);
                    av = newav;
                } else {
                    break;
                }
            } else {
                break;
            }
        }
        // b is the same list object as nodes, now holding only the nodes that were not moved.
        b = nodes;
        Rectangle2D aRect;
        Rectangle2D bRect;

        // Wide rectangles split left and right, others top and bottom, with a's share equal to its
        // fraction of the combined total; e.g. totals 4 and 6 on a 100-wide box give widths 40 and
        // 60.
        if (rect.getWidth() > rect.getHeight()) {
            aRect = new Rectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth()
                    * (totalSize(a) / (totalSize(a) + totalSize(b))), rect.getHeight());
            // b takes whatever width is left rather than its own fraction, so the two parts meet
            // with no gap.
            bRect = new Rectangle2D.Double(rect.getX() + aRect.getWidth(), rect.getY(),
                    rect.getWidth() - aRect.getWidth(), rect.getHeight());
        } else {
            aRect = new Rectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()
                    * (totalSize(a) / (totalSize(a) + totalSize(b))));
            bRect = new Rectangle2D.Double(rect.getX(), rect.getY() + aRect.getHeight(), rect.getWidth(),
                    rect.getHeight() - aRect.getHeight());
        }
        splitLayout(a, aRect);
        splitLayout(b, bRect);
        return false;
    }

    private double totalSize(List<MutableTreeMapNode> nodes) {
        double size = 0;
        for (MutableTreeMapNode node : nodes) {
            size += node.getSize();
        }
        return size;
    }

    public boolean isCompatible(Shape shape) {
        return shape instanceof Rectangle2D;
    }

    private static String displayName() {
        return "Split";
    }

    public String toString() {
        return displayName();
    }
}
