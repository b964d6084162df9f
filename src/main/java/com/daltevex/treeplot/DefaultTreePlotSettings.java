/*
 * Holds the tree plot's settings. Background, grid color, grid thickness and the group-by flag are
 * stored here and reported as bound property changes. Field choices, depth, rendering, the hide
 * flags and the tooltip, probing and selection colors are read from and written to the wrapped
 * TreeMapModel's settings. Every property change fired on this object is recorded in a
 * name-to-value map, then sorted into a structure, geometry, color or display change and passed to
 * the settings listeners as a TreeMapSettingsEvent. The constructor's order of registration
 * decides which changes are recorded and which are passed on.
 */
package com.daltevex.treeplot;

import com.daltevex.colormap.ColorMap;
import com.daltevex.interval.IntervalEvent;
import com.daltevex.interval.IntervalListener;
import com.daltevex.interval.MutableBoundedInterval;
import com.daltevex.interval.SimpleBoundedInterval;
import com.daltevex.treemap.Depth;
import com.daltevex.treemap.Rendering;
import com.daltevex.treemap.TreeMapField;
import com.daltevex.treemap.TreeMapFieldSettings;
import com.daltevex.treemap.TreeMapModel;
import com.daltevex.treemap.TreeMapSettingsEvent;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

/**
 * Default TreePlot settings.
 */
public class DefaultTreePlotSettings extends AbstractTreePlotSettings {

    /**
     * Holds the last non-null value fired for each property name, filled by the recording listener
     * in the constructor. A property fired with a null new value is removed, so getValue then
     * returns null for it.
     */
    private final Map<String, Object> values = new HashMap<String, Object>();

    /**
     * Underlying TreeMap model.
     */
    protected final TreeMapModel _model;

    public DefaultTreePlotSettings(final TreeMapModel model) {
        // Field initializers, including those written below the constructor, run before the code
        // after super(), so gridThickness, values and settingsPropertyListener are already set
        // here.
        super();
        this._model = model;


        // Any change to the interval, including one made directly through
        // getGridThicknessInterval, is reported as a gridThickness property change with a null old
        // value, which PropertyChangeSupport never suppresses.
        gridThickness.addIntervalListener(new IntervalListener() {
            public void intervalChanged(IntervalEvent event) {
                firePropertyChange("gridThickness", null, gridThickness.getStart());
            }
        });

        // Registered before resetToDefaults so that the default values fired there are stored in
        // the values map.
        addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(final PropertyChangeEvent evt) {
                if (evt.getNewValue() != null) {
                    values.put(evt.getPropertyName(), evt.getNewValue());
                } else {
                    values.remove(evt.getPropertyName());
                }
            }
        });

        // Defaults are applied before settingsPropertyListener is added, so setting them sends no
        // TreeMapSettingsEvent; only later changes reach the settings listeners.
        resetToDefaults();

        addPropertyChangeListener(settingsPropertyListener);
        // Passes the tree map settings' changes, such as sizeField and colorField, on as this
        // object's own.
        _model.getSettings().addPropertyChangeListener(propertyForwarder);
    }

    /**
     * Maps a property name to the narrowest kind of change it causes. Names not listed, such as
     * background, gridColor, gridThickness and groupBy from this class, fall through to a display
     * change. The checks run in order, so an event whose source is a ColorMap counts as a color
     * change only if its name matched neither earlier group.
     */
    private final PropertyChangeListener settingsPropertyListener = new PropertyChangeListener() {
        public void propertyChange(final PropertyChangeEvent evt) {
            if ("depth".equals(evt.getPropertyName())
                    || "rendering".equals(evt.getPropertyName())
                    || "nestingBackground".equals(evt.getPropertyName())
                    || "headerBackground".equals(evt.getPropertyName())
                    || "headerForeground".equals(evt.getPropertyName())
                    || "headerEffectColor".equals(evt.getPropertyName())
                    || "labelingFont".equals(evt.getPropertyName())
                    || "labelingEffectColor".equals(evt.getPropertyName())
                    || "labelingForeground".equals(evt.getPropertyName())
                    || "labelingShrinkTextToFitShape".equals(evt.getPropertyName())
                    || "labelingResizeTextToFitShape".equals(evt.getPropertyName())
                    || "labelingFloat".equals(evt.getPropertyName())
                    || "tooltipFont".equals(evt.getPropertyName())
                    || "tooltipBackground".equals(evt.getPropertyName())
                    || "tooltipForeground".equals(evt.getPropertyName())
                    || "borderColor".equals(evt.getPropertyName())
                    || "borderThickness".equals(evt.getPropertyName())
                    || "showLabel".equals(evt.getPropertyName())) {
                // Display changed
                notifyDisplayChanged();
            } else if ("aggregation".equals(evt.getPropertyName()) || "algorithm".equals(evt.getPropertyName())
                    || "scale".equals(evt.getPropertyName())
                    || "labeling".equals(evt.getPropertyName())
                    || "nesting".equals(evt.getPropertyName())
                    || "ordering".equals(evt.getPropertyName())
                    || "orderingDirection".equals(evt.getPropertyName())
                    || "orderingHorizontalVanishingPoint".equals(evt.getPropertyName())
                    || "orderingVerticalVanishingPoint".equals(evt.getPropertyName())
                    || "sizeField".equals(evt.getPropertyName())
                    || "headerFont".equals(evt.getPropertyName())
                    || "hideFilterResults".equals(evt.getPropertyName())
                    || "hideSearchResults".equals(evt.getPropertyName())
                    || "format".equals(evt.getPropertyName())) {
                // Geometry changed, model didn't
                notifyGeometryChanged();
            } else if ("colormap".equals(evt.getPropertyName())
                    || evt.getSource() instanceof ColorMap
                    || "colorField".equals(evt.getPropertyName())) {
                // Colors changed
                notifyColorsChanged();
            } else if ("groupByField".equals(evt.getPropertyName())) {
                // Structure changed
                notifyStructureChanged();
            } else {
                // Nothing particular
                notifyDisplayChanged();
            }
        }
    };

    /**
     * The three flags widen with each kind: a structure change sets all three, a geometry change
     * the last two, a color change only the last, and a display change none. A listener testing
     * the last flag therefore reacts to color, geometry and structure changes alike.
     */
    private void notifyStructureChanged() {
        notifySettingsChanged(new TreeMapSettingsEvent(true, true, true));
    }

    private void notifyGeometryChanged() {
        notifySettingsChanged(new TreeMapSettingsEvent(false, true, true));
    }

    private void notifyColorsChanged() {
        notifySettingsChanged(new TreeMapSettingsEvent(false, false, true));
    }

    private void notifyDisplayChanged() {
        notifySettingsChanged(new TreeMapSettingsEvent(false, false, false));
    }

    final PropertyChangeListener propertyForwarder = new PropertyChangeListener() {
        public void propertyChange(final PropertyChangeEvent evt) {
            changeSupport.firePropertyChange(new PropertyChangeEvent(evt.getSource(), evt.getPropertyName(), evt.getOldValue(), evt.getNewValue()));
        }
    };

    /**
     * Getters and setters from here down to getValue delegate to the wrapped model's settings, so
     * they share state with the tree map, and this class fires no property change of its own for
     * them.
     */
    public TreeMapFieldSettings getDefaultFieldSettings() {
        return _model.getSettings().getDefaultFieldSettings();
    }

    public TreeMapFieldSettings getFieldSettings(TreeMapField treeMapField) {
        return _model.getSettings().getFieldSettings(treeMapField);
    }

    public TreeMapField[] getGroupByTreeMapFields() {
        return _model.getSettings().getGroupByTreeMapFields();
    }

    public void setGroupByTreeMapFields(TreeMapField[] groupByTreeMapFields) {
        _model.getSettings().setGroupByTreeMapFields(groupByTreeMapFields);
    }

    public TreeMapField getSizeTreeMapField() {
        return _model.getSettings().getSizeTreeMapField();
    }

    public TreeMapField getColorTreeMapField() {
        return _model.getSettings().getColorTreeMapField();
    }

    public TreeMapField[] getToolTipTreeMapFields() {
        return _model.getSettings().getToolTipTreeMapFields();
    }

    public void setToolTipTreeMapFields(TreeMapField[] toolTipFields) {
        _model.getSettings().setToolTipTreeMapFields(toolTipFields);
    }

    /**
     * Returns the boxed Boolean from the model's settings; DefaultTreePlotModel unboxes it when
     * deciding which leaves to leave out of axis ranges.
     */
    public Boolean isHideFilterResults() {
        return _model.getSettings().isHideFilterResults();
    }

    public Boolean isHideSearchResults() {
        return _model.getSettings().isHideSearchResults();
    }

    public void setGroupBy(int... variables) {
        _model.getSettings().setGroupBy(variables);
    }

    public void setGroupByByNames(String... columnNames) {
        _model.getSettings().setGroupByByNames(columnNames);
    }

    public boolean getShowPopup(TreeMapField treeMapField) {
        return _model.getSettings().getShowPopup(treeMapField);
    }

    public void setShowPopup(TreeMapField treeMapField, boolean showPopup) {
        _model.getSettings().setShowPopup(treeMapField, showPopup);
    }

    public void setSize(int variable) {
        _model.getSettings().setSize(variable);
    }

    public void setSizeTreeMapField(TreeMapField treeMapField) {
        _model.getSettings().setSizeTreeMapField(treeMapField);
    }

    public void setSizeByName(String columnName) {
        _model.getSettings().setSizeByName(columnName);
    }

    public void setColor(int variable) {
        _model.getSettings().setColor(variable);
    }

    public void setColorByName(String columnName) {
        _model.getSettings().setColorByName(columnName);
    }

    public void setColorTreeMapField(TreeMapField treeMapField) {
        _model.getSettings().setColorTreeMapField(treeMapField);
    }

    public Depth getDepth() {
        return _model.getSettings().getDepth();
    }

    public void setDepth(Depth depth) {
        _model.getSettings().setDepth(depth);
    }

    public void setRendering(Rendering rendering) {
        _model.getSettings().setRendering(rendering);
    }

    public void setHideFilterResults(Boolean hideFilterResults) {
        _model.getSettings().setHideFilterResults(hideFilterResults);
    }

    public void setHideSearchResults(Boolean hideSearchResults) {
        _model.getSettings().setHideSearchResults(hideSearchResults);
    }

    public Rendering getRendering() {
        return _model.getSettings().getRendering();
    }

    public Color getTooltipBackground() {
        return _model.getSettings().getTooltipBackground();
    }

    public void setTooltipBackground(Color tooltipBackground) {
        _model.getSettings().setTooltipBackground(tooltipBackground);
    }

    public Color getProbingColor() {
        return _model.getSettings().getProbingColor();
    }

    public void setProbingColor(Color probingColor) {
        _model.getSettings().setProbingColor(probingColor);
    }

    public Color getSelectionColor() {
        return _model.getSettings().getSelectionColor();
    }

    public void setSelectionColor(Color selectionColor) {
        _model.getSettings().setSelectionColor(selectionColor);
    }

    /**
     * Reads the recorded map, so it answers only for properties fired on this object since
     * construction, including the defaults, and not for values kept in the model's settings.
     */
    public Object getValue(String key) {
        return values.get(key);
    }

    public void resetToDefaults() {
        // On the first call each setter fires from a null old value, so every default is recorded
        // in the values map.
        setBackground(new Color(180, 180, 180));
        setGridColor(new Color(230, 230, 230));
        setGridThickness(0.1);

        setGroupBy(true);
    }

    private Color background;
    private Color gridColor;
    protected final MutableBoundedInterval gridThickness = new SimpleBoundedInterval(0.0, 0.0, 5.0);
    private Boolean groupBy;

    public Color getBackground() {
        return background;
    }

    public void setBackground(final Color background) {
        // Compares references, so a different Color object with equal components passes this
        // check, but PropertyChangeSupport then sends nothing because the values are equal.
        if (this.background != background) {
            final Color oldBackground = this.background;
            this.background = background;
            firePropertyChange("background", oldBackground, background);
        }
    }

    public Color getGridColor() {
        return gridColor;
    }

    public void setGridColor(final Color gridColor) {
        if (this.gridColor != gridColor) {
            final Color oldGridColor = this.gridColor;
            this.gridColor = gridColor;
            firePropertyChange("gridColor", oldGridColor, gridColor);
        }
    }

    public MutableBoundedInterval getGridThicknessInterval() {
        return gridThickness;
    }

    /**
     * The thickness is the start of the bounded interval, so this accessor and the interval's own
     * setters share one value.
     */
    public Double getGridThickness() {
        return gridThickness.getStart();
    }

    /**
     * Setting the interval's start can also trigger the interval listener added in the
     * constructor, so one change may be reported twice: there with a null old value, and here with
     * the previous one.
     */
    public void setGridThickness(final Double gridThickness) {
        if (this.gridThickness.getStart() != gridThickness) {
            final Double oldValue = this.gridThickness.getStart();
            this.gridThickness.setStart(gridThickness);
            firePropertyChange("gridThickness", oldValue, gridThickness);
        }
    }

    public Boolean getGroupBy() {
        return groupBy;
    }

    public void setGroupBy(final Boolean groupBy) {
        // Compares Boolean references and fires through the Object overload, so a switch between
        // TRUE and FALSE fires, and a change to null removes groupBy from the values map.
        if (this.groupBy != groupBy) {
            final Boolean oldGroupBy = this.groupBy;
            this.groupBy = groupBy;
            firePropertyChange("groupBy", oldGroupBy, groupBy);
        }
    }

}
