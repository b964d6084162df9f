package com.daltevex.database.multidim;

import com.daltevex.data.DataModel;

/**
 * A database representing two in a NodeModel hierarchies structured rows and columns. In any point in
 * the two hierarchies you can fork a DataModel associated with this node.
 */
public interface HierarchyDatabaseModel {
    /**
     * Gets the row root node. This is the row axis of the database.
     *
     * @return a node
     */
    NodeModel getRowRootNodeModel();

    /**
     * Gets the column root node. This is the column axis of the database.
     *
     * @return a node
     */
    NodeModel getColumnRootNodeModel();

    /**
     * Forks a data model from the database structure determined by the two node models
     *
     * @param rowNodeModel
     * @param columnNodeModel
     * @return the forked data model
     */
    DataModel getDataModel(NodeModel rowNodeModel, NodeModel columnNodeModel);
}
