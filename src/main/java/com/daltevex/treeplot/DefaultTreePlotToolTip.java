/*
 * Shows a floating tooltip describing one tree plot node, with its size and text both produced by
 * a ToolTipTreePlotRenderer. showNode is the entry point: it records the node and the pointer
 * position, asks the renderer for a size, places the tooltip next to the pointer, and shows or
 * hides a popup of the kind chosen by setType, created on first use. Painting happens inside fixed
 * 2-pixel insets: first a translucent rounded gradient background with an outline, then the
 * renderer's text. Mouse events that land on the tooltip are converted to the view's coordinates
 * and re-sent to the view.
 */
package com.daltevex.treeplot;

import com.daltevex.treemap.DefaultTreeMapPopup;
import com.daltevex.treemap.JideTreeMapPopup;
import com.daltevex.treemap.TreeMapPopup;
import com.daltevex.treemap.TreeMapToolTip;
import com.jidesoft.popup.JidePopup;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.RoundRectangle2D;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.UIResource;

public class DefaultTreePlotToolTip<N> extends TreeMapToolTip<N> {
  /**
   * Draws the node's text, and getPreferredSize also uses it to measure, so replacing it changes
   * both the content and the size.
   */
  private ToolTipTreePlotRenderer renderer;
  private TreePlotView<N> view;
  /**
   * The node currently shown, or null while the tooltip is hidden.
   */
  private N node;
  /**
   * Line border cached by getBorder and rebuilt when the default field border colour changes.
   */
  private LineBorder border;
  /**
   * Pointer position in view coordinates, captured by showNode; null means the tooltip is placed
   * at the centre of the node's shape.
   */
  private java.awt.Point mousePosition;
  private TreeMapToolTip.ToolTipType type = ToolTipType.Painted;
  /**
   * Created by the first getPopup call and dropped by setType, so the next call builds a popup of
   * the new kind.
   */
  private TreeMapPopup popup;

  private boolean redispatchMouseEvent = false;
  /**
   * A single shared instance, so removing it in setRedispatchMouseEvent undoes exactly what was
   * added.
   */
  private transient MouseRedispatcher mouseRedispatcher = new MouseRedispatcher();
  
  /**
   * The preferred width of the tool tip.
   */
  private int preferredWidth = 230;

  public DefaultTreePlotToolTip(TreePlotView<N> view) {
    this.renderer = new ToolTipTreePlotRenderer<N>();

    this.view = view;
    setOpaque(true);
    // The field starts out false, so this call is what actually registers the redispatcher.
    setRedispatchMouseEvent(true);

    setBorder(BorderFactory.createEmptyBorder());
  }

  /**
   * Sets whether mouse event should be dispatched to the tree plot view.
   *
   * @param redispatchMouseEvent <code>true</code> to enable redispatching; <code>false</code> otherwise.
   */
  public void setRedispatchMouseEvent(boolean redispatchMouseEvent) {
    // This guard keeps the same listener from being registered twice, which would send every event
    // to the view twice.
    if (this.redispatchMouseEvent != redispatchMouseEvent) {
      this.redispatchMouseEvent = redispatchMouseEvent;
      if (redispatchMouseEvent) {
        addMouseListener(mouseRedispatcher);
        addMouseMotionListener(mouseRedispatcher);
        addMouseWheelListener(mouseRedispatcher);
      } else {
        removeMouseListener(mouseRedispatcher);
        removeMouseMotionListener(mouseRedispatcher);
        removeMouseWheelListener(mouseRedispatcher);
      }
    }
  }

  @Override
  public synchronized void paintComponent(Graphics g) {
    Graphics2D g2 = (Graphics2D) g;

    // Background first, then the normal component painting, then the text on top.
    paintBackground(g2);
    super.paintComponent(g);
    paintText(g2);
  }

  @Override
  public void paintText(Graphics2D g2) {
    Insets insets = getInsets();
    // The child graphics is translated and clipped to the area inside the insets, so the renderer
    // draws from (0,0); disposing it leaves the caller's graphics unchanged.
    Graphics2D gTooltip = (Graphics2D) g2.create(insets.left, insets.top, getWidth() - insets.left - insets.right, getHeight() - insets.top - insets.bottom);
    gTooltip.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    this.getRenderer().paint(gTooltip, view, node, getPreferredWidth(), 30, 7, null);
    gTooltip.dispose();
  }

  /**
   * Paints background behind the tooltip.
   */
  @Override
  public void paintBackground(Graphics2D g2) {
    if (isOpaque()) {
      Color backgroundColor;
      // An explicitly set background wins; a null or look-and-feel (UIResource) background falls
      // back to the model's tooltip background.
      if (getBackground() != null && !(getBackground() instanceof UIResource)) {
        backgroundColor = getBackground();
      }
      else {
        backgroundColor = view.getModel().getSettings().getTooltipBackground();
      }
      if (backgroundColor != null) {
        Insets insets = getInsets();
        int x = insets.left;
        int y = insets.top;
        int width = getWidth() - insets.left - insets.right;
        int height = getHeight() - insets.top - insets.bottom;
        Color c0 = backgroundColor;
        // The bottom of the gradient is 50 less opaque, never below 0: an opaque colour with alpha
        // 255 fades to alpha 205.
        Color c1 = new Color(c0.getRed(), c0.getGreen(), c0.getBlue(), Math.max(0, c0.getAlpha() - 50));
        g2.setPaint(new GradientPaint(x, y, c0, 0, height, c1));
        g2.fill(new RoundRectangle2D.Double(x, y, width, height, 10, 10));

        Color borderColor = getBorderColor();

        if (borderColor != null) {
          g2.setPaint(borderColor);
          // The stroke width equals the left inset (2), and the outline is offset by half of it so
          // the whole stroke stays inside the component.
          float borderWidth = (float) insets.left;
          g2.setStroke(new BasicStroke(borderWidth));
          g2.draw(new RoundRectangle2D.Double(borderWidth / 2, borderWidth / 2, getWidth() - borderWidth, getHeight() - borderWidth, 10, 10));
        }
      }
    }
  }

  protected Color getBorderColor() {
    Color probingColor = view.getModel().getSettings().getProbingColor();
    if (probingColor != null) {
      // Returns the probing colour at alpha 127 whatever its own alpha is; a null result means no
      // outline is drawn.
      return new Color(probingColor.getRed(), probingColor.getGreen(), probingColor.getBlue(), 127);
    }
    else {
      return null;
    }
  }

  /**
   * If the border has not been explicitly set this will return a line border
   * in the default field settings' border color, if any.
   */
  @Override
  public Border getBorder() {
    Border border = super.getBorder();
    // A null, look-and-feel or Synth border counts as unset, and only then is the default field
    // border colour used.
    if (border == null || border instanceof BorderUIResource || border.getClass().getName().equals("javax.swing.plaf.synth.SynthBorder")) { //NON-NLS
      Color treeMapBorderColor = view.getModel().getSettings().getDefaultFieldSettings().getBorderColor();
      if (treeMapBorderColor != null) {
        if (this.border == null || this.border.getLineColor() != treeMapBorderColor) {
          this.border = new LineBorder(treeMapBorderColor, 1);
        }
        return this.border;
      }
    }
    return border;
  }

  @Override
  public Insets getInsets() {
    // Fixed whatever the border is, so size, background and text layout always reserve 2 pixels on
    // each side.
    return new Insets(2, 2, 2, 2);
  }

  protected TreePlotView<N> getView() {
    return view;
  }

  public ToolTipTreePlotRenderer getRenderer() {
    return renderer;
  }

  public void setRenderer(ToolTipTreePlotRenderer renderer) {
    this.renderer = renderer;
  }

  @Override
  public N getNode() {
    return node;
  }

  @Override
  public synchronized void setNode(N node) {
    if (this.node != node) {
      this.node = node;
    }
  }

  @Override
  public synchronized void showNode(N node) {
    // A node without a rendered shape is handled as null, so the tooltip hides rather than
    // pointing at nothing.
    if (node != null && view.getRenderedShape(node) == null) {
      node = null;
    }
    // Showing the same node again does nothing, so repeated hover events over one node do not move
    // the popup.
    if (this.node != node) {
      setNode(node);
      if (node != null) {
        TreePlotView view = getView();
        // Any failure reading the pointer leaves mousePosition null, and placement then falls back
        // to the centre of the node's shape.
        try {
          this.mousePosition = view.getMousePosition();
        } catch (ClassCastException e) {
          this.mousePosition = null;
        } catch (HeadlessException e) {
          this.mousePosition = null;
        } catch (RuntimeException e) {
          this.mousePosition = null;
        }
        Point location = getPreferredLocation();
        Dimension size = getPreferredSize();

        // The location is relative to the view, so adding the view's screen origin gives screen
        // coordinates. Nothing is shown while the view is off screen or while the size or location
        // is unknown.
        if (location != null && size != null && view.isShowing()) {
          Point p = view.getLocationOnScreen();
          if (getPopup() != null)
            showPopup(p.x + location.x, p.y + location.y);
        }
      }
      else {
        // hidePopup goes through getPopup, so this call may create a popup only to hide it.
        hidePopup();
      }

      // Repaints after every change of node so the content matches the new node.
      if (popup != null)
        popup.repaint();
    }
  }

  @Override
  public Point getPopupLocation() {
    if (popup != null) {
      return popup.getLocation();
    }
    else {
      return null;
    }
  }

  @Override
  public Point getPreferredLocation() {
    return getPreferredLocation(mousePosition);
  }

  /**
   * Places the tooltip 30 pixels right of and 7 below the point, flipping it to the left when it
   * would cross the right edge. Example: view 600 wide, tooltip 100 wide, pointer x 500; since 500
   * > 600-30-100 = 470, x becomes 500-(60+100) = 340.
   */
  public Point getPreferredLocation(Point mousePosition) {
    if (view.getModel() == null || node == null)
      return null;

    int hOffset = 30;
    int vOffset = 7;
    Point p = null;
    if (mousePosition == null) {
      Shape shape;
      shape = view.getRenderedShape(node);
      if (shape == null)
        return null;
      // Without a pointer position, the centre of the shape's bounding box is used.
      p = new Point((int) shape.getBounds().getCenterX(), (int) shape.getBounds().getCenterY());
    }
    else {
      p = mousePosition;
    }

    int x = p.x;
    int y = p.y;
    if (p != null) {
      Dimension size = getPreferredSize();
      if (size != null) {
        int w = size.width;
        int h = size.height;
        Rectangle bounds = new Rectangle(x + hOffset, y + vOffset, w, h);

        if (x > view.getWidth() - hOffset - w) {
          bounds.x = x - (2 * hOffset + w);
        }
        // Vertically the tooltip is not flipped; it is pinned so its bottom sits vOffset above the
        // view's bottom edge.
        if (y > view.getHeight() - h - vOffset) {
          bounds.y = view.getHeight() - h - vOffset;
        }
        return new Point(bounds.x, bounds.y);
      }
    }
    return null;
  }

  @Override
  public Dimension getPreferredSize() {
    TreePlotModel model = view.getModel();

    if (model == null || node == null)
      return null;

    int hOffset = 30;
    int vOffset = 7;

    // A null graphics makes the renderer only measure, returning the bounds of the text.
    Rectangle bounds = getRenderer().drawToolTip(null, view, model, node, getPreferredWidth(), hOffset, vOffset);
    if (bounds != null) {
      Insets insets = getInsets();
      // Adds the insets plus one pixel, so text bounds of 200x80 give a 205x85 tooltip.
      return new Dimension(1 + bounds.width + insets.left + insets.right, 1 + bounds.height + insets.top + insets.bottom);
    }

    return null;
  }

  @Override
  public TreeMapToolTip.ToolTipType getType() {
    return type;
  }

  @Override
  public void setType(TreeMapToolTip.ToolTipType type) {
    if (this.type != type) {
      this.type = type;
      // The old popup is dropped without being hidden, and a popup of the new kind is built on
      // next use.
      popup = null;
    }
  }

  @Override
  public int getPreferredWidth() {
    return preferredWidth;
  }

  @Override
  public void setPreferredWidth(int preferredWidth) {
    this.preferredWidth = preferredWidth;
  }

  public TreeMapPopup getPopup() {
    if (popup == null)
      popup = createPopup();

    return popup;
  }

  protected void showPopup(int x, int y) {
    TreeMapPopup p = getPopup();
    if (p != null) p.showPopup(x, y, getView());
  }

  protected void hidePopup() {
    TreeMapPopup p = getPopup();
    if (p != null) p.hidePopup();
  }

  /**
   * Painted returns a plain DefaultTreeMapPopup; Heavyweight and Lightweight build a
   * JideTreeMapPopup that differs in popup type, move operation and transient setting, and put
   * this component in its content pane. Any other type throws IllegalArgumentException.
   */
  protected TreeMapPopup createPopup() {
    switch (type) {
      case Painted:
        return new DefaultTreeMapPopup();

      case Heavyweight: {
        JideTreeMapPopup popup = new JideTreeMapPopup();
        popup.putClientProperty("windowOpaque", Boolean.FALSE);
        popup.setPopupType(JidePopup.HEAVY_WEIGHT_POPUP);
        popup.setOpaque(false);
        popup.setFocusable(false);
        popup.setTransient(false);
        popup.setKeepPreviousSize(false);
        popup.setDefaultMoveOperation(JidePopup.MOVE_ON_MOVED);
        popup.setPopupBorder(BorderFactory.createEmptyBorder());
        popup.getContentPane().setLayout(new BorderLayout());
        popup.getContentPane().add(this);
        return popup;
      }

      case Lightweight: {
        JideTreeMapPopup popup = new JideTreeMapPopup();
        popup.putClientProperty("windowOpaque", Boolean.FALSE);
        popup.setPopupType(JidePopup.LIGHT_WEIGHT_POPUP);
        popup.setOpaque(false);
        popup.setFocusable(false);
        popup.setKeepPreviousSize(false);
        popup.setDefaultMoveOperation(JidePopup.DO_NOTHING_ON_MOVED);
        popup.setPopupBorder(BorderFactory.createEmptyBorder());
        popup.getContentPane().setLayout(new BorderLayout());
        popup.getContentPane().add(this);
        return popup;
      }

      default:
        throw new IllegalArgumentException();
    }
  }

  /**
   * Sends every mouse event on to the view after converting its coordinates from the tooltip's
   * space, so moving, clicking and scrolling over the tooltip reach the view as if the pointer
   * were over the view beneath.
   */
  protected class MouseRedispatcher implements MouseListener, MouseMotionListener, MouseWheelListener {
    @Override
    public void mouseEntered(MouseEvent e) {
      redispatch(e);
    }

    @Override
    public void mouseExited(MouseEvent e) {
      redispatch(e);
    }

    @Override
    public void mouseMoved(MouseEvent e) {
      redispatch(e);
    }

    @Override
    public void mousePressed(MouseEvent e) {
      redispatch(e);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
      redispatch(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
      redispatch(e);
    }

    @Override
    public void mouseDragged(MouseEvent e) {
      redispatch(e);
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
      redispatch(e);
    }

    private void redispatch(MouseEvent e) {
      MouseEvent event = SwingUtilities.convertMouseEvent(e.getComponent(), e, getView());
      getView().dispatchEvent(event);
    }
  }
}
