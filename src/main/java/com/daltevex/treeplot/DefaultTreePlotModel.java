/*
 * Adapts a TreeMapModel for a two-axis tree plot. Almost every query is passed straight to the
 * wrapped model. This class adds the X and Y axis variable selections, their combo box models, its
 * own settings object, and axis range computations that honour the hide-filter and hide-search
 * settings. The constructor builds the settings and combo boxes from the wrapped model, then picks
 * initial axis variables from its column classes. Range queries read the settings, filter, search
 * and current root on every call, so they reflect the state at that moment rather than a cached
 * value.
 */
package com.daltevex.treeplot;

import com.daltevex.filter.MutableFilter;
import com.daltevex.helper.ColorHelper;
import com.daltevex.hierarchy.Condition;
import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.selection.Selection;
import com.daltevex.selection.implementation.SimpleSingleSelection;
import com.daltevex.treemap.CushionRendering;
import com.daltevex.treemap.NoTreeMapField;
import com.daltevex.treemap.TreeMapField;
import com.daltevex.treemap.TreeMapModel;
import com.daltevex.treemap.VariablesComboBoxModel;
import com.jidesoft.utils.TypeUtils;

import java.awt.Color;
import java.awt.MultipleGradientPaint;
import java.awt.Paint;
import java.awt.RadialGradientPaint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Date;

import javax.swing.ComboBoxModel;

/**
 * TreePlot model providing access to the variables, filter, search, selection etc. of the underlying
 * {@code TreeMapModel}.
 *
 * @param <N> the data node underlying this {@code TreePlotModel}.
 */
public class DefaultTreePlotModel<N> implements TreePlotModel<N> {

    private final TreeMapModel<N> treeMapModel;
    private final TreePlotSettings settings;
    /**
     * Both axis selections start out holding a NoTreeMapField placeholder until the constructor
     * sets a real column or null.
     */
    private final MutableSingleSelection<TreeMapField> xVariable = new SimpleSingleSelection<TreeMapField>(new NoTreeMapField());
    private final MutableSingleSelection<TreeMapField> yVariable = new SimpleSingleSelection<TreeMapField>(new NoTreeMapField());
    private final ComboBoxModel xComboBoxModel;
    private final ComboBoxModel yComboBoxModel;

    public DefaultTreePlotModel(final TreeMapModel<N> treeMapModel) {
        this.treeMapModel = treeMapModel;
        // Built over the same TreeMapModel, so the many settings it delegates are read from and
        // written to that model's own settings.
        settings = new DefaultTreePlotSettings(treeMapModel);

        // The combo box is built over the X axis selection and lists only the fields the condition
        // accepts, that is, those whose type is numeric or temporal; the Y box below is built the
        // same way.
        xComboBoxModel = new VariablesComboBoxModel<TreeMapField>(treeMapModel, xVariable, false, new Condition<TreeMapField>() {

            public boolean isNumericOrTemporalField(TreeMapField treeMapField) {
                return (TypeUtils.isNumericType(treeMapField.getType()) || TypeUtils.isTemporalType(treeMapField.getType()));
            }

            public boolean accept(Object o) {
                return isNumericOrTemporalField((TreeMapField)o);
            }
        });

        yComboBoxModel = new VariablesComboBoxModel<TreeMapField>(treeMapModel, yVariable, false, new Condition<TreeMapField>() {

            public boolean isNumericOrTemporalField(TreeMapField treeMapField) {
                return (TypeUtils.isNumericType(treeMapField.getType()) || TypeUtils.isTemporalType(treeMapField.getType()));
            }

            public boolean accept(Object o) {
                return isNumericOrTemporalField((TreeMapField)o);
            }
        });

        // Picks the first two columns whose class is a Number subtype. With column classes String,
        // Integer, Date, Double, X gets column 1 and Y gets column 3. Temporal columns are offered
        // by the combo boxes but never chosen here. With one numeric column Y is set to null, and
        // with none both are null.
        TreeMapField xField = null;
        TreeMapField yField = null;
        for (int i = 0; i < getColumnCount(); i++) {
            if (Number.class.isAssignableFrom(getColumnClass(i))) {
                if (xField != null) {
                    yField = treeMapModel.getTreeMapField(i);
                    break;
                }
                xField = treeMapModel.getTreeMapField(i);
            }
        }
        xVariable.setSelected(xField);
        yVariable.setSelected(yField);
    }

    public double getSize(N node) {
        return treeMapModel.getSize(node);
    }

    public double getMaximumSize() {
        return treeMapModel.getMaximumSize();
    }

    /**
     * Takes the largest size among the direct children only, not deeper descendants. Starting from
     * 0 means a node with no children, or with children of negative size only, yields 0. Children
     * sized 3, 7 and 5 give 7.
     */
    public double getMaximumSize(final N node) {
        double result = 0;
        for (final N child : getChildren(node)) {
            result = Math.max(getSize(child), result);
        }
        return result;
    }

    public TreeMapModel<N> getTreeMapModel() {
        return treeMapModel;
    }

    public MutableSingleSelection<TreeMapField> getXVariable() {
        return xVariable;
    }

    public MutableSingleSelection<TreeMapField> getYVariable() {
        return yVariable;
    }

    public ComboBoxModel getXComboBoxModel() {
        return xComboBoxModel;
    }

    public ComboBoxModel getYComboBoxModel() {
        return yComboBoxModel;
    }

    public N getRoot() {
        return treeMapModel.getRoot();
    }

    public N getCurrentRoot() {
        return treeMapModel.getCurrentRoot();
    }

    public void setCurrentRoot(final N node) {
        treeMapModel.setCurrentRoot(node);
    }

    /**
     * Probing, highlighting and selection are the wrapped model's own selection objects, so a
     * change made through the plot is seen by the tree map and the other way round.
     */
    public MutableSingleSelection<N> getProbing() {
        return treeMapModel.getProbingSelection();
    }

    public Selection<N> getHighlighting() {
        return treeMapModel.getHighlightingSelection();
    }

    public MutableSelection<N> getSelection() {
        return treeMapModel.getSelectionSelection();
    }

    /**
     * Filter and search are likewise the wrapped model's objects; the numeric range methods
     * consult them on every call.
     */
    public MutableFilter<N> getFilter() {
        return treeMapModel.getFilter();
    }

    public MutableFilter<N> getSearch() {
        return treeMapModel.getSearch();
    }

    public TreePlotSettings getSettings() {
        return settings;
    }

    public Double getNumericMax(final TreeMapField field) {
        // Uses the wrapped model's range when neither hide setting is on, or when nothing is
        // filtered or searched and the view is at the top root, since then no leaf can be hidden.
        // Otherwise the range is recomputed from the leaves under the current root.
        if (!getSettings().isHideFilterResults() && !getSettings().isHideSearchResults()
                || !getFilter().isActive() && !getSearch().isActive() && getCurrentRoot() == getRoot()) {
            return treeMapModel.getNumericMax(field);
        }

        Double result = null;
        // Only leaves are scanned. A leaf counts unless the filter marks it with hideFilterResults
        // on, or the search marks it with hideSearchResults on. Leaves 4, null and 9, with 9
        // filtered and filter hiding on, give 4. Dates count by their time, as getScreenShape
        // places them. If no counted leaf has a numeric value, the result is null.
        for (final N node : depthFirstIterator(getCurrentRoot())) {
            if (isLeaf(node)
                    && (!getSettings().isHideFilterResults() || !getFilter().isFiltered(node))
                    && (!getSettings().isHideSearchResults() || !getSearch().isFiltered(node))) {
                final Object value = getValueAt(node, field.getIndex());
                if (value instanceof Number || value instanceof Date) {
                    final Number number = value instanceof Date ? ((Date) value).getTime() : (Number) value;
                    if (result == null) {
                        result = number.doubleValue();
                    } else {
                        result = Math.max(result, number.doubleValue());
                    }
                }
            }
        }
        return result;
    }

    /**
     * Mirrors getNumericMax(field), with the same shortcut and visibility rules but keeping the
     * smallest value; the two must stay in step so both ends of an axis use the same leaves.
     */
    public Double getNumericMin(final TreeMapField field) {
        if (!getSettings().isHideFilterResults() && !getSettings().isHideSearchResults()
                || !getFilter().isActive() && !getSearch().isActive() && getCurrentRoot() == getRoot()) {
            return treeMapModel.getNumericMin(field);
        }

        Double result = null;
        for (final N node : depthFirstIterator(getCurrentRoot())) {
            if (isLeaf(node)
                    && (!getSettings().isHideFilterResults() || !getFilter().isFiltered(node))
                    && (!getSettings().isHideSearchResults() || !getSearch().isFiltered(node))) {
                final Object value = getValueAt(node, field.getIndex());
                if (value instanceof Number || value instanceof Date) {
                    final Number number = value instanceof Date ? ((Date) value).getTime() : (Number) value;
                    if (result == null) {
                        result = number.doubleValue();
                    } else {
                        result = Math.min(result, number.doubleValue());
                    }
                }
            }
        }
        return result;
    }

    /**
     * Unlike the field-wide version, this looks only at the direct children of node and uses their
     * aggregated values, giving the range at one level of the tree. Visibility checks run whether
     * or not the filter or search is active. A null node, or children without numeric aggregates,
     * give null.
     */
    public Double getNumericMax(final TreeMapField field, final N node) {
        Double result = null;
        if (node != null) {
            for (final N child : getChildren(node)) {
                if ((!getSettings().isHideFilterResults() || !getFilter().isFiltered(child))
                        && (!getSettings().isHideSearchResults() || !getSearch().isFiltered(child))) {
                    final Object value = getAggregateValue(child, field);
                    if (value instanceof Number || value instanceof Date) {
                        final Number number = value instanceof Date ? ((Date) value).getTime() : (Number) value;
                        if (result == null) {
                            result = number.doubleValue();
                        } else {
                            result = Math.max(result, number.doubleValue());
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Same child scan and visibility rules as getNumericMax(field, node), keeping the minimum.
     */
    public Double getNumericMin(final TreeMapField field, final N node) {
        Double result = null;
        if (node != null) {
            for (final N child : getChildren(node)) {
                if ((!getSettings().isHideFilterResults() || !getFilter().isFiltered(child))
                        && (!getSettings().isHideSearchResults() || !getSearch().isFiltered(child))) {
                    final Object value = getAggregateValue(child, field);
                    if (value instanceof Number || value instanceof Date) {
                        final Number number = value instanceof Date ? ((Date) value).getTime() : (Number) value;
                        if (result == null) {
                            result = number.doubleValue();
                        } else {
                            result = Math.min(result, number.doubleValue());
                        }
                    }
                }
            }
        }
        return result;
    }

    public Iterable<N> depthFirstIterator(final N node) {
        return treeMapModel.depthFirstIterator(node);
    }

    public TreeMapField getTreeMapField(final int column) {
        return treeMapModel.getTreeMapField(column);
    }

    public TreeMapField getTreeMapField(final String name) {
        return treeMapModel.getTreeMapField(name);
    }

    public boolean isLeaf(final N node) {
        return treeMapModel.isLeaf(node);
    }

    public N getParent(final N node) {
        return treeMapModel.getParent(node);
    }

    public String getColumnName(final int column) {
        return treeMapModel.getColumnName(column);
    }

    public Object getValueAt(final N node, final int column) {
        return treeMapModel.getValueAt(node, column);
    }

    public Object getAggregateValue(final N node, final TreeMapField field) {
        return treeMapModel.getAggregateValue(node, field);
    }

    public Iterable<N> getChildren(final N node) {
        return treeMapModel.getChildren(node);
    }

    public Color getColor(final N node) {
        return treeMapModel.getColor(node);
    }

    /**
     * Returns the plain node color unless cushion shading applies: lineBounds wider than 6,
     * cushioned requested, and the current rendering a CushionRendering. A null node color gives a
     * null paint whatever the other arguments are.
     */
    public Paint getPaint(final N node, final Shape shape, final Rectangle lineBounds, final boolean cushioned) {
        final Color color = getColor(node);
        if (color != null) {
            if (lineBounds.width > 6 && cushioned && getSettings().getRendering() instanceof CushionRendering) {
                try {
                    // The gradient runs from a brightened, desaturated tint at the centre of the
                    // shape bounds to the node's own color at a radius of half the lineBounds
                    // width. A width of 20 gives radius 10, and everything beyond that radius
                    // keeps the edge color because of NO_CYCLE.
                    final Color brighter = ColorHelper.desaturateColor(ColorHelper.brighter(color, 0.8));

                    final Rectangle2D bounds = shape.getBounds2D();
                    return new RadialGradientPaint(
                            new Point2D.Double(bounds.getCenterX(), bounds.getCenterY()),
                            (float) lineBounds.width/2,
                            new float[]{0.0f, 1.0f},
                            new Color[]{brighter, color},MultipleGradientPaint.CycleMethod.NO_CYCLE);
                } catch (NoClassDefFoundError e) {
                    // Gradient classes not available: fall back to the plain color
                } catch (SecurityException e) {
                    // Gradient not permitted: fall back to the plain color
                }
            }
            return color;
        } else {
            return null;
        }
    }


    public String getStringValue(final N node, final TreeMapField field) {
        return treeMapModel.getStringValue(node, field);
    }

    public boolean isRoot(final N node) {
        return treeMapModel.isRoot(node);
    }

    public int getColumnCount() {
        return treeMapModel.getColumnCount();
    }

    public Class<?> getColumnClass(final int column) {
        return treeMapModel.getColumnClass(column);
    }

    public ComboBoxModel getGroupByModel() {
        return treeMapModel.getGroupByModel();
    }

    public ComboBoxModel getSizeModel() {
        return treeMapModel.getSizeModel();
    }

    public ComboBoxModel getHeightModel() {
        return treeMapModel.getHeightModel();
    }

    public ComboBoxModel getColorModel() {
        return treeMapModel.getColorModel();
    }
}
