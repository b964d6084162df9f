/*
 * Layers per-key overrides on top of a shared TreeMapFieldSettings. Most getters return the value
 * in the overrides map when overriding is on and the key is present, and otherwise ask the default
 * settings. Setters funnel into setProperty, which writes overrides while overriding is on and
 * passes writes through to the defaults when it is off; setPropertyOverride writes overrides
 * regardless. Change events come from writes here, from default-settings changes forwarded by the
 * constructor's listener unless an override hides them, and from listeners on the overriding
 * algorithm's properties and the overriding color map.
 */
package com.daltevex.treemap;

import com.daltevex.colormap.ColorMap;
import com.daltevex.colormap.ColorMapEvent;
import com.daltevex.colormap.ColorMapListener;
import com.daltevex.colormap.MutableColorMap;
import com.daltevex.properties.PropertiesListener;
import com.daltevex.properties.PropertyEvent;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OverridingTreeMapFieldSettings extends AbstractTreeMapFieldSettings {

    /**
     * Fallback for every key without an override, and the target of writes while overriding is
     * off; its changes reach this object through the listener registered in the constructor.
     */
    private final TreeMapFieldSettings defaultSettings;

    /**
     * Holds only non-null values, since ConcurrentHashMap rejects null; clearing an override
     * removes the key, so the presence of a key is what marks a value as overridden.
     */
    private final Map<String, Object> overrides = new ConcurrentHashMap<String, Object>();

    /**
     * When false, entries in overrides are kept but ignored by most getters, and setProperty
     * writes to the defaults instead; showLabel, format and colormap read overrides whatever this
     * flag says.
     */
    private boolean overrideDefaults = true;

    public OverridingTreeMapFieldSettings(TreeMapFieldSettings defaultSettings) {
        this.defaultSettings = defaultSettings;
        defaultSettings.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                String propertyName= evt.getPropertyName();
                // Forward a default change only if it is visible here: with overriding on and the
                // key overridden, the override still wins, so a new default labelingFont is not
                // announced while labelingFont is overridden.
                if (!overrideDefaults || !overrides.containsKey(propertyName)) {
                    firePropertyChange(propertyName, evt.getOldValue(), evt.getNewValue());
                }
            }
        });
    }

    @Override
    public boolean isDefaults() {
        // An overriding layer never reports itself as the default settings, even with an empty
        // overrides map.
        return false;
    }

    public boolean isOverrideDefaults() {
        return overrideDefaults;
    }

    public void setOverrideDefaults(boolean overrideDefaults) {
        if (this.overrideDefaults != overrideDefaults) {
            boolean oldValue = this.overrideDefaults;
            this.overrideDefaults = overrideDefaults;
            firePropertyChange("overrideDefaults", oldValue, overrideDefaults);

            // Switching the flag changes the effective value of every overridden key, so one event
            // fires per key whose override differs from its default: turning on reports default as
            // old and override as new, turning off swaps them. Values are compared by identity, so
            // an equal but distinct object still produces an event.
            if (overrideDefaults) {
                for (Map.Entry<String, Object> entry : overrides.entrySet()) {
                    String key = entry.getKey();
                    final Object defaultValue = defaultSettings.getProperty(key);
                    final Object overrideValue = entry.getValue();
                    if (defaultValue != overrideValue) {
                        firePropertyChange(key, defaultValue, overrideValue);
                    }
                }
            } else {
                for (Map.Entry<String, Object> entry : overrides.entrySet()) {
                    String key = entry.getKey();
                    final Object defaultValue = defaultSettings.getProperty(key);
                    final Object overrideValue = entry.getValue();
                    if (overrideValue != defaultValue) {
                        firePropertyChange(key, overrideValue, defaultValue);
                    }
                }
            }
        }
    }

    public Algorithm getAlgorithm() {
        // Getter pattern used through getBorderThickness: with overriding on and an override
        // present, return it; otherwise ask the defaults. Turning overriding off makes this return
        // the default algorithm while the override stays stored.
        return overrideDefaults && overrides.containsKey("algorithm") ? (Algorithm) overrides.get("algorithm") : defaultSettings.getAlgorithm();
    }

    /**
     * Attached to the overriding algorithm's properties so that edits inside that algorithm
     * surface as an algorithm change on this object; the old value is passed as null because the
     * previous state is not kept.
     */
    private final PropertiesListener algorithmListener = new PropertiesListener<String>() {
        @Override
        public void propertyChanged(String propertyName, PropertyEvent propertyEvent) {
            firePropertyChange("algorithm", null, getAlgorithm());
        }
    };

    public void setAlgorithm(Algorithm algorithm) {
        // Move the listener from the currently stored override algorithm to the new one before
        // storing, so edits to a replaced algorithm stop firing events here.
        if (overrides.get("algorithm") != null && ((Algorithm)overrides.get("algorithm")).getProperties() != null) {
            ((Algorithm)overrides.get("algorithm")).getProperties().removePropertiesListener(algorithmListener);
        }

        if (algorithm != null && algorithm.getProperties() != null) {
            algorithm.getProperties().addWeakPropertiesListener(algorithmListener);
        }

        // Stored through setProperty, which picks the overrides map or the defaults according to
        // the flag.
        setProperty("algorithm", algorithm);
    }

    public Aggregation getAggregation() {
        return overrideDefaults && overrides.containsKey("aggregation") ? (Aggregation) overrides.get("aggregation") : defaultSettings.getAggregation();
    }

    public void setAggregation(Aggregation aggregation) {
        setProperty("aggregation", aggregation);
    }

    public Scale getScale() {
        return overrideDefaults && overrides.containsKey("scale") ? (Scale) overrides.get("scale") : defaultSettings.getScale();
    }

    public void setScale(Scale scale) {
        setProperty("scale", scale);
    }

    public Nesting getNesting() {
        return overrideDefaults && overrides.containsKey("nesting") ? (Nesting) overrides.get("nesting") : defaultSettings.getNesting();
    }

    public void setNesting(Nesting nesting) {
        setProperty("nesting", nesting);
    }

    public Ordering getOrdering() {
        return overrideDefaults && overrides.containsKey("ordering") ? (Ordering) overrides.get("ordering") : defaultSettings.getOrdering();
    }

    public void setOrdering(Ordering ordering) {
        setProperty("ordering", ordering);
    }

    public Ordering.SortOrder getOrderingDirection() {
        return overrideDefaults && overrides.containsKey("orderingDirection") ? (Ordering.SortOrder) overrides.get("orderingDirection") : defaultSettings.getOrderingDirection();
    }

    public void setOrderingDirection(Ordering.SortOrder orderingDirection) {
        setProperty("orderingDirection", orderingDirection);
    }

    public Integer getOrderingVerticalVanishingPoint() {
        return overrideDefaults && overrides.containsKey("orderingVerticalVanishingPoint") ? (Integer) overrides.get("orderingVerticalVanishingPoint") : defaultSettings.getOrderingVerticalVanishingPoint();
    }

    public void setOrderingVerticalVanishingPoint(Integer orderVerticalVanishingPoint) {
        setProperty("orderingVerticalVanishingPoint", orderVerticalVanishingPoint);
    }

    public Integer getOrderingHorizontalVanishingPoint() {
        return overrideDefaults && overrides.containsKey("orderingHorizontalVanishingPoint") ? (Integer) overrides.get("orderingHorizontalVanishingPoint") : defaultSettings.getOrderingHorizontalVanishingPoint();
    }

    public void setOrderingHorizontalVanishingPoint(Integer orderingHorizontalVanishingPoint) {
        setProperty("orderingHorizontalVanishingPoint", orderingHorizontalVanishingPoint);
    }

    public Labeling getLabeling() {
        return overrideDefaults && overrides.containsKey("labeling") ? (Labeling) overrides.get("labeling") : defaultSettings.getLabeling();
    }

    public void setLabeling(Labeling labeling) {
        setProperty("labeling", labeling);
    }

    public Font getLabelingFont() {
        return overrideDefaults && overrides.containsKey("labelingFont") ? (Font) overrides.get("labelingFont") : defaultSettings.getLabelingFont();
    }

    public void setLabelingFont(Font font) {
        setProperty("labelingFont", font);
    }

    public Color getLabelingForeground() {
        return overrideDefaults && overrides.containsKey("labelingForeground") ? (Color) overrides.get("labelingForeground") : defaultSettings.getLabelingForeground();
    }

    public void setLabelingForeground(Color foreground) {
        setProperty("labelingForeground", foreground);
    }

    public Color getLabelingEffectColor() {
        return overrideDefaults && overrides.containsKey("labelingEffectColor") ? (Color) overrides.get("labelingEffectColor") : defaultSettings.getLabelingEffectColor();
    }

    public void setLabelingEffectColor(Color effectColor) {
        setProperty("labelingEffectColor", effectColor);
    }

    public EnhancedJLabel.Effect getLabelingEffect() {
        return overrideDefaults && overrides.containsKey("labelingEffect") ? (EnhancedJLabel.Effect) overrides.get("labelingEffect") : defaultSettings.getLabelingEffect();
    }

    public void setLabelingEffect(EnhancedJLabel.Effect effect) {
        setProperty("labelingEffect", effect);
    }

    public Integer getLabelingHorizontalAlignment() {
        return overrideDefaults && overrides.containsKey("labelingHorizontalAlignment") ? (Integer) overrides.get("labelingHorizontalAlignment") : defaultSettings.getLabelingHorizontalAlignment();
    }

    public void setLabelingHorizontalAlignment(Integer horizontalAlignment) {
        setProperty("labelingHorizontalAlignment", horizontalAlignment);
    }

    public Integer getLabelingVerticalAlignment() {
        return overrideDefaults && overrides.containsKey("labelingVerticalAlignment") ? (Integer) overrides.get("labelingVerticalAlignment") : defaultSettings.getLabelingVerticalAlignment();
    }

    public void setLabelingVerticalAlignment(Integer verticalAlignment) {
        setProperty("labelingVerticalAlignment", verticalAlignment);
    }

    public EnhancedJLabel.Rendering getLabelingRendering() {
        return overrideDefaults && overrides.containsKey("labelingRendering") ? (EnhancedJLabel.Rendering) overrides.get("labelingRendering") : defaultSettings.getLabelingRendering();
    }

    public void setLabelingRendering(EnhancedJLabel.Rendering rendering) {
        setProperty("labelingRendering", rendering);
    }

    public Integer getLabelingMinimumCharactersToDisplay() {
        return overrideDefaults && overrides.containsKey("labelingMinimumCharactersToDisplay") ? (Integer) overrides.get("labelingMinimumCharactersToDisplay") : defaultSettings.getLabelingMinimumCharactersToDisplay();
    }

    public void setLabelingMinimumCharactersToDisplay(Integer minimumCharactersToDisplay) {
        setProperty("labelingMinimumCharactersToDisplay", minimumCharactersToDisplay);
    }

    public Float getLabelingEffectOpacity() {
        return overrideDefaults && overrides.containsKey("labelingEffectOpacity") ? (Float) overrides.get("labelingEffectOpacity") : defaultSettings.getLabelingEffectOpacity();
    }

    public void setLabelingEffectOpacity(Float effectOpacity) {
        setProperty("labelingEffectOpacity", effectOpacity);
    }

    public Boolean getLabelingShrinkTextToFitShape() {
        return overrideDefaults && overrides.containsKey("labelingShrinkTextToFitShape") ? (Boolean) overrides.get("labelingShrinkTextToFitShape") : defaultSettings.getLabelingShrinkTextToFitShape();
    }

    public void setLabelingShrinkTextToFitShape(Boolean shrinkTextToFitShape) {
        setProperty("labelingShrinkTextToFitShape", shrinkTextToFitShape);
    }

    public Boolean getLabelingResizeTextToFitShape() {
        return overrideDefaults && overrides.containsKey("labelingResizeTextToFitShape") ? (Boolean) overrides.get("labelingResizeTextToFitShape") : defaultSettings.getLabelingResizeTextToFitShape();
    }

    public void setLabelingResizeTextToFitShape(Boolean resizeTextToFitShape) {
        setProperty("labelingResizeTextToFitShape", resizeTextToFitShape);
    }

    public Boolean getLabelingFloat() {
        return overrideDefaults && overrides.containsKey("labelingFloat") ? (Boolean) overrides.get("labelingFloat") : defaultSettings.getLabelingFloat();
    }

    public void setLabelingFloat(Boolean floating) {
        setProperty("labelingFloat", floating);
    }

    public EnhancedJLabel.ContrastEnhancement getLabelingContrastEnhancement() {
        return overrideDefaults && overrides.containsKey("labelingContrastEnhancement") ? (EnhancedJLabel.ContrastEnhancement) overrides.get("labelingContrastEnhancement") : defaultSettings.getLabelingContrastEnhancement();
    }

    public void setLabelingContrastEnhancement(EnhancedJLabel.ContrastEnhancement contrastEnhancement) {
        setProperty("labelingContrastEnhancement", contrastEnhancement);
    }

    public Double getNestingAmount() {
        return overrideDefaults && overrides.containsKey("nestingAmount") ? (Double) overrides.get("nestingAmount") : defaultSettings.getNestingAmount();
    }

    public void setNestingAmount(Double nestingAmount) {
        setProperty("nestingAmount", nestingAmount);
    }

    public Color getNestingBackground() {
        return overrideDefaults && overrides.containsKey("nestingBackground") ? (Color) overrides.get("nestingBackground") : defaultSettings.getNestingBackground();
    }

    public void setNestingBackground(Color nestingBackground) {
        setProperty("nestingBackground", nestingBackground);
    }

    public Font getHeaderFont() {
        return overrideDefaults && overrides.containsKey("headerFont") ? (Font) overrides.get("headerFont") : defaultSettings.getHeaderFont();
    }

    public void setHeaderFont(Font font) {
        setProperty("headerFont", font);
    }

    public Color getHeaderForeground() {
        return overrideDefaults && overrides.containsKey("headerForeground") ? (Color) overrides.get("headerForeground") : defaultSettings.getHeaderForeground();
    }

    public void setHeaderForeground(Color foreground) {
        setProperty("headerForeground", foreground);
    }

    public Color getHeaderBackground() {
        return overrideDefaults && overrides.containsKey("headerBackground") ? (Color) overrides.get("headerBackground") : defaultSettings.getHeaderBackground();
    }

    public void setHeaderBackground(Color headerBackground) {
        setProperty("headerBackground", headerBackground);
    }

    public Color getHeaderEffectColor() {
        return overrideDefaults && overrides.containsKey("headerEffectColor") ? (Color) overrides.get("headerEffectColor") : defaultSettings.getHeaderEffectColor();
    }

    public void setHeaderEffectColor(Color effectColor) {
        setProperty("headerEffectColor", effectColor);
    }

    public EnhancedJLabel.Effect getHeaderEffect() {
        return overrideDefaults && overrides.containsKey("headerEffect") ? (EnhancedJLabel.Effect) overrides.get("headerEffect") : defaultSettings.getHeaderEffect();
    }

    public void setHeaderEffect(EnhancedJLabel.Effect effect) {
        setProperty("headerEffect", effect);
    }

    public Integer getHeaderHorizontalAlignment() {
        return overrideDefaults && overrides.containsKey("headerHorizontalAlignment") ? (Integer) overrides.get("headerHorizontalAlignment") : defaultSettings.getHeaderHorizontalAlignment();
    }

    public void setHeaderHorizontalAlignment(Integer horizontalAlignment) {
        setProperty("headerHorizontalAlignment", horizontalAlignment);
    }

    public Integer getHeaderVerticalAlignment() {
        return overrideDefaults && overrides.containsKey("headerVerticalAlignment") ? (Integer) overrides.get("headerVerticalAlignment") : defaultSettings.getHeaderVerticalAlignment();
    }

    public void setHeaderVerticalAlignment(Integer verticalAlignment) {
        setProperty("headerVerticalAlignment", verticalAlignment);
    }

    public EnhancedJLabel.Rendering getHeaderRendering() {
        return overrideDefaults && overrides.containsKey("headerRendering") ? (EnhancedJLabel.Rendering) overrides.get("headerRendering") : defaultSettings.getHeaderRendering();
    }

    public void setHeaderRendering(EnhancedJLabel.Rendering rendering) {
        setProperty("headerRendering", rendering);
    }

    public Integer getHeaderMinimumCharactersToDisplay() {
        return overrideDefaults && overrides.containsKey("headerMinimumCharactersToDisplay") ? (Integer) overrides.get("headerMinimumCharactersToDisplay") : defaultSettings.getHeaderMinimumCharactersToDisplay();
    }

    public void setHeaderMinimumCharactersToDisplay(Integer minimumCharactersToDisplay) {
        setProperty("headerMinimumCharactersToDisplay", minimumCharactersToDisplay);
    }

    public Float getHeaderEffectOpacity() {
        return overrideDefaults && overrides.containsKey("headerEffectOpacity") ? (Float) overrides.get("headerEffectOpacity") : defaultSettings.getHeaderEffectOpacity();
    }

    public void setHeaderEffectOpacity(Float effectOpacity) {
        setProperty("headerEffectOpacity", effectOpacity);
    }

    public Insets getHeaderInsets() {
        return overrideDefaults && overrides.containsKey("headerInsets") ? (Insets) overrides.get("headerInsets") : defaultSettings.getHeaderInsets();
    }

    public void setHeaderInsets(Insets headerInsets) {
        setProperty("headerInsets", headerInsets);
    }

    public Font getTooltipFont() {
        return overrideDefaults && overrides.containsKey("tooltipFont") ? (Font) overrides.get("tooltipFont") : defaultSettings.getTooltipFont();
    }

    public void setTooltipFont(Font font) {
        setProperty("tooltipFont", font);
    }

    public Color getTooltipForeground() {
        return overrideDefaults && overrides.containsKey("tooltipForeground") ? (Color) overrides.get("tooltipForeground") : defaultSettings.getTooltipForeground();
    }

    public void setTooltipForeground(Color foreground) {
        setProperty("tooltipForeground", foreground);
    }

    public EnhancedJLabel.Rendering getTooltipRendering() {
        return overrideDefaults && overrides.containsKey("tooltipRendering") ? (EnhancedJLabel.Rendering) overrides.get("tooltipRendering") : defaultSettings.getTooltipRendering();
    }

    public void setTooltipRendering(EnhancedJLabel.Rendering rendering) {
        setProperty("tooltipRendering", rendering);
    }

    public Color getBorderColor() {
        return overrideDefaults && overrides.containsKey("borderColor") ? (Color) overrides.get("borderColor") : defaultSettings.getBorderColor();
    }

    public void setBorderColor(Color color) {
        setProperty("borderColor", color);
    }

    public double getBorderThickness() {
        // The stored Double is unboxed here; setBorderThickness autoboxes through Double.valueOf,
        // which is not required to reuse instances, so setting the same thickness again can pass
        // the identity check in setProperty and fire an event.
        return overrideDefaults && overrides.containsKey("borderThickness") ? (Double) overrides.get("borderThickness") : defaultSettings.getBorderThickness();
    }

    public void setBorderThickness(double thickness) {
        setProperty("borderThickness", thickness);
    }

    public boolean getShowLabel() {
        // Unlike the getters above, this ignores overrideDefaults, so a stored showLabel override
        // applies even with overriding off.
        return overrides.containsKey("showLabel") ? (Boolean) overrides.get("showLabel") : defaultSettings.getShowLabel();
    }

    public void setShowLabel(boolean showLabel) {
        // The boolean autoboxes to the cached Boolean.TRUE or Boolean.FALSE, so it is never null:
        // once set, showLabel stays overridden until cleared by setProperty or reset while
        // overriding is on, and setting the same value again fires nothing.
        setPropertyOverride("showLabel", showLabel);
    }

    public Format getFormat() {
        // Like showLabel, read from overrides regardless of overrideDefaults; setFormat(null)
        // removes the override and falls back to the default format.
        return overrides.containsKey("format") ? (Format) overrides.get("format") : defaultSettings.getFormat();
    }

    public void setFormat(Format format) {
        setPropertyOverride("format", format);
    }

    /**
     * Re-publishes each event from the overriding color map directly through changeSupport, with
     * the color map itself as the event source rather than this object.
     */
    private final ColorMapListener colorMapListener = new ColorMapListener() {
        public void colorMapChanged(ColorMapEvent evt) {
            changeSupport.firePropertyChange(new PropertyChangeEvent(evt.getColorMap(), evt.getPropertyName(), evt.getOldValue(), evt.getNewValue()));
        }
    };

    public MutableColorMap getColorMap() {
        // Ignores overrideDefaults, like getShowLabel.
        return overrides.containsKey("colormap") ? (MutableColorMap) overrides.get("colormap") : defaultSettings.getColorMap();
    }

    public void setColorMap(MutableColorMap colorMap) {
        // Keeps one registration on the stored override: replacing it with a different map moves
        // the listener from the old map to the new one, and setting the same map again leaves both
        // alone. A stored override is never null, since the map holds no nulls.
        if (overrides.containsKey("colormap")) {
            final ColorMap oldColorMap = (ColorMap) overrides.get("colormap");
            if (oldColorMap != null && colorMap != oldColorMap) {
                oldColorMap.removeColorMapListener(colorMapListener);
                if (colorMap != null) {
                    colorMap.addColorMapListener(colorMapListener);
                }
            }
        } else {
            // No override yet, so only the incoming map needs the listener; the default color map
            // is not given this listener.
            if (colorMap != null) {
                colorMap.addColorMapListener(colorMapListener);
            }
        }

        // Passing null removes the override and announces the default color map as the new value.
        setPropertyOverride("colormap", colorMap);
    }

    public Object getProperty(String key) {
        // Returns the raw override, or null when there is none, whatever overrideDefaults says;
        // unlike the getters it never consults the defaults.
        return overrides.get(key);
    }

    public Object getPropertyOverride(String key) {
        // Same lookup as getProperty but gated by the flag, so with overriding off it reports no
        // override even when one is stored.
        if (isOverrideDefaults()) {
            return overrides.get(key);
        }
        return null;
    }

    @Override
    public void setProperty(String key, Object value) {
        if (overrideDefaults) {
            if (overrides.containsKey(key)) {
                Object oldValue = overrides.get(key);
                // Identity check: setting the same object again does nothing, while an equal but
                // distinct object replaces the old one and fires.
                if (value != oldValue) {
                    if (value != null) {
                        overrides.put(key, value);
                        firePropertyChange(key, oldValue, value);
                    } else {
                        // Null clears the override, and the event's new value is the default,
                        // which the getters return from now on; clearing a labelingFont override
                        // announces the default font.
                        overrides.remove(key);
                        firePropertyChange(key, oldValue, defaultSettings.getProperty(key));
                    }
                }
            } else {
                // With no override and a null value nothing changes and nothing fires; otherwise
                // the old value is reported as null, not as the default that was in effect before.
                if (value != null) {
                    overrides.put(key, value);
                    firePropertyChange(key, null, value);
                }
            }
        } else {
            // With overriding off, writes go to the shared defaults, so every other holder of
            // those settings sees them; any change event the defaults fire comes back through the
            // constructor's listener.
            defaultSettings.setProperty(key, value);
        }
    }

    public void setPropertyOverride(String key, Object value) {
        // Same steps as the overriding branch of setProperty but applied whatever overrideDefaults
        // says, so keys written through this method always land in overrides.
        if (overrides.containsKey(key)) {
            Object oldValue = overrides.get(key);
            if (value != oldValue) {
                if (value != null) {
                    overrides.put(key, value);
                    firePropertyChange(key, oldValue, value);
                } else {
                    overrides.remove(key);
                    firePropertyChange(key, oldValue, defaultSettings.getProperty(key));
                }
            }
        } else {
            if (value != null) {
                overrides.put(key, value);
                firePropertyChange(key, null, value);
            }
        }
    }

    public void reset() {
        // Snapshot the keys first so the loop runs over a fixed set while setProperty removes
        // entries.
        final List<String> keys = new ArrayList<String>();
        for (String key : overrides.keySet()) {
            keys.add(key);
        }

        for (String key : keys) {
            // With overriding on, each call removes an override and announces the default; with it
            // off, setProperty forwards null for these keys to the defaults and the overrides stay
            // stored.
            setProperty(key, null);
        }

        if (!overrideDefaults) {
            // Only with overriding off are the defaults themselves reset as well.
            defaultSettings.reset();
        }
    }

}
