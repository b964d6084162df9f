package com.daltevex.treemap;

import java.awt.Color;
import java.beans.PropertyChangeListener;

/**
 * The settings of a tree map: which fields it groups by, sizes, colors and raises the nodes by,
 * what the tool tip shows, and how it is painted. Each change is told to the property change
 * listeners.
 */
public interface TreeMapSettings {

    String PROPERTY_GROUP_BY_FIELD = "groupByField";
    String PROPERTY_SIZE_FIELD = "sizeField";
    String PROPERTY_COLOR_FIELD = "colorField";
    String PROPERTY_HEIGHT_FIELD = "heightField";
    String PROPERTY_TOOLTIP_FIELD = "toolTipField";

    void addPropertyChangeListener(PropertyChangeListener listener);

    /**
     * @return the settings every field has unless it overrides them
     */
    TreeMapFieldSettings getDefaultFieldSettings();

    /**
     * @param field the field, or {@code null} for the default settings
     * @return the settings of the field
     */
    TreeMapFieldSettings getFieldSettings(TreeMapField field);

    TreeMapField[] getGroupByTreeMapFields();

    void setGroupByTreeMapFields(TreeMapField[] fields);

    /**
     * Groups by the columns of these indices, outermost first.
     */
    void setGroupBy(int... columns);

    void setGroupByByNames(String... columnNames);

    /**
     * @return the size field; never {@code null}, but maybe not valid
     */
    TreeMapField getSizeTreeMapField();

    void setSizeTreeMapField(TreeMapField field);

    void setSize(int column);

    void setSizeByName(String columnName);

    /**
     * @return the color field; never {@code null}, but maybe not valid
     */
    TreeMapField getColorTreeMapField();

    void setColorTreeMapField(TreeMapField field);

    void setColor(int column);

    void setColorByName(String columnName);

    /**
     * @return the height field; never {@code null}, but maybe not valid
     */
    TreeMapField getHeightTreeMapField();

    void setHeightTreeMapField(TreeMapField field);

    /**
     * @return the fields the tool tip shows; all fields unless set
     */
    TreeMapField[] getToolTipTreeMapFields();

    void setToolTipTreeMapFields(TreeMapField[] fields);

    /**
     * @return {@code true} if the nodes the filter filters out are left out of the layout
     */
    Boolean isHideFilterResults();

    void setHideFilterResults(Boolean hide);

    /**
     * @return {@code true} if the nodes the search filters out are left out of the layout
     */
    Boolean isHideSearchResults();

    void setHideSearchResults(Boolean hide);

    boolean getShowPopup(TreeMapField field);

    void setShowPopup(TreeMapField field, boolean showPopup);

    Depth getDepth();

    void setDepth(Depth depth);

    Rendering getRendering();

    void setRendering(Rendering rendering);

    Color getTooltipBackground();

    void setTooltipBackground(Color color);

    Color getProbingColor();

    void setProbingColor(Color color);

    Color getSelectionColor();

    void setSelectionColor(Color color);

    /**
     * @return the height of the cushions, as a share of their width
     */
    double getLightSourceHeight();

    /**
     * @return the share of the light that lights the cushions evenly
     */
    double getLightSourceAmbient();
}
