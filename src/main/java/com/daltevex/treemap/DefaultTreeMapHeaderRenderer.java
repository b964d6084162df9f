/*
 * Renders group headers with a single reused label. For each group it sets the group's label name
 * as the text, applies the group-by field's header settings and the desired size, and returns
 * itself as the component to paint. Layout, repaint and most property change notifications are
 * suppressed, so reconfiguring it for each header triggers no layout or repaint requests.
 */
package com.daltevex.treemap;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class DefaultTreeMapHeaderRenderer<N> extends EnhancedJLabel implements TreeMapHeaderRenderer<N> {
    private final static Border emptyBorder = new EmptyBorder(0, 0, 0, 0);
    /**
     * getFont and setFont read and write only this field.
     */
    private Font currentFont;

    public DefaultTreeMapHeaderRenderer() {
        setOpaque(false);
        setName("TreeMap.headerRenderer");
        setBorder(emptyBorder);
        setEffect(Effect.Emphasize);
        setHorizontalAlignment(SwingConstants.CENTER);
        setVerticalAlignment(SwingConstants.TOP);
        setRendering(Rendering.Clip);
        currentFont = getFont();
    }

    public JComponent getTreeMapHeaderRendererComponent(TreeMapModel<N> treeMapModel, N group, Dimension desiredSize) {
        setValue(treeMapModel.getLabelName(group));
        // Each setting is applied only when it is non-null; because the label is reused, a null
        // setting keeps whatever the previous call left, which is not necessarily the constructor
        // default.
        final TreeMapFieldSettings settings = treeMapModel.getSettings().getFieldSettings(treeMapModel.getGroupByField(group));
        final Effect headerEffect = settings.getHeaderEffect();
        if (headerEffect != null) {
            setEffect(headerEffect);
        }
        final Integer headerHorizontalAlignment = settings.getHeaderHorizontalAlignment();
        if (headerHorizontalAlignment != null) {
            setHorizontalAlignment(headerHorizontalAlignment);
        }
        final Integer headerVerticalAlignment = settings.getHeaderVerticalAlignment();
        if (headerVerticalAlignment != null) {
            setVerticalAlignment(headerVerticalAlignment);
        }
        final Rendering headerRendering = settings.getHeaderRendering();
        if (headerRendering != null) {
            setRendering(headerRendering);
        }

        final Integer headerMinimumCharactersToDisplay = settings.getHeaderMinimumCharactersToDisplay();
        if (headerMinimumCharactersToDisplay != null) {
            setMinimumCharactersToDisplay(headerMinimumCharactersToDisplay);
        }

        final Float headerEffectOpacity = settings.getHeaderEffectOpacity();
        if (headerEffectOpacity != null) {
            setEffectOpacity(headerEffectOpacity);
        }

        final Insets headerInsets = settings.getHeaderInsets();
        if (headerInsets != null) {
            // Header insets replace the empty border, so they act as padding around the text.
            setBorder(new EmptyBorder(headerInsets));
        }

        setDesiredSize(desiredSize);

        return this;
    }

    public Font getFont() {
        return currentFont;
    }


    public void setFont(Font font) {
        Font oldFont = currentFont;
        currentFont = font;
        firePropertyChange("font", oldFont, font);
    }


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

    /**
     * The identity comparison relies on the property names being interned literals. Text changes
     * always reach listeners, font and foreground changes are forwarded only when the value
     * differs and the label holds BasicHTML content, and all other changes are dropped.
     */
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
     * Boolean property changes are dropped entirely.
     */
    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
    }


    protected void setValue(Object value) {
        // A null label name shows as empty text.
        setText((value == null) ? "" : value.toString());
    }


    /**
     * The same renderer, tagged with the javax.swing.plaf.UIResource marker interface.
     */
    public static class UIResource extends DefaultTreeMapHeaderRenderer implements javax.swing.plaf.UIResource {
    }

}
