package com.daltevex.treemap;

import com.daltevex.colormap.MutableColorMap;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.beans.PropertyChangeListener;
import java.text.Format;

/**
 * The settings of one field of a tree map: how the groups of the field are laid out, labeled and
 * painted, and how its values are aggregated, shown and colored. Each setting is also a property
 * of the same name.
 */
public interface TreeMapFieldSettings {

    void addPropertyChangeListener(PropertyChangeListener listener);

    /**
     * @return the value of the property, or {@code null} if it is not set here
     */
    Object getProperty(String key);

    /**
     * Sets a property; {@code null} takes it back to its default.
     */
    void setProperty(String key, Object value);

    /**
     * Takes every property back to its default.
     */
    void reset();

    Algorithm getAlgorithm();

    Aggregation getAggregation();

    Scale getScale();

    Nesting getNesting();

    Ordering getOrdering();

    Ordering.SortOrder getOrderingDirection();

    Integer getOrderingVerticalVanishingPoint();

    Integer getOrderingHorizontalVanishingPoint();

    Labeling getLabeling();

    Font getLabelingFont();

    Color getLabelingForeground();

    Color getLabelingEffectColor();

    EnhancedJLabel.Effect getLabelingEffect();

    Integer getLabelingHorizontalAlignment();

    Integer getLabelingVerticalAlignment();

    EnhancedJLabel.Rendering getLabelingRendering();

    Integer getLabelingMinimumCharactersToDisplay();

    Float getLabelingEffectOpacity();

    Boolean getLabelingShrinkTextToFitShape();

    Boolean getLabelingResizeTextToFitShape();

    Boolean getLabelingFloat();

    EnhancedJLabel.ContrastEnhancement getLabelingContrastEnhancement();

    Double getNestingAmount();

    Color getNestingBackground();

    Font getHeaderFont();

    Color getHeaderForeground();

    Color getHeaderBackground();

    Color getHeaderEffectColor();

    EnhancedJLabel.Effect getHeaderEffect();

    Integer getHeaderHorizontalAlignment();

    Integer getHeaderVerticalAlignment();

    EnhancedJLabel.Rendering getHeaderRendering();

    Integer getHeaderMinimumCharactersToDisplay();

    Float getHeaderEffectOpacity();

    Insets getHeaderInsets();

    Font getTooltipFont();

    Color getTooltipForeground();

    EnhancedJLabel.Rendering getTooltipRendering();

    Color getBorderColor();

    double getBorderThickness();

    boolean getShowLabel();

    Format getFormat();

    MutableColorMap getColorMap();
}
