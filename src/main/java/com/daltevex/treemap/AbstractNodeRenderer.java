package com.daltevex.treemap;

/**
 * Base of the node renderers; it visits the nodes breadth first, so parents come before their
 * children.
 */
abstract class AbstractNodeRenderer<N> implements NodeRenderer<N> {

    public Iterable<N> getOrder(TreeMapView<N> view, N node, int pass) {
        return view.getModel().breadthFirstIterator(node);
    }
}
