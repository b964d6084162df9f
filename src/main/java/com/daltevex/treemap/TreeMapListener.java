package com.daltevex.treemap;

import java.util.EventListener;

/**
 * Listens to the changes of a tree map model.
 */
public interface TreeMapListener extends EventListener {

    /**
     * The tree, its layout or its colors changed.
     */
    void treeMapChanged(TreeMapEvent event);

    /**
     * The table behind the model changed; a {@link #treeMapChanged} follows.
     */
    void tableModelChanged();
}
