/*
 * Holds one data model together with a row tree and a column tree, and forks views on request.
 * Each getDataModel call builds a new AdvancedHierarchyDataModel, so the view captures the trees
 * as they stand at that moment. Passing null for either node keeps that axis whole, in the
 * underlying order.
 */
package com.daltevex.database.multidim;

import com.daltevex.data.DataModel;

public class TestHierarchyDatabaseModel implements HierarchyDatabaseModel {
    private DataModel dataModel;
    private NodeModel rowRootNodeModel;
    private NodeModel columnRootNodeModel;

    public TestHierarchyDatabaseModel(DataModel dataModel,
                                      NodeModel rowRootNodeModel,
                                      NodeModel columnRootNodeModel) {
        this.dataModel = dataModel;
        this.rowRootNodeModel = rowRootNodeModel;
        this.columnRootNodeModel = columnRootNodeModel;
    }

    public NodeModel getRowRootNodeModel() {
        return rowRootNodeModel;
    }

    public NodeModel getColumnRootNodeModel() {
        return columnRootNodeModel;
    }

    public DataModel getDataModel(NodeModel rowNodeModel, NodeModel columnNodeModel) {
        return new AdvancedHierarchyDataModel(dataModel, rowNodeModel, columnNodeModel);
    }
}
