/*
 * Shows a tree map model in a Swing component. The model is laid out in world coordinates as large
 * as the component, the first time it is painted at a size and whenever the model tells that its
 * layout changed. The x and y range models hold the visible part of the world; zooming narrows
 * them, and any change of them empties the cache of the nodes' screen shapes, which
 * getScreenShape refills lazily for painting and hit testing. Painting runs the renderers in
 * order, leaves first, then group headers, then the selection, and ends with a painted tool tip.
 */
package com.daltevex.treemap;

import com.daltevex.interval.IntervalEvent;
import com.daltevex.interval.IntervalListener;
import com.daltevex.interval.MutableBoundedInterval;
import com.daltevex.interval.SimpleBoundedInterval;
import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;
import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.implementation.SingleSelectionEvent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.JComponent;

/**
 * A TreeMapView is a tree map visualization of a TreeMapModel.
 *
 * @param <N> the node type
 */
public class TreeMapView<N> extends JComponent {

    /**
     * The data model for this view.
     */
    protected TreeMapModel<N> model;
    /**
     * The visible part of the world, horizontally and vertically; their bounds are the world.
     */
    private final MutableBoundedInterval xRangeModel = new SimpleBoundedInterval(0, 1, 0, 1);
    private final MutableBoundedInterval yRangeModel = new SimpleBoundedInterval(0, 1, 0, 1);
    private boolean layoutDirty = true;
    private TreeMapWorker worker;
    private final List<TreeMapRenderer<N>> renderers = new ArrayList<TreeMapRenderer<N>>();
    private final TreeMapHeaderRenderer<N> headerRenderer = new DefaultTreeMapHeaderRenderer<N>();
    private final TreeMapTooltipRenderer<N> tooltipRenderer = new DefaultTreeMapTooltipRenderer<N>();
    /**
     * The tooltip of the probed node.
     */
    private final TreeMapToolTip<N> toolTip;
    /**
     * Per-node screen shapes, filled lazily by getScreenShape; nodes without a shape map to null.
     */
    protected final Map<N, Shape> shapes = new HashMap<N, Shape>();

    private final TreeMapListener treeMapListener = new TreeMapListener() {
        public void treeMapChanged(TreeMapEvent event) {
            if (event.isLayoutChanged()) {
                layoutDirty = true;
            }
            shapes.clear();
            repaint();
        }

        public void tableModelChanged() {
        }
    };
    /**
     * Points the tooltip at the probed node, which may be null, then repaints.
     */
    private final SingleSelectionListener<N> probingListener = new SingleSelectionListener<N>() {
        public void selectionChanged(SingleSelectionEvent<N> event) {
            if (toolTip != null) {
                toolTip.showNode(event.getCurrentSelection());
            }
            repaint();
        }
    };
    private final SelectionListener<N> selectionListener = new SelectionListener<N>() {
        public void selectionChanged(SelectionEvent<N> event) {
            repaint();
        }
    };

    /**
     * Creates a new TreeMapView.
     */
    public TreeMapView() {
        setBackground(new Color(220, 220, 220));
        setOpaque(true);

        final IntervalListener rangeListener = new IntervalListener() {
            public void intervalChanged(IntervalEvent event) {
                shapes.clear();
                repaint();
            }
        };
        xRangeModel.addIntervalListener(rangeListener);
        yRangeModel.addIntervalListener(rangeListener);

        toolTip = new DefaultTreeMapToolTip<N>(this);

        // Leaves first, then the group headers over them, then the selection outlines.
        addRenderer(new NodesTreeMapRenderer<N>(new LeafNodeRenderer<N>()));
        addRenderer(new NodesTreeMapRenderer<N>(new TextParentNodeRenderer<N>()));
        addRenderer(new NodesTreeMapRenderer<N>(new SelectionNodeRenderer<N>()));

        // Stored under these names in the action map so input bindings can look the actions up.
        getActionMap().put("drillDown", new DrillDownAction<N>(this));
        getActionMap().put("drillUp", new DrillUpAction<N>(this));
    }

    /**
     * Sets the data model for this view.
     *
     * @param model the new data model
     */
    public void setModel(TreeMapModel<N> model) {
        if (this.model != null) {
            this.model.removeListener(treeMapListener);
            this.model.getProbingSelection().removeSingleSelectionListener(probingListener);
            this.model.getSelectionSelection().removeSelectionListener(selectionListener);
        }
        this.model = model;
        if (model != null) {
            model.addListener(treeMapListener);
            model.getProbingSelection().addSingleSelectionListener(probingListener);
            model.getSelectionSelection().addSelectionListener(selectionListener);
        }
        layoutDirty = true;
        shapes.clear();
        repaint();
    }

    public TreeMapModel<N> getModel() {
        return model;
    }

    public void addRenderer(TreeMapRenderer<N> renderer) {
        renderers.add(renderer);
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        final Graphics2D g2 = (Graphics2D) g.create();
        g2.setColor(getBackground());
        g2.fillRect(0, 0, getWidth(), getHeight());
        if (model != null && getWidth() > 0 && getHeight() > 0) {
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            updateLayout();
            for (TreeMapRenderer<N> renderer : renderers) {
                renderer.paint(g2, this, worker);
            }
            paintToolTip(g2);
        }
        g2.dispose();
    }

    /**
     * Lays the model out again when it asked for it or the size of this view changed; a new size
     * also shows the whole world again.
     */
    private void updateLayout() {
        final boolean resized = xRangeModel.getMaximum() != getWidth() || yRangeModel.getMaximum() != getHeight();
        if (resized) {
            xRangeModel.setMinMax(0, getWidth());
            xRangeModel.setValue(0, getWidth());
            yRangeModel.setMinMax(0, getHeight());
            yRangeModel.setValue(0, getHeight());
        }
        if (layoutDirty || resized) {
            layoutDirty = false;
            worker = new TreeMapWorker(model, getWorld());
            worker.run();
            try {
                worker.get();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (ExecutionException e) {
                throw new IllegalStateException("The layout failed", e.getCause());
            }
            shapes.clear();
        }
    }

    /**
     * Paints a tooltip of the painted type at its preferred location.
     */
    private void paintToolTip(Graphics2D g2) {
        if (toolTip != null && toolTip.getType() == TreeMapToolTip.ToolTipType.Painted && toolTip.getNode() != null) {
            final Point location = toolTip.getPreferredLocation();
            final Dimension size = toolTip.getPreferredSize();
            if (location != null && size != null) {
                toolTip.setSize(size);
                final Graphics2D graphics = (Graphics2D) g2.create(location.x, location.y, size.width, size.height);
                toolTip.paintBackground(graphics);
                toolTip.paintText(graphics);
                graphics.dispose();
            }
        }
    }

    /**
     * @return the rectangle the model is laid out in: the bounds of the range models
     */
    public Rectangle2D getWorld() {
        return new Rectangle2D.Double(xRangeModel.getMinimum(), yRangeModel.getMinimum(),
                xRangeModel.getMaximum() - xRangeModel.getMinimum(), yRangeModel.getMaximum() - yRangeModel.getMinimum());
    }

    public MutableBoundedInterval getXRangeModel() {
        return xRangeModel;
    }

    public MutableBoundedInterval getYRangeModel() {
        return yRangeModel;
    }

    /**
     * Shows this part of the world.
     *
     * @param animate unused: the view changes at once
     */
    public void zoom(boolean animate, double xMin, double xMax, double yMin, double yMax) {
        xRangeModel.setValue(xMin, xMax - xMin);
        yRangeModel.setValue(yMin, yMax - yMin);
    }

    /**
     * @return how many times larger than the whole world the visible part is shown
     */
    public float getZoomFactor() {
        final Rectangle2D world = getWorld();
        return (float) Math.min(world.getWidth() / xRangeModel.getExtent(), world.getHeight() / yRangeModel.getExtent());
    }

    private double getScaleX() {
        return getWidth() / xRangeModel.getExtent();
    }

    private double getScaleY() {
        return getHeight() / yRangeModel.getExtent();
    }

    public int worldToScreenX(double x) {
        return (int) Math.round((x - xRangeModel.getStart()) * getScaleX());
    }

    public int worldToScreenY(double y) {
        return (int) Math.round((y - yRangeModel.getStart()) * getScaleY());
    }

    public Rectangle2D worldToScreenPrecise(Rectangle2D r) {
        return new Rectangle2D.Double((r.getX() - xRangeModel.getStart()) * getScaleX(), (r.getY() - yRangeModel.getStart()) * getScaleY(),
                r.getWidth() * getScaleX(), r.getHeight() * getScaleY());
    }

    public Rectangle worldToScreen(Rectangle2D r) {
        return worldToScreenPrecise(r).getBounds();
    }

    /**
     * Returns the shape of the node on the screen. Rectangles and ellipses keep their kind, so the
     * renderings can tell them apart.
     *
     * @return the screen shape, or null if the node has no shape
     */
    public Shape getScreenShape(N node) {
        Shape shape = shapes.get(node);
        if (shape == null && !shapes.containsKey(node)) {
            final Shape worldShape = model.getShape(node);
            if (worldShape instanceof Rectangle2D) {
                shape = worldToScreenPrecise((Rectangle2D) worldShape);
            } else if (worldShape instanceof Ellipse2D) {
                final Rectangle2D bounds = worldToScreenPrecise(worldShape.getBounds2D());
                shape = new Ellipse2D.Double(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
            } else if (worldShape != null) {
                shape = new AffineTransform(getScaleX(), 0, 0, getScaleY(), -xRangeModel.getStart() * getScaleX(),
                        -yRangeModel.getStart() * getScaleY()).createTransformedShape(worldShape);
            }
            shapes.put(node, shape);
        }
        return shape;
    }

    /**
     * @return the screen shape as the rendering paints it: the face of a raised node
     */
    public Shape getRenderedShape(N node) {
        final Shape shape = getScreenShape(node);
        final Rendering<N> rendering = model.getSettings().getRendering();
        if (shape != null && rendering instanceof AbstractRendering) {
            return ((AbstractRendering<N>) rendering).getRenderedShape(this, model, node, shape);
        }
        return shape;
    }

    public boolean contains(Point point, Shape shape) {
        return point != null && shape != null && shape.contains(point);
    }

    /**
     * Finds the deepest node shown at the point that is neither filtered out nor searched out.
     *
     * @return the node, or null if none
     */
    public N getNode(Point point) {
        if (model == null || point == null) {
            return null;
        }
        final N root = model.getCurrentRoot();
        N found = null;
        for (N node : model.breadthFirstIterator(root)) {
            if (node != root && model.getSettings().getDepth().display(model.getLevel(node) - model.getLevel(root))
                    && !model.getFilter().isFiltered(node) && !model.getSearch().isFiltered(node)
                    && contains(point, getScreenShape(node))) {
                found = node;
            }
        }
        return found;
    }

    public TreeMapHeaderRenderer<N> getHeaderRenderer() {
        return headerRenderer;
    }

    public TreeMapTooltipRenderer<N> getTooltipRenderer() {
        return tooltipRenderer;
    }

    /**
     * @return the tooltip of the probed node
     */
    public TreeMapToolTip<N> getToolTip() {
        return toolTip;
    }
}
