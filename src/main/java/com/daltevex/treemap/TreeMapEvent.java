package com.daltevex.treemap;

import java.util.EventObject;

/**
 * Tells what changed in a tree map model; the source is the model.
 */
public class TreeMapEvent extends EventObject {

    private final boolean layoutChanged;
    private final boolean groupByChanged;

    public TreeMapEvent(TreeMapModel source, boolean layoutChanged, boolean groupByChanged) {
        super(source);
        this.layoutChanged = layoutChanged;
        this.groupByChanged = groupByChanged;
    }

    /**
     * @return {@code true} if the shapes of the nodes changed, or the current root
     */
    public boolean isLayoutChanged() {
        return layoutChanged;
    }

    /**
     * @return {@code true} if the tree was built anew, so that all nodes are new
     */
    public boolean isGroupByChanged() {
        return groupByChanged;
    }
}
