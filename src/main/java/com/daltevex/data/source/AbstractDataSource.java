package com.daltevex.data.source;

import java.awt.Component;

import javax.swing.RootPaneContainer;

/**
 * Base class of data sources.
 */
public abstract class AbstractDataSource implements DataSource {

    /**
     * @return the type written into a saved session, or <code>null</code> if the source writes its own
     */
    String getType() {
        return null;
    }

    public DataSource getOriginalDataSource() {
        return this;
    }

    /**
     * @return the content pane of a frame or dialog, otherwise the component itself
     */
    Component checkContentPane(Component component) {
        if (component instanceof RootPaneContainer) {
            return ((RootPaneContainer) component).getContentPane();
        }
        return component;
    }
}
