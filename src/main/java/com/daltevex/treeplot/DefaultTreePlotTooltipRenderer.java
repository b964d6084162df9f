/*
 * Renders each value in a node's tooltip with one label that is configured per field and draws
 * word-wrapped, glowing text inside a narrow empty border. getTooltipRendererComponent loads the
 * value, rendering mode, alignment and desired size, then returns the same instance every time, so
 * each result must be painted before the next call. Layout, repaint and most property-change
 * notifications are switched off, so configuring the label for every value triggers no
 * revalidation or repaint.
 */
package com.daltevex.treeplot;

import com.daltevex.treemap.EnhancedJLabel;
import com.daltevex.treemap.TreeMapField;
import com.jidesoft.utils.TypeUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class DefaultTreePlotTooltipRenderer<N> extends EnhancedJLabel implements TreePlotTooltipRenderer<N> {
  private static final Border emptyBorder = new EmptyBorder(0, 2, 0, 1);

  /**
   * The font is kept here rather than in the superclass; getFont and setFont read and write only
   * this field.
   */
  private Font defaultFont;

  public DefaultTreePlotTooltipRenderer() {
    super();
    setOpaque(false);
    setName("TreeMap.tooltipRenderer"); //NON-NLS
    setBorder(emptyBorder);
    setEffect(Effect.Glow);
    setHorizontalAlignment(LEFT);
    setRendering(EnhancedJLabel.Rendering.WordWrap);
    defaultFont = getFont();
  }

  /**
   * Returns this label configured to render the value of the given field for the given node.
   * Numeric fields are right aligned, others left aligned.
   *
   * @param view     The tree plot view being rendered.
   * @param field    The field whose value is rendered.
   * @param node     The node whose value is rendered.
   * @param size     Desired size of the renderer.
   * @return A Component whose <code>paint()</code> method will render the specified value.
   */
  public Component getTooltipRendererComponent(TreePlotView<N> view, TreeMapField<N> field, N node, Dimension size) {

    // A null value becomes empty text through setValue.
    setValue(view.getModel().getStringValue(node, field));

    Rendering rendering = view.getModel().getSettings().getFieldSettings(field).getTooltipRendering();

    // When the field has no tooltip rendering set, the mode left by the previous call stays in
    // effect, because the label is reused.
    if (rendering != null) {
      setRendering(rendering);
    }

    if (TypeUtils.isNumericType(field.getType())) {
      setHorizontalAlignment(EnhancedJLabel.RIGHT);
    }
    else {
      setHorizontalAlignment(EnhancedJLabel.LEFT);
    }

    setDesiredSize(size);
    return this;
  }


  @Override
  public Font getFont() {
    return defaultFont;
  }

  @Override
  public void setFont(Font font) {
    Font oldFont = this.defaultFont;
    this.defaultFont = font;
    firePropertyChange("font", oldFont, font);
  }

  @Override
  public void invalidate() {
  }

  @Override
  public void validate() {
  }

  @Override
  public void revalidate() {
  }

  @Override
  public void repaint(long tm, int x, int y, int width, int height) {
  }

  @Override
  public void repaint(Rectangle r) {
  }

  @Override
  public void repaint() {
  }

  /**
   * Overridden for performance reasons.
   */
  @Override
  protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    // Forwards only text changes, and font or foreground changes between different objects while
    // HTML text is shown; every other notification is dropped.
    if (propertyName == "text" ||
        ((propertyName == "font" || propertyName == "foreground") &&
            oldValue != newValue &&
            getClientProperty(javax.swing.plaf.basic.BasicHTML.propertyKey) != null)) {

      super.firePropertyChange(propertyName, oldValue, newValue);
    }
  }

  /**
   * Overridden for performance reasons.
   */
  @Override
  public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
  }

  protected void setValue(Object value) {
    setText((value == null) ? "" : value.toString());
  }

  /**
   * Marks an instance as a look-and-feel default value.
   */
  public static class UIResource extends DefaultTreePlotTooltipRenderer implements javax.swing.plaf.UIResource {
  }
}
