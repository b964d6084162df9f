/*
 * Holds the display settings of one tree map model and reports every change to registered property
 * change listeners. Fields can be set directly or picked from the model by column index or name,
 * and those setters resolve the field through the model before delegating to the direct setter.
 * Per-field settings are created lazily around a shared default settings object, and their own
 * change events are re-fired through this object's listener support. Null fields become an empty
 * array or a new NoTreeMapField, so those getters never return null, while a null tool tip field
 * array means every model column.
 */
package com.daltevex.treemap;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

/**
 * Default settings of a tree map model. Fields are picked from the model by index or name. The
 * changes of the field settings are passed on to the property change listeners as they come.
 */
public class DefaultTreeMapSettings implements TreeMapSettings {

    /**
     * Resolves column indexes and names into fields, and supplies the column count for the default
     * tool tip fields.
     */
    private final TreeMapModel model;

    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    /**
     * Re-fires each event from the default or per-field settings unchanged, so its source stays
     * the field settings object that changed, not this one.
     */
    private final PropertyChangeListener fieldSettingsForwarder = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            changeSupport.firePropertyChange(evt);
        }
    };

    private final TreeMapFieldSettings defaultFieldSettings = new DefaultTreeMapFieldSettings();
    /**
     * Keyed by field equality and hash code, so equal fields share one settings object.
     */
    private final Map<TreeMapField, TreeMapFieldSettings> fieldSettings = new HashMap<TreeMapField, TreeMapFieldSettings>();
    /**
     * Fields never passed to setShowPopup have no entry here and read as false.
     */
    private final Map<TreeMapField, Boolean> showPopup = new HashMap<TreeMapField, Boolean>();

    private TreeMapField[] groupByTreeMapFields = new TreeMapField[0];
    private TreeMapField sizeTreeMapField = new NoTreeMapField();
    private TreeMapField colorTreeMapField = new NoTreeMapField();
    private TreeMapField heightTreeMapField = new NoTreeMapField();
    /**
     * Null means every model column is shown in the tool tip.
     */
    private TreeMapField[] toolTipTreeMapFields;
    private Boolean hideFilterResults = Boolean.FALSE;
    private Boolean hideSearchResults = Boolean.FALSE;
    private Depth depth = DepthFactory.getInstance().getDefault();
    private Rendering rendering = RenderingFactory.getInstance().getDefault();
    /**
     * Pale and slightly translucent, with alpha 230 of 255.
     */
    private Color tooltipBackground = new Color(255, 255, 225, 230);
    private Color probingColor = Color.YELLOW;
    private Color selectionColor = Color.WHITE;

    public DefaultTreeMapSettings(TreeMapModel model) {
        this.model = model;
        // Only the default settings are wired here; per-field settings are wired when
        // getFieldSettings first creates them.
        defaultFieldSettings.addPropertyChangeListener(fieldSettingsForwarder);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public TreeMapFieldSettings getDefaultFieldSettings() {
        return defaultFieldSettings;
    }

    public TreeMapFieldSettings getFieldSettings(TreeMapField field) {
        // Null and invalid fields all share the default settings, so a change made through them
        // alters the default for every field.
        if (field == null || !field.isValid()) {
            return defaultFieldSettings;
        }
        TreeMapFieldSettings settings = fieldSettings.get(field);
        if (settings == null) {
            // Created once per valid field on first request, with the default settings passed to
            // its constructor, and the forwarder is registered only at creation so events are not
            // re-fired twice.
            settings = new OverridingTreeMapFieldSettings(defaultFieldSettings);
            settings.addPropertyChangeListener(fieldSettingsForwarder);
            fieldSettings.put(field, settings);
        }
        return settings;
    }

    public TreeMapField[] getGroupByTreeMapFields() {
        return groupByTreeMapFields.clone();
    }

    public void setGroupByTreeMapFields(TreeMapField[] fields) {
        final TreeMapField[] oldValue = groupByTreeMapFields;
        // Null becomes an empty array and other arrays are copied, so later changes to the
        // caller's array do not reach the settings.
        groupByTreeMapFields = fields == null ? new TreeMapField[0] : fields.clone();
        // Old and new values are distinct arrays and arrays compare by identity, so this event
        // fires even when the contents are unchanged.
        changeSupport.firePropertyChange(PROPERTY_GROUP_BY_FIELD, oldValue, groupByTreeMapFields);
    }

    public void setGroupBy(int... columns) {
        final TreeMapField[] fields = new TreeMapField[columns.length];
        for (int i = 0; i < columns.length; i++) {
            // Keeps the given order; for example setGroupBy(2, 0) yields the field of column 2
            // followed by the field of column 0.
            fields[i] = model.getTreeMapField(columns[i]);
        }
        setGroupByTreeMapFields(fields);
    }

    public void setGroupByByNames(String... columnNames) {
        final TreeMapField[] fields = new TreeMapField[columnNames.length];
        for (int i = 0; i < columnNames.length; i++) {
            fields[i] = model.getTreeMapField(columnNames[i]);
        }
        setGroupByTreeMapFields(fields);
    }

    public TreeMapField getSizeTreeMapField() {
        return sizeTreeMapField;
    }

    public void setSizeTreeMapField(TreeMapField field) {
        final TreeMapField oldValue = sizeTreeMapField;
        // PropertyChangeSupport fires nothing when old and new are equal and non-null, so setting
        // the same field again sends no event.
        sizeTreeMapField = field != null ? field : new NoTreeMapField();
        changeSupport.firePropertyChange(PROPERTY_SIZE_FIELD, oldValue, sizeTreeMapField);
    }

    public void setSize(int column) {
        setSizeTreeMapField(model.getTreeMapField(column));
    }

    public void setSizeByName(String columnName) {
        setSizeTreeMapField(model.getTreeMapField(columnName));
    }

    public TreeMapField getColorTreeMapField() {
        return colorTreeMapField;
    }

    public void setColorTreeMapField(TreeMapField field) {
        final TreeMapField oldValue = colorTreeMapField;
        colorTreeMapField = field != null ? field : new NoTreeMapField();
        changeSupport.firePropertyChange(PROPERTY_COLOR_FIELD, oldValue, colorTreeMapField);
    }

    public void setColor(int column) {
        setColorTreeMapField(model.getTreeMapField(column));
    }

    public void setColorByName(String columnName) {
        setColorTreeMapField(model.getTreeMapField(columnName));
    }

    public TreeMapField getHeightTreeMapField() {
        return heightTreeMapField;
    }

    public void setHeightTreeMapField(TreeMapField field) {
        final TreeMapField oldValue = heightTreeMapField;
        heightTreeMapField = field != null ? field : new NoTreeMapField();
        changeSupport.firePropertyChange(PROPERTY_HEIGHT_FIELD, oldValue, heightTreeMapField);
    }

    public TreeMapField[] getToolTipTreeMapFields() {
        // Built afresh from the model on every call, so it follows the model's current column
        // count until fields are set explicitly.
        if (toolTipTreeMapFields == null) {
            final TreeMapField[] fields = new TreeMapField[model.getColumnCount()];
            for (int i = 0; i < fields.length; i++) {
                fields[i] = model.getTreeMapField(i);
            }
            return fields;
        }
        return toolTipTreeMapFields.clone();
    }

    public void setToolTipTreeMapFields(TreeMapField[] fields) {
        final TreeMapField[] oldValue = toolTipTreeMapFields;
        // Null is stored as is, returning the getter to its all-columns default.
        toolTipTreeMapFields = fields == null ? null : fields.clone();
        changeSupport.firePropertyChange(PROPERTY_TOOLTIP_FIELD, oldValue, toolTipTreeMapFields);
    }

    public Boolean isHideFilterResults() {
        return hideFilterResults;
    }

    public void setHideFilterResults(Boolean hide) {
        final Boolean oldValue = hideFilterResults;
        hideFilterResults = hide;
        changeSupport.firePropertyChange("hideFilterResults", oldValue, hide);
    }

    public Boolean isHideSearchResults() {
        return hideSearchResults;
    }

    public void setHideSearchResults(Boolean hide) {
        final Boolean oldValue = hideSearchResults;
        hideSearchResults = hide;
        changeSupport.firePropertyChange("hideSearchResults", oldValue, hide);
    }

    public boolean getShowPopup(TreeMapField field) {
        // Comparing against Boolean.TRUE makes both an absent entry and a null field read as
        // false.
        return Boolean.TRUE.equals(showPopup.get(field));
    }

    public void setShowPopup(TreeMapField field, boolean show) {
        final boolean oldValue = getShowPopup(field);
        showPopup.put(field, show);
        // The event carries only the old and new flags, not the field, and fires only when the
        // flag for this field actually changes.
        changeSupport.firePropertyChange("showPopup", oldValue, show);
    }

    public Depth getDepth() {
        return depth;
    }

    public void setDepth(Depth depth) {
        final Depth oldValue = this.depth;
        this.depth = depth;
        changeSupport.firePropertyChange("depth", oldValue, depth);
    }

    public Rendering getRendering() {
        return rendering;
    }

    public void setRendering(Rendering rendering) {
        final Rendering oldValue = this.rendering;
        this.rendering = rendering;
        changeSupport.firePropertyChange("rendering", oldValue, rendering);
    }

    public Color getTooltipBackground() {
        return tooltipBackground;
    }

    public void setTooltipBackground(Color color) {
        final Color oldValue = tooltipBackground;
        tooltipBackground = color;
        changeSupport.firePropertyChange("tooltipBackground", oldValue, color);
    }

    public Color getProbingColor() {
        return probingColor;
    }

    public void setProbingColor(Color color) {
        final Color oldValue = probingColor;
        probingColor = color;
        changeSupport.firePropertyChange("probingColor", oldValue, color);
    }

    public Color getSelectionColor() {
        return selectionColor;
    }

    public void setSelectionColor(Color color) {
        final Color oldValue = selectionColor;
        selectionColor = color;
        changeSupport.firePropertyChange("selectionColor", oldValue, color);
    }

    /**
     * Fixed values with no setter.
     */
    public double getLightSourceHeight() {
        return 0.15;
    }

    public double getLightSourceAmbient() {
        return 0.15;
    }
}
