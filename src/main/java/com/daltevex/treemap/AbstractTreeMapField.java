package com.daltevex.treemap;

/**
 * Base of the fields that belong to a tree map model.
 *
 * @param <N> the node type
 */
public abstract class AbstractTreeMapField<N> implements TreeMapField<N> {

    /**
     * @return the model this field belongs to
     */
    protected abstract TreeMapModel getTreeMapModel();
}
