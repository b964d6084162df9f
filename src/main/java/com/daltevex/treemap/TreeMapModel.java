package com.daltevex.treemap;

import com.daltevex.filter.MutableFilter;
import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.selection.Selection;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Collection;

import javax.swing.ComboBoxModel;

/**
 * The model of a tree map: a tree of nodes with their sizes, values, colors and shapes, the
 * probed, highlighted and selected nodes, a filter, a search and the settings.
 *
 * @param <N> the node type
 */
public interface TreeMapModel<N> {

    TreeMapSettings getSettings();

    N getRoot();

    /**
     * @return the node that is shown as the whole tree map
     */
    N getCurrentRoot();

    /**
     * Shows the node as the whole tree map; tells the listeners that the layout changed.
     */
    void setCurrentRoot(N node);

    boolean isRoot(N node);

    boolean isLeaf(N node);

    N getParent(N node);

    /**
     * @return the level of the node, 0 for the root
     */
    int getLevel(N node);

    Iterable<N> getChildren(N node);

    /**
     * @return the node and all below it, each before its children
     */
    Iterable<N> depthFirstIterator(N node);

    /**
     * @return the node and all below it, level by level
     */
    Iterable<N> breadthFirstIterator(N node);

    /**
     * @return the field whose value the node stands for, or {@code null} for the root and leaves
     */
    TreeMapField<N> getGroupByField(N node);

    /**
     * @return the shape of the node in world coordinates, or {@code null} if it has none
     */
    Shape getShape(N node);

    Rectangle2D getBounds(N node);

    Object getLabelName(N node);

    Object getValueAt(N node, int column);

    /**
     * @return the value of a leaf, or the aggregated value of a group; {@code null} without field
     */
    Object getAggregateValue(N node, TreeMapField field);

    /**
     * @return the aggregated value formatted by the field's format
     */
    String getStringValue(N node, TreeMapField field);

    int getColumnCount();

    String getColumnName(int column);

    Class<?> getColumnClass(int column);

    TreeMapField getTreeMapField(int column);

    /**
     * @return the field of the column of this name, or {@code null} if none
     */
    TreeMapField getTreeMapField(String columnName);

    double getSize(N node);

    /**
     * @return the size of the largest leaf
     */
    double getMaximumSize();

    /**
     * @return the smallest value of the field over all rows, or {@code null} if none is a number or
     * date
     */
    Double getNumericMin(TreeMapField field);

    Double getNumericMax(TreeMapField field);

    Color getColor(N node);

    Color getCushionColor(N node);

    /**
     * @return the cushion of the node, as large as its bounds, or {@code null} if it has none
     */
    BufferedImage getCushionImage(N node);

    double getNormalizedLightSourceX();

    double getNormalizedLightSourceY();

    double getNormalizedLightSourceZ();

    /**
     * Probes the node, or none with {@code null}; the probed node is highlighted.
     */
    void setProbing(N node);

    MutableSingleSelection<N> getProbingSelection();

    Selection<N> getHighlightingSelection();

    MutableSelection<N> getSelectionSelection();

    Collection<N> getHighlighting();

    Collection<N> getSelection();

    MutableFilter<N> getFilter();

    MutableFilter<N> getSearch();

    ComboBoxModel getGroupByModel();

    ComboBoxModel getSizeModel();

    ComboBoxModel getColorModel();

    ComboBoxModel getHeightModel();

    /**
     * Lays out the tree below the current root within the bounds, in world coordinates.
     */
    void layout(Rectangle2D bounds, TreeMapWorker worker);

    void addListener(TreeMapListener listener);

    void removeListener(TreeMapListener listener);
}
