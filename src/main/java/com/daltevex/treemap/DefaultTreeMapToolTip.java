/*
 * Shows details of a tree map node in a popup placed near the mouse pointer. showNode stores the
 * node and reads the view's mouse position. It then takes a location from getPreferredLocation and
 * a size from the renderer's measurement, and shows a lazily created popup at that point converted
 * to screen coordinates. The popup kind follows type: two JideTreeMapPopup setups that embed this
 * component, or a DefaultTreeMapPopup. Painting draws a rounded gradient background, then the
 * superclass, then the renderer's text inside the insets. A MouseRedispatcher passes mouse events
 * that land on the tip back to the view.
 */
package com.daltevex.treemap;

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

/**
 * Default tool tip of a tree map view, displayed through a painted,
 * lightweight or heavyweight popup depending on its type.
 */
public class DefaultTreeMapToolTip<N>
        extends TreeMapToolTip<N> {

    /**
     * The ToolTip renderer.
     */
    private ToolTipTreeMapRenderer renderer = new ToolTipTreeMapRenderer<N>();

    /**
     * The TreeMapView of this tool tip.
     */
    private TreeMapView<N> view;

    /**
     * The node that is shown on this ToolTip.
     */
    private N node;


    /**
     * The cached line border.
     */
    private LineBorder border;

    /**
     * The position that the mouse pointer was over.
     */
    private Point mousePosition;

    /**
     * The ToolTip type. Defaults to {@link com.daltevex.treemap.TreeMapToolTip.ToolTipType#Painted}.
     */
    private ToolTipType type = ToolTipType.Painted;

    /**
     * The popup used to display this ToolTip.
     */
    private TreeMapPopup popup;

    /**
     * Whether the {@link com.daltevex.treemap.DefaultTreeMapToolTip.MouseRedispatcher} is added as a
     * listener to forward mouse events to the TreeMapView.
     */
    private boolean redispatchMouseEvent = false;

    /**
     * Forward certain mouse events back to the {@link TreeMapView} instead of
     * receiving them.
     */
    private transient MouseRedispatcher mouseRedispatcher = new MouseRedispatcher();

    /**
     * Width handed to the renderer both when measuring in getPreferredSize and when painting in
     * paintText, so the measured and painted layouts agree.
     */
    private int preferredWidth = 230;

    public DefaultTreeMapToolTip(TreeMapView<N> view) {
        super();
        this.view = view;
        setOpaque(true);

        // The flag starts false, so this call is seen as a change and attaches the redispatcher;
        // the tip never takes pointer events away from the view.
        setRedispatchMouseEvent(true);

        setBorder(BorderFactory.createEmptyBorder());
    }

    /**
     * Attach or detach a MouseRedispatcher that forwards mouse events back to the
     * tree map view.
     */
    public void setRedispatchMouseEvent(boolean redispatchMouseEvent) {
        // Acting only on a real change keeps the redispatcher registered at most once, so repeated
        // true calls never forward each event twice.
        if (this.redispatchMouseEvent != redispatchMouseEvent) {
            this.redispatchMouseEvent = redispatchMouseEvent;
            if (redispatchMouseEvent) {
                addMouseListener(mouseRedispatcher);
                addMouseMotionListener(mouseRedispatcher);
                addMouseWheelListener(mouseRedispatcher);
            }
            else {
                removeMouseListener(mouseRedispatcher);
                removeMouseMotionListener(mouseRedispatcher);
                removeMouseWheelListener(mouseRedispatcher);
            }
        }
    }

    @Override
    public synchronized void paintComponent(Graphics g) {
        // The background is painted first so that the superclass painting and the text land on top
        // of it; the cast assumes a Graphics2D context.
        Graphics2D g2 = (Graphics2D) g;
        paintBackground(g2);
        super.paintComponent(g);
        paintText(g2);
    }

    /**
     * Computes the preferred size from the size of the rendered tool tip
     * content plus the insets.
     *
     * @return the preferred size, or null if there is nothing to show
     */
    public Dimension getPreferredSize() {
        TreeMapModel model = view.getModel();
        if (model != null && node != null) {
            // Called with a null graphics, the renderer's returned rectangle serves only as the
            // content size; 30 and 7 are the same offsets that getPreferredLocation uses.
            Rectangle rect = getRenderer().drawToolTip(null, view, model, node, getPreferredWidth(), 30, 7);
            if (rect != null) {
                // pad
                Insets insets = getInsets();
                // The extra pixel plus the fixed 2-pixel insets turn, for example, a 200x80
                // content rectangle into a preferred size of 203x85.
                return new Dimension(
                        rect.width + 1 + insets.left + insets.right,
                        rect.height + 1 + insets.top + insets.bottom);
            }
        }
        // Null when there is no model, no node or no measured rectangle; showNode and
        // getPreferredLocation then skip showing the popup.
        return null;
    }

    @Override
    public Border getBorder() {
        Border border = super.getBorder();
        // Look-and-feel borders (none, a UI resource or a Synth border) are replaced by a 1-pixel
        // line in the default field border color, while a border set explicitly by the application
        // is returned unchanged.
        if (border == null || border instanceof BorderUIResource || border.getClass().getName().equals("javax.swing.plaf.synth.SynthBorder")) {
            Color color = view.getModel().getSettings().getDefaultFieldSettings().getBorderColor();
            if (color != null) {
                // The cached border is rebuilt whenever the color is a different instance, because
                // != compares references and not color values.
                if (this.border == null || this.border.getLineColor() != color) {
                    this.border = new LineBorder(color, 1);
                }
                return this.border;
            }
        }

        return border;
    }

    @Override
    public Insets getInsets() {
        // Fixed 2-pixel insets regardless of the border; sizing, background, text clipping and the
        // outline stroke width all depend on them.
        return new Insets(2, 2, 2, 2);
    }

    /**
     * Paints the background.
     */
    public void paintBackground(Graphics2D g2) {
        if (isOpaque()) {
            Color backgroundColor;
            // A background set explicitly (not a UIResource) wins over the tooltip background from
            // the model settings.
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
                int w = getWidth() - insets.left - insets.right;
                int h = getHeight() - insets.top - insets.bottom;
                // The second gradient color is 50 alpha steps more transparent, clamped at zero:
                // alpha 255 gives 205, and alpha 30 gives 0.
                Color color2 = new Color(
                        backgroundColor.getRed(), backgroundColor.getGreen(), backgroundColor.getBlue(),
                        Math.max(0, backgroundColor.getAlpha() - 50));
                // The fill fades from the full color at the top-left inset toward the more
                // transparent color at the bottom.
                g2.setPaint(new GradientPaint(x, y, backgroundColor, 0, h, color2));
                g2.fill(new RoundRectangle2D.Double(x, y, w, h, 10, 10));

                Color borderColor = getBorderColor();
                if (borderColor != null) {
                    g2.setPaint(borderColor);
                    float borderWidth = insets.left;
                    g2.setStroke(new BasicStroke(borderWidth));
                    // A stroke is centred on its path, so offsetting by half its width keeps it
                    // inside the component: with width 2 the outline runs from (1,1) with size
                    // width-2 by height-2.
                    g2.draw(new RoundRectangle2D.Double(borderWidth / 2, borderWidth / 2, getWidth() - borderWidth, getHeight() - borderWidth, 10, 10));
                }
            }
        }
    }

    /**
     * Half-transparent version of the probing color; null means paintBackground draws no outline.
     */
    protected Color getBorderColor() {
        Color color = view.getModel().getSettings().getProbingColor();
        if (color != null) {
            return new Color(color.getRed(), color.getGreen(), color.getBlue(), 127);
        }
        return null;
    }

    /**
     * Paints the text.
     */
    public void paintText(Graphics2D g2) {
        Insets insets = getInsets();
        // A translated, clipped copy lets the renderer paint from the origin inside the insets,
        // and disposing it leaves the caller's graphics, including its antialiasing hint,
        // unchanged.
        Graphics2D graphics = (Graphics2D) g2.create(
                insets.left, insets.top,
                getWidth() - insets.left - insets.right,
                getHeight() - insets.top - insets.bottom);
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        getRenderer().paint(graphics, view, node, getPreferredWidth(), 30, 7, null);
        graphics.dispose();
    }

    public ToolTipTreeMapRenderer getRenderer() {
        return renderer;
    }

    public void setRenderer(ToolTipTreeMapRenderer renderer) {
        this.renderer = renderer;
    }

    protected TreeMapView<N> getView() {
        return view;
    }

    /**
     * @return the location of the popup, or null if there is no popup.
     */
    public Point getPopupLocation() {
        return popup != null ? popup.getLocation() : null;
    }

    /**
     * Gets the preferred location of the ToolTip.
     *
     * @return the location to display the ToolTip
     */
    public Point getPreferredLocation() {
        // The stored mouse position may be null, in which case the centre of the node's shape is
        // used instead.
        return getPreferredLocation(mousePosition);
    }

    public ToolTipType getType() {
        return type;
    }

    public void setType(ToolTipType type) {
        if (this.type != type) {
            this.type = type;
            // Dropping the cached popup, hidden first, makes the next getPopup build one of the new
            // type.
            if (popup != null) {
                popup.hidePopup();
            }
            popup = null;
        }
    }

    public N getNode() {
        return node;
    }

    /**
     * Sets the node that is shown on this ToolTip. Hides the popup when the
     * node is set to null.
     *
     * @param node the node
     */
    public synchronized void setNode(N node) {
        // Nodes are compared by identity; only a change to null hides the popup here.
        if (this.node != node) {
            this.node = node;
            if (this.node == null) {
                hidePopup();
            }
        }
    }

    public synchronized void showNode(N node) {
        // Returning early for the same node means moving the pointer within one node never
        // repositions the tip.
        if (this.node == node) return;

        setNode(node);

        if (node != null) {
            TreeMapView view = getView();
            try {
                // Any failure to read the pointer position, including in a headless environment,
                // falls back to a null position and so to the centre of the node's shape.
                mousePosition = view.getMousePosition();
            }
            catch (ClassCastException e) {
                mousePosition = null;
            }
            catch (HeadlessException e) {
                mousePosition = null;
            }
            catch (RuntimeException e) {
                mousePosition = null;
            }

            Point preferredLocation = getPreferredLocation();
            Dimension preferredSize = getPreferredSize();
            // getLocationOnScreen needs a component that is showing, so nothing is shown until the
            // view is on screen.
            if (preferredLocation != null && preferredSize != null && view.isShowing()) {
                Point viewLocation = view.getLocationOnScreen();
                if (getPopup() != null) {
                    // View-relative location turned into screen coordinates: a view at (100,50)
                    // with a preferred location of (40,20) shows the popup at (140,70).
                    showPopup(viewLocation.x + preferredLocation.x, viewLocation.y + preferredLocation.y);
                }
            }

        }
        else {
            // hidePopup goes through getPopup, so it may create the popup before hiding it.
            hidePopup();
        }

        // just repaint in case the popup is used
        if (popup != null) {
            popup.repaint();
        }
    }

    public int getPreferredWidth() {
        return preferredWidth;
    }

    public void setPreferredWidth(int preferredWidth) {
        this.preferredWidth = preferredWidth;
    }

    public Point getPreferredLocation(Point point) {
        TreeMapModel model = view.getModel();
        if (model != null && node != null) {
            // The shape of the current root is only checked for null; without it no location is
            // produced.
            Shape containerShape = view.getRenderedShape((N) model.getCurrentRoot());

            // without a mouse position, use the center of the node's shape
            if (point == null) {
                Shape shape = view.getRenderedShape(node);
                if (shape == null) {
                    return null;
                }
                // Falls back to the centre of the node's bounding box when no pointer position is
                // known.
                point = new Point((int) shape.getBounds().getCenterX(), (int) shape.getBounds().getCenterY());
            }
            int x = point.x;
            int y = point.y;

            if (containerShape != null) {
                Dimension size = getPreferredSize();
                if (size != null) {
                    // By default the tip sits 30 pixels right of and 7 pixels below the pointer.
                    int dx = 30;
                    int dy = 7;
                    int width = size.width;
                    int height = size.height;
                    Rectangle rect = new Rectangle(x + dx, y + dy, width, height);

                    // Flips the tip to the left of the pointer when it would overflow the right
                    // edge: with a view 800 wide, a tip 233 wide and x=600, 600 > 537, so rect.x =
                    // 600-263-30 = 307, and the tip ends 60 pixels left of the pointer.
                    if (x > view.getWidth() - dx - width) {
                        rect.x = x - (dx + width) - (dx + 0);
                    }
                    // Clamps at the bottom edge: with a view 600 high, a tip 85 high and y=550,
                    // rect.y becomes 508; there is no top limit, so a tip taller than the view
                    // gets a negative y.
                    if (y > view.getHeight() - height - dy) {
                        rect.y = view.getHeight() - height - dy;
                    }
                    return new Point(rect.x, rect.y);
                }
            }
        }
        return null;
    }

    /**
     * @return the popup component, created lazily for the current type
     */
    public TreeMapPopup getPopup() {
        // Built lazily on first use and after setType has cleared it.
        if (popup == null) popup = createPopup();
        return popup;
    }

    protected void showPopup(int x, int y) {
        TreeMapPopup popup = getPopup();
        if (popup != null) {
            popup.showPopup(x, y, getView());
        }
    }

    protected void hidePopup() {
        TreeMapPopup popup = getPopup();
        if (popup != null) {
            popup.hidePopup();
        }
    }

    /**
     * Creates the popup component for the current tool tip type.
     */
    protected TreeMapPopup createPopup() {
        // Both Jide variants put this component into the popup's content pane and differ only in
        // popup type, the transient flag and the move operation; the Painted variant does not
        // embed this component.
        switch (type) {
            case Heavyweight:
                JideTreeMapPopup window = new JideTreeMapPopup();
                window.putClientProperty("windowOpaque", Boolean.FALSE);
                window.setPopupType(JidePopup.HEAVY_WEIGHT_POPUP);
                window.setOpaque(false);
                window.setFocusable(false);
                window.setTransient(false);
                window.setKeepPreviousSize(false);
                window.setDefaultMoveOperation(JidePopup.MOVE_ON_MOVED);

                window.setPopupBorder(BorderFactory.createEmptyBorder());
                window.getContentPane().setLayout(new BorderLayout());

                window.getContentPane().add(this);

                return window;

            case Lightweight:
                window = new JideTreeMapPopup();
                window.putClientProperty("windowOpaque", Boolean.FALSE);
                window.setPopupType(JidePopup.LIGHT_WEIGHT_POPUP);
                window.setOpaque(false);
                window.setFocusable(false);
                window.setKeepPreviousSize(false);
                window.setDefaultMoveOperation(JidePopup.DO_NOTHING_ON_MOVED);

                window.setPopupBorder(BorderFactory.createEmptyBorder());
                window.getContentPane().setLayout(new BorderLayout());

                window.getContentPane().add(this);
                return window;

            case Painted:
                return new DefaultTreeMapPopup();

            default:
                // Reached only by a type other than the three handled values.
                throw new IllegalArgumentException();
        }
    }

    /**
     * Used for forwarding mouse events received by the tool tip back to the
     * tree map view.
     */
    protected class MouseRedispatcher implements MouseListener, MouseMotionListener, MouseWheelListener {

        public void mouseClicked(MouseEvent e) {
            redispatch(e);
        }

        public void mousePressed(MouseEvent e) {
            redispatch(e);
        }

        public void mouseReleased(MouseEvent e) {
            redispatch(e);
        }

        public void mouseEntered(MouseEvent e) {
            redispatch(e);
        }

        /**
         * Redispatch the event to the view.
         *
         * @param e the mouse event to redispatch
         */
        private void redispatch(MouseEvent e) {
            // Converts the event from the tip's coordinates to the view's before dispatching it:
            // if the tip's origin lies at (300,100) in the view, a press at (10,5) reaches the
            // view at (310,105).
            getView().dispatchEvent(
                    SwingUtilities.convertMouseEvent(e.getComponent(), e, getView()));
        }

        public void mouseExited(MouseEvent e) {
            redispatch(e);
        }

        public void mouseDragged(MouseEvent e) {
            redispatch(e);
        }

        public void mouseMoved(MouseEvent e) {
            redispatch(e);
        }

        public void mouseWheelMoved(MouseWheelEvent e) {
            redispatch(e);
        }

    }

}
