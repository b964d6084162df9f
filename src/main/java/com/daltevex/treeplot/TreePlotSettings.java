/*
 * Defines the configuration a tree plot reads: which TreeMapFields supply size, color, tooltips
 * and grouping, the depth and rendering mode, display colors, grid appearance, and the flags for
 * hiding filter and search results. Most settings come as getter and setter pairs, and the size,
 * color and grouping columns can also be chosen by model column index or by column name. The
 * string constants are property names in the form taken by the propertyName overloads of
 * addPropertyChangeListener and removePropertyChangeListener, and a separate
 * TreeMapSettingsListener registration sits beside those overloads. Per-field options come from
 * getFieldSettings, with getDefaultFieldSettings covering every field.
 */
package com.daltevex.treeplot;

import com.daltevex.interval.MutableBoundedInterval;
import com.daltevex.treemap.Depth;
import com.daltevex.treemap.Rendering;
import com.daltevex.treemap.TreeMapField;
import com.daltevex.treemap.TreeMapFieldSettings;
import com.daltevex.treemap.TreeMapSettingsListener;
import com.daltevex.utils.PropertyChange;

import java.awt.Color;
import java.beans.PropertyChangeListener;

@SuppressWarnings({"UnusedDeclaration"})
public interface TreePlotSettings extends PropertyChange {

    // Interface fields are implicitly public, static and final, so the constants written without
    // static behave exactly like the ones declared with it.
    final String PROPERTY_SIZE_FIELD = "sizeField";
    final String PROPERTY_COLOR_FIELD = "colorField";
    final String PROPERTY_TOOLTIP_FIELD = "toolTipField";
    final String PROPERTY_GROUP_BY_FIELD = "groupByField";

    final String PROPERTY_DEPTH = "depth";
    final String PROPERTY_RENDERING = "rendering";

    final static String PROPERTY_TOOLTIP_BACKGROUND = "tooltipBackground";


    final static String PROPERTY_PROBING_COLOR = "probingColor";
    final static String PROPERTY_SELECTION_COLOR = "selectionColor";
    final static String PROPERTY_HIDE_SEARCH_RESULTS = "hideSearchResults";
    final static String PROPERTY_HIDE_FILTER_RESULTS = "hideFilterResults";

    // The constant's name differs from its value: listeners register under the string background,
    // the same word as the getBackground and setBackground pair.
    final static String PROPERTY_TREEPLOT_BACKGROUND_COLOR = "background";
    final static String PROPERTY_TREEPLOT_GRID_COLOR = "gridColor";
    final static String PROPERTY_TREEPLOT_GRID_THICKNESS = "gridThickness";
    // The strings groupBy and groupByField are different, so a listener registered under one name
    // is not keyed to the other.
    final static String PROPERTY_TREEPLOT_GROUPBY = "groupBy";


    public TreeMapField[] getGroupByTreeMapFields();
    public void setGroupByTreeMapFields(TreeMapField[] treeMapField);

    public TreeMapField getSizeTreeMapField();
    public void setSizeTreeMapField(TreeMapField treeMapField);

    public TreeMapField getColorTreeMapField();
    public void setColorTreeMapField(TreeMapField treeMapField);

    public TreeMapField[] getToolTipTreeMapFields();
    public void setToolTipTreeMapFields(TreeMapField[] treeMapField);

    // These flags use the Boolean wrapper, so a caller that unboxes the result into a boolean gets
    // a NullPointerException if null comes back.
    public Boolean isHideFilterResults();
    public void setHideFilterResults(Boolean value);
    public Boolean isHideSearchResults();
    public void setHideSearchResults(Boolean value);


    /**
     * Aggregates by group
     *
     */
    public void setGroupBy(int... modelColumnIndex);


    /**
     * Aggregates by group by name
     *
     */
    public void setGroupByByNames(String... modelColumnName);


    // setSize and setColor each take a single index, while setGroupBy takes a varargs list of
    // indexes, so grouping can name several columns in one call.
    public void setSize(int modelColumnIndex);

    /**
     * Sets the size column by name.
     *
     */
    public void setSizeByName(String modelColumnName);

    public void setColor(int modelColumnIndex);
    public void setColorByName(String modelColumnName);
    public Depth getDepth();
    public void setDepth(Depth depth);
    public Rendering getRendering();
    public void setRendering(Rendering rendering);


    public Color getTooltipBackground();
    public void setTooltipBackground(Color tooltipBackground);
    public Color getProbingColor();
    public void setProbingColor(Color probingColor);
    public Color getSelectionColor();
    public void setSelectionColor(Color selectionColor);


    // Popup visibility is kept per TreeMapField rather than as one flag for all fields.
    public boolean getShowPopup(TreeMapField field);
    public void setShowPopup(TreeMapField field, boolean aShowPopup);

    public Object getValue(String key);

    public void addTreeMapSettingsListener(TreeMapSettingsListener treeMapSettingsListener);
    public void removeTreeMapSettingsListener(TreeMapSettingsListener treeMapSettingsListener);
    public void removeTreeMapSettingsListener();

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);
    public void addPropertyChangeListener(PropertyChangeListener listener);
    public void removePropertyChangeListener(PropertyChangeListener listener);
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);

    /**
     * The default settings for every field
     *
     */
    TreeMapFieldSettings getDefaultFieldSettings();
    TreeMapFieldSettings getFieldSettings(TreeMapField field);



    void resetToDefaults();

    public Color getBackground();

    public void setBackground(Color value);

    public Color getGridColor();

    public void setGridColor(Color value);

    public MutableBoundedInterval getGridThicknessInterval();

    public Double getGridThickness();

    public void setGridThickness(Double value);

    public Boolean getGroupBy();

    // This Boolean overload sits beside setGroupBy(int...). A call with a boolean argument
    // resolves here through boxing before varargs is considered, while a call with no arguments
    // reaches the varargs form with an empty array.
    public void setGroupBy(Boolean value);
}
