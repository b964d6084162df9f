/*
 * Interior node of the treemap tree. It holds the children added to it and answers name lookups
 * over its parent-type children through a lazily built, softly referenced name map. It also keeps
 * a nested shape beside its outer shape. add is the only path that fills children and keeps the
 * map current; if the garbage collector clears the map, it is rebuilt from the children list.
 */
package com.daltevex.treemap;

import java.awt.Shape;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ParentTreeMapNode<N extends AbstractTreeMapNode<N>> extends AbstractTreeMapNode<N> {

    private final Object nodeName;
    /**
     * Null until the first add, which is what isLeaf reports; once created it is never set back to
     * null.
     */
    private List<N> children;
    private SoftReference<Map<Object, N>> childMapCache;

    private final TreeMapField<N> groupByField;
    private final TreeMapField<N> childrenGroupByField;

    private Shape nestedShape;

    public ParentTreeMapNode(Object nodeName, TreeMapModel<N> model, TreeMapField<N> groupByField, TreeMapField<N> childrenGroupByField) {
        super(model);
        this.nodeName = nodeName;
        this.groupByField = groupByField;
        this.childrenGroupByField = childrenGroupByField;
    }

    /**
     * Parent nodes have no row index.
     */
    @Override
    public int getRow() {
        return -1;
    }

    public TreeMapField<N> getGroupByField() {
        return groupByField;
    }

    public TreeMapField<N> getChildrenGroupByField() {
        // Falls back to the model settings' size field when no grouping field was given for the
        // children.
        return childrenGroupByField != null ? childrenGroupByField : _model.getSettings().getSizeTreeMapField();
    }

    @Override
    public int getChildCount() {
        return children != null ? children.size() : 0;
    }

    public boolean isLeaf() {
        return children == null;
    }

    @Override
    public Iterable<N> getChildren() {
        return children != null ? children : Collections.<N>emptyList();
    }

    @Override
    public void add(N node) {
        if (children == null) {
            children = new ArrayList<N>();
        }

        children.add(node);
        node.setParent(getSelf());

        if (node instanceof ParentTreeMapNode) {
            // Only parent-type children are indexed by name, so findChild returns null for leaf
            // children; a later child with the same name replaces the earlier one in the map.
            getChildMap().put(node.getNodeName(), node);
        }
    }

    Map<Object, N> getChildMap() {
        // A missing cache and a reference cleared under memory pressure both lead to a fresh build
        // from children.
        if (childMapCache == null) {
            final Map<Object, N> map = createChildMap();
            childMapCache = new SoftReference<>(map);
            return map;
        } else {
            Map<Object, N> map = childMapCache.get();
            if (map == null) {
                map = createChildMap();
                childMapCache = new SoftReference<>(map);
            }
            return map;
        }
    }

    Map<Object, N> createChildMap() {
        final Map<Object, N> map = new HashMap<>();
        if (children != null) {
            for (AbstractTreeMapNode node : children) {
                if (node instanceof ParentTreeMapNode) {
                    map.put(node.getNodeName(), (N) node);
                }
            }
        }
        return map;
    }

    @Override
    public N findChild(Object nodeName) {
        return getChildMap().get(nodeName);
    }

    @Override
    public Object getNodeName() {
        return nodeName;
    }

    @Override
    public void setShape(Shape shape) {
        super.setShape(shape);
        // Setting the outer shape also resets the nested shape to it, so setNestedShape must come
        // after setShape to take effect.
        this.nestedShape = shape;
    }

    @Override
    public Shape getNestedShape() {
        return nestedShape != null ? nestedShape : getShape();
    }

    @Override
    public void setNestedShape(Shape nestedShape) {
        this.nestedShape = nestedShape;
    }

}
