/*
 * Keeps every field setting as a value in one map keyed by setting name, filled from
 * createDefaults at construction, and each typed getter reads and casts one key. setProperty
 * stores a value and tells the property change listeners through the base class, putting back the
 * key's default when given null. reset reapplies every default the same way, and isDefaults always
 * answers true.
 */
package com.daltevex.treemap;

import com.daltevex.color.LinearColormapModel;
import com.daltevex.colormap.MutableColorMap;
import com.daltevex.colormap.SimpleColorMap;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.text.Format;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingConstants;

/**
 * The settings every field has unless it overrides them. The layout strategies default to those
 * of their factories.
 */
public class DefaultTreeMapFieldSettings extends AbstractTreeMapFieldSettings {

    /**
     * Holds the current value of each setting; a key that was never set and has no default reads
     * as null.
     */
    private final Map<String, Object> properties = new HashMap<String, Object>();

    public DefaultTreeMapFieldSettings() {
        properties.putAll(createDefaults());
    }

    /**
     * Builds a fresh map on every call. The factory strategies, the enums, Boolean.TRUE and the
     * small boxed integers are the same objects each time, but every Font, Color, Insets, Format,
     * Double, Float and color map is a new object, so each settings object owns its own mutable
     * color map and format.
     */
    private static Map<String, Object> createDefaults() {
        final Map<String, Object> defaults = new HashMap<String, Object>();
        // These are shared factory instances, so restoring one when it is already stored finds the
        // same object and changes nothing.
        defaults.put("algorithm", AlgorithmFactory.getInstance().getDefault());
        defaults.put("aggregation", AggregationFactory.getInstance().getDefault());
        defaults.put("scale", ScaleFactory.getInstance().getDefault());
        defaults.put("nesting", NestingFactory.getInstance().getDefault());
        defaults.put("ordering", OrderingFactory.getInstance().getDefault());
        defaults.put("orderingDirection", Ordering.SortOrder.Descending);
        // DefaultTreeMapModel.layout passes the horizontal vanishing point to breadthFirstLayout
        // as its first corner argument and the vertical one as its second.
        defaults.put("orderingVerticalVanishingPoint", 0);
        defaults.put("orderingHorizontalVanishingPoint", 0);
        defaults.put("labeling", LabelingFactory.getInstance().getDefault());
        defaults.put("labelingFont", new Font("SansSerif", Font.PLAIN, 11));
        defaults.put("labelingForeground", Color.WHITE);
        defaults.put("labelingEffectColor", Color.BLACK);
        defaults.put("labelingEffect", EnhancedJLabel.Effect.Glow);
        defaults.put("labelingHorizontalAlignment", SwingConstants.CENTER);
        defaults.put("labelingVerticalAlignment", SwingConstants.CENTER);
        defaults.put("labelingRendering", EnhancedJLabel.Rendering.WordWrap);
        defaults.put("labelingMinimumCharactersToDisplay", 3);
        // Opacities are stored as Float, so a value given through setProperty must be a Float too,
        // or the opacity getters fail their cast.
        defaults.put("labelingEffectOpacity", 0.5f);
        defaults.put("labelingShrinkTextToFitShape", Boolean.TRUE);
        defaults.put("labelingResizeTextToFitShape", Boolean.FALSE);
        defaults.put("labelingFloat", Boolean.FALSE);
        defaults.put("labelingContrastEnhancement", EnhancedJLabel.ContrastEnhancement.BlackOrWhite);
        defaults.put("nestingAmount", 3.0);
        defaults.put("nestingBackground", new Color(64, 64, 64));
        defaults.put("headerFont", new Font("SansSerif", Font.BOLD, 11));
        defaults.put("headerForeground", Color.WHITE);
        defaults.put("headerBackground", new Color(64, 64, 64));
        defaults.put("headerEffectColor", Color.BLACK);
        defaults.put("headerEffect", EnhancedJLabel.Effect.Emphasize);
        defaults.put("headerHorizontalAlignment", SwingConstants.LEFT);
        defaults.put("headerVerticalAlignment", SwingConstants.TOP);
        defaults.put("headerRendering", EnhancedJLabel.Rendering.Clip);
        defaults.put("headerMinimumCharactersToDisplay", 3);
        defaults.put("headerEffectOpacity", 0.5f);
        // Insets run top, left, bottom, right, so headers get 2 on the left and right and nothing
        // above or below.
        defaults.put("headerInsets", new Insets(0, 2, 0, 2));
        defaults.put("tooltipFont", new Font("SansSerif", Font.PLAIN, 11));
        defaults.put("tooltipForeground", Color.BLACK);
        defaults.put("tooltipRendering", EnhancedJLabel.Rendering.WordWrap);
        defaults.put("borderColor", new Color(64, 64, 64));
        // getBorderThickness unboxes this to a primitive double, so the key must keep holding a
        // Double; likewise showLabel must stay a Boolean.
        defaults.put("borderThickness", 1.0);
        defaults.put("showLabel", Boolean.TRUE);
        // NumberFormat.getNumberInstance follows the default locale;
        // DefaultTreeMapModel.getStringValue falls back to toString when this format rejects a
        // value.
        defaults.put("format", NumberFormat.getNumberInstance());
        // DefaultTreeMapModel.getColor asks this map for a value's color between the field's
        // numeric min and max.
        defaults.put("colormap", new SimpleColorMap(new LinearColormapModel(new Color(215, 48, 39), new Color(255, 255, 191), new Color(26, 152, 80), 32, 32)));
        return defaults;
    }

    @Override
    public boolean isDefaults() {
        return true;
    }

    /**
     * Returns null for any key without a value, unknown keys included.
     */
    public Object getProperty(String key) {
        return properties.get(key);
    }

    /**
     * Null restores the default from a freshly built map, or stores null for a key without one.
     * The change test is by identity, so a new but equal object, such as another Font of the same
     * face and size, is still stored, yet PropertyChangeSupport sends no event, since it skips old
     * and new values that are non-null and equal. Types are not checked, so a wrong class shows up
     * later as a ClassCastException in the getter.
     */
    @Override
    public void setProperty(String key, Object value) {
        final Object oldValue = properties.get(key);
        if (value == null) {
            value = createDefaults().get(key);
        }
        if (oldValue != value) {
            properties.put(key, value);
            firePropertyChange(key, oldValue, value);
        }
    }

    /**
     * Restores only the keys createDefaults knows; other keys stay as set. Each object entry is
     * replaced by a new instance, but listeners hear only of entries whose value no longer equals
     * the default.
     */
    public void reset() {
        for (Map.Entry<String, Object> entry : createDefaults().entrySet()) {
            setProperty(entry.getKey(), entry.getValue());
        }
    }

    /**
     * The strategy getters return the factory default until a setting replaces it.
     */
    public Algorithm getAlgorithm() {
        return (Algorithm) properties.get("algorithm");
    }

    public Aggregation getAggregation() {
        return (Aggregation) properties.get("aggregation");
    }

    public Scale getScale() {
        return (Scale) properties.get("scale");
    }

    public Nesting getNesting() {
        return (Nesting) properties.get("nesting");
    }

    public Ordering getOrdering() {
        return (Ordering) properties.get("ordering");
    }

    public Ordering.SortOrder getOrderingDirection() {
        return (Ordering.SortOrder) properties.get("orderingDirection");
    }

    public Integer getOrderingVerticalVanishingPoint() {
        return (Integer) properties.get("orderingVerticalVanishingPoint");
    }

    public Integer getOrderingHorizontalVanishingPoint() {
        return (Integer) properties.get("orderingHorizontalVanishingPoint");
    }

    public Labeling getLabeling() {
        return (Labeling) properties.get("labeling");
    }

    public Font getLabelingFont() {
        return (Font) properties.get("labelingFont");
    }

    public Color getLabelingForeground() {
        return (Color) properties.get("labelingForeground");
    }

    public Color getLabelingEffectColor() {
        return (Color) properties.get("labelingEffectColor");
    }

    public EnhancedJLabel.Effect getLabelingEffect() {
        return (EnhancedJLabel.Effect) properties.get("labelingEffect");
    }

    public Integer getLabelingHorizontalAlignment() {
        return (Integer) properties.get("labelingHorizontalAlignment");
    }

    public Integer getLabelingVerticalAlignment() {
        return (Integer) properties.get("labelingVerticalAlignment");
    }

    public EnhancedJLabel.Rendering getLabelingRendering() {
        return (EnhancedJLabel.Rendering) properties.get("labelingRendering");
    }

    public Integer getLabelingMinimumCharactersToDisplay() {
        return (Integer) properties.get("labelingMinimumCharactersToDisplay");
    }

    public Float getLabelingEffectOpacity() {
        return (Float) properties.get("labelingEffectOpacity");
    }

    public Boolean getLabelingShrinkTextToFitShape() {
        return (Boolean) properties.get("labelingShrinkTextToFitShape");
    }

    public Boolean getLabelingResizeTextToFitShape() {
        return (Boolean) properties.get("labelingResizeTextToFitShape");
    }

    public Boolean getLabelingFloat() {
        return (Boolean) properties.get("labelingFloat");
    }

    public EnhancedJLabel.ContrastEnhancement getLabelingContrastEnhancement() {
        return (EnhancedJLabel.ContrastEnhancement) properties.get("labelingContrastEnhancement");
    }

    public Double getNestingAmount() {
        return (Double) properties.get("nestingAmount");
    }

    public Color getNestingBackground() {
        return (Color) properties.get("nestingBackground");
    }

    public Font getHeaderFont() {
        return (Font) properties.get("headerFont");
    }

    public Color getHeaderForeground() {
        return (Color) properties.get("headerForeground");
    }

    public Color getHeaderBackground() {
        return (Color) properties.get("headerBackground");
    }

    public Color getHeaderEffectColor() {
        return (Color) properties.get("headerEffectColor");
    }

    public EnhancedJLabel.Effect getHeaderEffect() {
        return (EnhancedJLabel.Effect) properties.get("headerEffect");
    }

    public Integer getHeaderHorizontalAlignment() {
        return (Integer) properties.get("headerHorizontalAlignment");
    }

    public Integer getHeaderVerticalAlignment() {
        return (Integer) properties.get("headerVerticalAlignment");
    }

    public EnhancedJLabel.Rendering getHeaderRendering() {
        return (EnhancedJLabel.Rendering) properties.get("headerRendering");
    }

    public Integer getHeaderMinimumCharactersToDisplay() {
        return (Integer) properties.get("headerMinimumCharactersToDisplay");
    }

    public Float getHeaderEffectOpacity() {
        return (Float) properties.get("headerEffectOpacity");
    }

    public Insets getHeaderInsets() {
        return (Insets) properties.get("headerInsets");
    }

    public Font getTooltipFont() {
        return (Font) properties.get("tooltipFont");
    }

    public Color getTooltipForeground() {
        return (Color) properties.get("tooltipForeground");
    }

    public EnhancedJLabel.Rendering getTooltipRendering() {
        return (EnhancedJLabel.Rendering) properties.get("tooltipRendering");
    }

    public Color getBorderColor() {
        return (Color) properties.get("borderColor");
    }

    public double getBorderThickness() {
        return (Double) properties.get("borderThickness");
    }

    public boolean getShowLabel() {
        return (Boolean) properties.get("showLabel");
    }

    public Format getFormat() {
        return (Format) properties.get("format");
    }

    /**
     * Returns the stored map itself, so changes made through MutableColorMap reach every user of
     * these settings without any property change event.
     */
    public MutableColorMap getColorMap() {
        return (MutableColorMap) properties.get("colormap");
    }
}
