/*
 * Static tree walks over parent links: a node's depth, the chain from the root down to it, and the
 * deepest ancestor two nodes share. Each walk climbs getParent until null, so parent links must be
 * set and must not form a cycle.
 */
package com.daltevex.database.multidim;

public class NodeHelper {
    /**
     * Fills the array from the end: the node goes last and each ancestor one slot earlier, which
     * puts the root at position 0.
     */
    public static Object[] getPath(NodeModel node) {
        int level = getLevel(node);
        Object[] path = new Object[level];

        NodeModel currentNode = node;
        level--;
        path[level] = currentNode;
        currentNode = node.getParent();
        while (currentNode != null) {
            level--;
            path[level] = currentNode;
            currentNode = currentNode.getParent();
        }
        return path;
    }

    /**
     * A root counts as level 1, so a grandchild of the root is level 3.
     */
    public static int getLevel(NodeModel node) {
        int level = 1;
        NodeModel n = node.getParent();
        while (n != null) {
            level++;
            n = n.getParent();
        }
        return level;
    }

    public static NodeModel getSharedAncestor(NodeModel a, NodeModel b) {
        if (b == a) {
            return a;
        } else if (b == null) {
            return null;
        }

        int level1 = getLevel(a);
        int level2 = getLevel(b);

        NodeModel node1;
        NodeModel node2;
        int distance;

        // The deeper node becomes node1 and is lifted by the depth difference so both can then
        // climb in step. Example: at levels 4 and 2 the deeper node climbs two steps, then the
        // pair is compared at each level up to the roots.
        if (level2 > level1) {
            distance = level2 - level1;
            node1 = b;
            node2 = a;
        } else {
            distance = level1 - level2;
            node1 = a;
            node2 = b;
        }

        while (distance > 0) {
            node1 = node1.getParent();
            distance--;
        }
        // Once depths are equal both nodes reach null on the same step, so a null result means the
        // nodes lie in separate trees.
        do {
            if (node1 == node2) {
                return node1;
            }
            node1 = node1.getParent();
            node2 = node2.getParent();
        } while (node1 != null);

        if (node1 != null || node2 != null) {
            throw new Error("nodes should be null");
        }

        return null;
    }
}
