/*
 * Renders one field value of a node for the tool tip, reusing a single label. Each call to
 * getTooltipRendererComponent sets the text from the model's string value, the field's tooltip
 * rendering when one is configured, and an alignment chosen by field type, then returns itself for
 * the caller to paint. Because the instance is shared across fields, state that is not reset
 * carries over. Repaint and validation calls do nothing, and most property change events are
 * dropped.
 */
package com.daltevex.treemap;

import com.jidesoft.utils.TypeUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Default renderer of the field values shown in a tree map tool tip.
 */
public class DefaultTreeMapTooltipRenderer<N>
        extends EnhancedJLabel
        implements TreeMapTooltipRenderer<N> {

    public static final Border DEFAULT_BORDER = new EmptyBorder(0, 2, 0, 1);

    private Font font;

    public DefaultTreeMapTooltipRenderer() {
        setOpaque(false);
        setName("TreeMap.tooltipRenderer");
        setBorder(DEFAULT_BORDER);
        setEffect(Effect.Glow);
        setHorizontalAlignment(SwingConstants.LEFT);
        setRendering(Rendering.WordWrap);
        font = getFont();
    }

    public Component getTooltipRendererComponent(TreeMapView<N> view, TreeMapField<N> field, N node, Dimension size) {
        setValue(view.getModel().getStringValue(node, field));

        EnhancedJLabel.Rendering tooltipRendering = view.getModel().getSettings().getFieldSettings(field).getTooltipRendering();
        // A null setting keeps whatever rendering the previous field left on this shared label.
        if (tooltipRendering != null) {
            setRendering(tooltipRendering);
        }

        // Numeric fields are right-aligned and all others left-aligned; both branches are needed
        // because the alignment would otherwise persist from the previous call.
        if (TypeUtils.isNumericType(field.getType())) {
            setHorizontalAlignment(SwingConstants.RIGHT);
        }
        else {
            setHorizontalAlignment(SwingConstants.LEFT);
        }
        setDesiredSize(size);

        return this;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        Font oldFont = this.font;
        this.font = font;
        firePropertyChange("font", oldFont, font);
    }

    /* The following methods are overridden as no-ops as a performance
     * measure for a component that is only used for rendering.
     */

    public void invalidate() {
    }

    public void validate() {
    }

    public void revalidate() {
    }

    public void repaint(long tm, int x, int y, int width, int height) {
    }

    public void repaint(Rectangle r) {
    }

    public void repaint() {
    }

    @Override
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        // Strings get interned...
        if (propertyName == "text"
                || ((propertyName == "font" || propertyName == "foreground")
                && oldValue != newValue
                && getClientProperty(javax.swing.plaf.basic.BasicHTML.propertyKey) != null)) {

            super.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    /**
     * All boolean property change events are dropped.
     */
    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
    }

    protected void setValue(Object value) {
        // Null values render as empty text rather than "null".
        setText((value == null) ? "" : value.toString());
    }

    /**
     * A subclass of <code>DefaultTreeMapTooltipRenderer</code> that implements
     * UIResource.
     */
    public static class UIResource extends DefaultTreeMapTooltipRenderer
            implements javax.swing.plaf.UIResource {
    }

}
