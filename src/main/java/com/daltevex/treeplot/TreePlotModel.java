/*
 * Contract that the tree plot's view and controller read from: the node tree and its current root,
 * per-node column values and classes, numeric ranges, colours and paints, the x and y variable
 * choices, and shared probing, highlighting, selection, filter and search state.
 */
package com.daltevex.treeplot;

import com.daltevex.filter.MutableFilter;
import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.selection.Selection;
import com.daltevex.treemap.TreeMapField;
import com.daltevex.treemap.TreeMapModel;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.ComboBoxModel;

/**
 * Treeplot model.
 *
 */
public interface TreePlotModel<N> {

    public TreeMapModel<N> getTreeMapModel();

    public MutableSingleSelection<TreeMapField> getXVariable();
    public MutableSingleSelection<TreeMapField> getYVariable();
    public ComboBoxModel getXComboBoxModel();
    public ComboBoxModel getYComboBoxModel();

    public double getSize(N node);

    public double getMaximumSize();
    public double getMaximumSize(N node);

    public N getRoot();
    public N getCurrentRoot();
    public void setCurrentRoot(N root);

    // Selection
    public MutableSingleSelection<N> getProbing();
    public Selection<N> getHighlighting();
    /**
     * The controller reads and changes the selection on mouse presses, drags, popup triggers and
     * rubberbands.
     */
    public MutableSelection<N> getSelection();

    // Filter
    public MutableFilter<N> getFilter();

    // Search
    public MutableFilter<N> getSearch();


    public TreePlotSettings getSettings();

    // TreeMapField
    public Double getNumericMax(TreeMapField treeMapField);
    public Double getNumericMin(TreeMapField treeMapField);
    public Double getNumericMax(TreeMapField treeMapField, N node);
    public Double getNumericMin(TreeMapField treeMapField, N node);

    // Traversal
    public Iterable<N> depthFirstIterator(N node);
    public TreeMapField getTreeMapField(int column);
    public TreeMapField getTreeMapField(String columnName);
    public boolean isLeaf(N node);
    public N getParent(N child);
    /**
     * Used by the controller as the label of popup entries built from a column.
     */
    public String getColumnName(int column);
    /**
     * The controller calls this with each index from 0 to getColumnCount() − 1 when building popup
     * entries for a node.
     */
    public Object getValueAt(N node, int column);
    public Object getAggregateValue(N node, TreeMapField field);
    public Iterable<N> getChildren(N node);
    public Color getColor(N node);
    public Paint getPaint(N node, Shape shape, Rectangle frame, boolean cushioned);
    public String getStringValue(N node, TreeMapField field);
    public boolean isRoot(N node);

    // Column model
    public int getColumnCount();
    /**
     * The controller checks this against URL, File and Action to decide which columns become popup
     * menu items.
     */
    public Class<?> getColumnClass(int column);

    // Variables
    public ComboBoxModel getGroupByModel();
    public ComboBoxModel getSizeModel();
    public ComboBoxModel getHeightModel();
    public ComboBoxModel getColorModel();

}
