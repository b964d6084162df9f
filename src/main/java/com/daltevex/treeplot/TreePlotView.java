/*
 * Shows the nodes of a tree model as a scatter plot in a Swing component. Each plotted node is a
 * circle placed by two chosen numeric or date fields, and its area can follow a size field.
 * setModel attaches listeners to the model's selection, probing, highlighting, filters,
 * axis-variable choices and settings; their events recompute world ranges, clear cached shapes or
 * just repaint. The range intervals feed two screen transforms, and any change in either transform
 * empties the per-node shape cache, which getScreenShape refills lazily for painting, hit testing
 * and box selection.
 */
package com.daltevex.treeplot;

import com.jidesoft.utils.TypeUtils;
import com.daltevex.filter.FilterEvent;
import com.daltevex.filter.FilterListener;
import com.daltevex.helper.LookAndFeelHelper;
import com.daltevex.interval.MutableBoundedInterval;
import com.daltevex.interval.SimpleBoundedInterval;
import com.daltevex.plaf.TreePlotUI;
import com.daltevex.plaf.basic.BasicTreePlotUI;
import com.daltevex.plaf.synth.SynthTreePlotUI;
import com.daltevex.plot.guide.Guide;
import com.daltevex.plot.guide.XNumberOneDScreenTransformAxisGuide;
import com.daltevex.plot.guide.YNumberOneDScreenTransformAxisGuide;
import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;
import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.implementation.SingleSelectionEvent;
import com.daltevex.transform.MutableOneDScreenTransform;
import com.daltevex.transform.ScreenTransformEvent;
import com.daltevex.transform.ScreenTransformListener;
import com.daltevex.transform.SimpleOneDScreenTransform;
import com.daltevex.treemap.TreeMapEvent;
import com.daltevex.treemap.TreeMapField;
import com.daltevex.treemap.TreeMapListener;
import com.daltevex.treemap.TreeMapToolTip;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * A TreePlotView is a scatter plot visualization of a TreePlotModel. The
 * TreePlotModel and the TreePlotView are connected to each other.
 *
 */
public class TreePlotView<N> extends JComponent {

    /**
     * Key looked up in UIManager by updateUI; a delegate registered under it takes precedence over
     * the built-in Synth and Basic delegates.
     */
    public static final String uiClassID = "TreePlotUI";
    /**
     * A flag whether to show performance timing by progressive renderers.
     */
    private boolean showTiming = false;
    /**
     * Background used until a model is set; setModel then replaces it with the background from the
     * model's settings.
     */
    final Color defaultBackground = new Color(220, 220, 220);
    /**
     * The data model for this view.
     */
    protected TreePlotModel<N> model;
    /**
     * World-coordinate intervals for the two axes; updateXRange and updateYRange set their bounds
     * to the padded data range, and zoom moves the visible start and extent inside those bounds.
     */
    private final MutableBoundedInterval xRangeModel;
    private final MutableBoundedInterval yRangeModel;
    /**
     * Map world values to pixels from the range intervals and the component size; listeners
     * registered in the constructor clear the shape cache whenever either transform reports a
     * change.
     */
    protected final MutableOneDScreenTransform xCoordinateAxis;
    protected final MutableOneDScreenTransform yCoordinateAxis;
    /**
     * Progressive renderers feed the image guarded by the dirty flag, which is why adding one
     * marks the image dirty.
     */
    private final List<TreePlotRenderer> progressiveRenderers;
    /**
     * Renderers in this list are added without marking the image dirty; the constructor puts the
     * selection renderer here.
     */
    private final List<TreePlotRenderer> renderers;
    /**
     * The renderer for the tooltip.
     */
    private TreePlotTooltipRenderer<N> tooltipRenderer;
    /**
     * An optional tooltip. Set to null to disable tooltip.
     */
    private TreeMapToolTip toolTip = null;
    /**
     * An optional selection tooltip. Set to null to disable tooltip.
     */
    private TreeMapToolTip selectionToolTip = null;
    /**
     * Kept in world coordinates, so it stays attached to the data if the axes change during a
     * drag; null when no drag is active. Width and height may be negative while stretching.
     */
    private Rectangle2D rubberband;
    /**
     * A dirty flag indicating that the progressive rendered image needs to be
     * rerendered.
     */
    private boolean dirty = true;
    /**
     * The guide for the x axis.
     */
    private Guide xGuide;
    /**
     * The guide for the y axis.
     */
    private Guide yGuide;
    /**
     * The rendering hints.
     */
    private RenderingHints renderingHints;

    /**
     * Per-node screen shapes, filled lazily by getScreenShape and emptied by setDirtyShapes. Nodes
     * with no drawable shape are stored with a null value, but because get also returns null for
     * such entries, they are computed again on every lookup.
     */
    protected final Map<N, Shape> shapes = new HashMap<N, Shape>();
    /**
     * Layout and group-by changes alter which nodes are plotted and their values, so the ranges
     * are recomputed and the shape cache cleared; any other tree map change, such as a colour,
     * rendering or filter one, keeps the cached shapes but rerenders the image.
     */
    private final TreeMapListener treeMapListener = new TreeMapListener() {

        @Override
        public void tableModelChanged() {
        }

        public void treeMapChanged(TreeMapEvent event) {
            // Ranges are recomputed before the cache is cleared, so shapes rebuilt afterwards use
            // the new axis bounds.
            if (event.isLayoutChanged() || event.isGroupByChanged()) {
                updateXRange();
                updateYRange();
            }
            if (event.isGroupByChanged() || event.isLayoutChanged()) {
                setDirtyShapes();
            } else {
                setDirty(true);
                repaint();
            }
        }
    };
    /**
     * Points the hover tooltip at the currently probed node, which may be null, then repaints; the
     * tooltip is read through the field after the null check made through getToolTip.
     */
    final SingleSelectionListener<N> probingListener = new SingleSelectionListener<N>() {

        public void selectionChanged(SingleSelectionEvent<N> event) {
            if (getToolTip() != null) {
                Object node = getModel().getProbing().getSelected();
                toolTip.showNode(node);
            }

            repaint();
        }
    };
    final SelectionListener<N> highlightingListener = new SelectionListener<N>() {

        public void selectionChanged(SelectionEvent<N> event) {
            repaint();
        }
    };
    /**
     * The selection tooltip names a node only when exactly one is selected; with none or several
     * selected it is given null, so two selected nodes yield showNode(null).
     */
    final SelectionListener<N> selectionListener = new SelectionListener<N>() {

        public void selectionChanged(SelectionEvent<N> event) {
            if (getSelectionToolTip() != null) {
                if ((getModel().getSelection() != null) && (getModel().getSelection().getSelectedCount() == 1)) {
                    // A set has no index access, so toArray is used to take its single element.
                    Object node = getModel().getSelection().getSelectedSet().toArray()[0];
                    selectionToolTip.showNode(node);
                } else {
                    selectionToolTip.showNode(null);
                }
            }

            repaint();
        }
    };
    /**
     * Filter and search changes share this listener; repaint(10) asks Swing to repaint within 10
     * milliseconds, so a burst of filter events can be merged into one paint.
     */
    private final FilterListener<N> filterListener = new FilterListener<N>() {

        public void filterChanged(FilterEvent event) {
            repaint(10);
        }
    };
    /**
     * A new x field changes the value domain, so only the x range is recomputed; the y range is
     * untouched. The shape cache is cleared too, as the nodes move even when the range stays.
     */
    private final SingleSelectionListener<TreeMapField> xVariableListener = new SingleSelectionListener<TreeMapField>() {

        public void selectionChanged(SingleSelectionEvent<TreeMapField> event) {
            updateXRange();
            setDirtyShapes();
        }
    };
    private final SingleSelectionListener<TreeMapField> yVariableListener = new SingleSelectionListener<TreeMapField>() {

        public void selectionChanged(SingleSelectionEvent<TreeMapField> event) {
            updateYRange();
            setDirtyShapes();
        }
    };
    /**
     * Toggling group-by switches the range source between the whole model and the current root's
     * subtree, and switches the plotted nodes between the leaves and the current root's children,
     * so both ranges are recomputed and the shape cache cleared before the image is marked dirty
     * and repainted.
     */
    private final PropertyChangeListener groupByListener = new PropertyChangeListener() {

        public void propertyChange(PropertyChangeEvent event) {
            updateXRange();
            updateYRange();
            setDirtyShapes();
        }
    };
    /**
     * Size and colour field changes only flag the progressive image for rerendering; nothing here
     * clears the shape cache or requests a repaint.
     */
    private final PropertyChangeListener fieldChangeListener = new PropertyChangeListener() {

        public void propertyChange(PropertyChangeEvent event) {
            setDirty(true);
        }
    };
    /**
     * Keeps the component background in step with later changes to the model's background setting.
     */
    final PropertyChangeListener backgroundListener = new PropertyChangeListener() {

        public void propertyChange(PropertyChangeEvent event) {
            setBackground(model.getSettings().getBackground());
        }
    };
    /**
     * Grid colour and thickness changes need the image rerendered, as the grid renderer is a
     * progressive one, but no shape cache clear.
     */
    final PropertyChangeListener gridListener = new PropertyChangeListener() {

        public void propertyChange(PropertyChangeEvent event) {
            setDirty(true);
            repaint();
        }
    };

    /**
     * Creates a new TreePlotView.
     */
    public TreePlotView() {
        super();

        updateUI();

        progressiveRenderers = new ArrayList<TreePlotRenderer>();
        renderers = new ArrayList<TreePlotRenderer>();

        tooltipRenderer = new DefaultTreePlotTooltipRenderer<N>();

        setBackground(defaultBackground);
        setOpaque(true);

        // A freshly created component has zero size, so the transforms start with zero pixel
        // extent; the resize listener below supplies the real width and height once the component
        // is laid out.
        final Dimension size = getSize();
        // These start on a default interval; updateXRange and updateYRange overwrite the bounds
        // and window once a model is attached and yields non-null minimum and maximum values.
        xRangeModel = new SimpleBoundedInterval(0, 1, 0, 1);
        yRangeModel = new SimpleBoundedInterval(0, 1, 0, 1);
        xCoordinateAxis = new SimpleOneDScreenTransform(xRangeModel, size.width);
        yCoordinateAxis = new SimpleOneDScreenTransform(yRangeModel, size.height, true, false);
        xGuide = new XNumberOneDScreenTransformAxisGuide(xCoordinateAxis);
        // Each guide reads the same transform used for plotting, so tick positions track zooming
        // and resizing.
        yGuide = new YNumberOneDScreenTransformAxisGuide(Guide.Type.Left, yCoordinateAxis);

        // Any change reported by either transform invalidates every cached screen shape and the
        // image, because every node position depends on both axes.
        xCoordinateAxis.addScreenTransformListener(new ScreenTransformListener() {

            public void transformChanged(ScreenTransformEvent event) {
                setDirtyShapes();
            }
        });
        yCoordinateAxis.addScreenTransformListener(new ScreenTransformListener() {

            public void transformChanged(ScreenTransformEvent event) {
                setDirtyShapes();
            }
        });

        // Pushes the new pixel extent into both transforms so the world-to-screen mapping spans
        // the whole component.
        addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent event) {
                final Dimension size = getSize();
                xCoordinateAxis.setScreenSize(size.width);
                yCoordinateAxis.setScreenSize(size.height);
            }
        });

        // The hover tooltip is enabled by default; the selection tooltip starts disabled and must
        // be set with setSelectionToolTip.
        toolTip = new DefaultTreePlotToolTip<N>(this);
        selectionToolTip = null;

        // Progressive renderers are kept in insertion order: grid first, then parent nodes, then
        // leaves.
        addProgressiveRenderer(new GridTreePlotRenderer());
        addProgressiveRenderer(new NodesTreePlotRenderer<N>(new ParentNodeRenderer<N>()));
        addProgressiveRenderer(new NodesTreePlotRenderer<N>(new LeafNodeRenderer<N>()));

        // The selection overlay goes into the non-progressive list, which matches
        // selectionListener issuing only a repaint without marking the image dirty.
        addRenderer(new NodesTreePlotRenderer<N>(new SelectionNodeRenderer<N>()));

        // Stored under these names in the action map so input bindings can look the actions up.
        getActionMap().put("drillDown", new DrillDownAction<N>(this));
        getActionMap().put("drillUp", new DrillUpAction<N>(this));

        // Text and shape antialiasing are on by default; setRenderingHints replaces the whole set.
        renderingHints = new RenderingHints(new HashMap());
        renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        renderingHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    }

    public void setUI(TreePlotUI ui) {
        super.setUI(ui);
    }

    /**
     * Chooses the delegate: one registered in UIManager under uiClassID, else the Synth delegate
     * when a Synth look and feel is active, else the basic one. Runs from the constructor and
     * again whenever Swing updates the UI.
     */
    public void updateUI() {
        if (UIManager.get(getUIClassID()) != null) {
            setUI((TreePlotUI) UIManager.getUI(this));
        } else if (LookAndFeelHelper.isSynth()) {
            setUI(new SynthTreePlotUI());
        } else {
            setUI(new BasicTreePlotUI());
        }

    }

    public TreePlotUI getUI() {
        return (TreePlotUI) ui;
    }

    public String getUIClassID() {
        return uiClassID;
    }

    /**
     * Returns true if timing for progressive renderers is shown.
     *
     * @return true if timing is shown
     */
    public boolean isShowTiming() {
        return showTiming;
    }

    /**
     * Defines whether timing for progressive renderers is shown or not.
     *
     * @param showTiming true to show timing
     */
    public void setShowTiming(boolean showTiming) {
        this.showTiming = showTiming;
        repaint();
    }

    /**
     * Sets the data model for this view.
     *
     * @param newModel the new data model
     */
    public void setModel(TreePlotModel<N> newModel) {
        // Detach the listeners from the previous model
        if (model != null) {
            // Each listener is removed with the same property name it was added under; otherwise
            // the old model would keep driving this view.
            model.getSettings().removePropertyChangeListener("background", backgroundListener);
            model.getTreeMapModel().removeListener(treeMapListener);
            model.getSelection().removeSelectionListener(selectionListener);
            model.getProbing().removeSingleSelectionListener(probingListener);
            model.getHighlighting().removeSelectionListener(highlightingListener);

            model.getFilter().removeFilterListener(filterListener);
            model.getSearch().removeFilterListener(filterListener);

            model.getXVariable().removeSingleSelectionListener(xVariableListener);
            model.getYVariable().removeSingleSelectionListener(yVariableListener);

            model.getSettings().removePropertyChangeListener("sizeField", fieldChangeListener);
            model.getSettings().removePropertyChangeListener("colorField", fieldChangeListener);

            model.getSettings().removePropertyChangeListener("gridColor", gridListener);
            model.getSettings().removePropertyChangeListener("gridThickness", gridListener);

            model.getSettings().removePropertyChangeListener("groupBy", groupByListener);
        }

        // newModel must be non-null, because its settings are read immediately below.
        model = newModel;
        model.getSettings().addPropertyChangeListener("background", backgroundListener);
        // Applied once here because backgroundListener only reacts to later changes.
        setBackground(model.getSettings().getBackground());

        model.getTreeMapModel().addListener(treeMapListener);
        model.getSelection().addSelectionListener(selectionListener);
        model.getProbing().addSingleSelectionListener(probingListener);
        model.getHighlighting().addSelectionListener(highlightingListener);

        // Filter and search both affect visibility, so a single listener serves both.
        model.getFilter().addFilterListener(filterListener);
        model.getSearch().addFilterListener(filterListener);

        model.getXVariable().addSingleSelectionListener(xVariableListener);
        model.getYVariable().addSingleSelectionListener(yVariableListener);

        model.getSettings().addPropertyChangeListener("sizeField", fieldChangeListener);
        model.getSettings().addPropertyChangeListener("colorField", fieldChangeListener);

        model.getSettings().addPropertyChangeListener("gridColor", gridListener);
        model.getSettings().addPropertyChangeListener("gridThickness", gridListener);

        model.getSettings().addPropertyChangeListener("groupBy", groupByListener);

        // Ranges are computed last, once the listeners are in place and the x and y variables are
        // read from the new model.
        updateXRange();
        updateYRange();
    }

    /**
     * Returns the data model for this view.
     *
     * @return the data model
     */
    public TreePlotModel<N> getModel() {
        return model;
    }

    /**
     * Returns the x range (horizontal, in world coordinates) model.
     *
     * @return the x range model
     */
    public MutableBoundedInterval getXRangeModel() {
        return xRangeModel;
    }

    /**
     * Returns the y range (vertical, in world coordinates) model.
     *
     * @return the y range model
     */
    public MutableBoundedInterval getYRangeModel() {
        return yRangeModel;
    }

    /**
     * Returns the x coordinate axis model.
     *
     * @return the x coordinate axis model
     */
    public MutableOneDScreenTransform getXCoordinateAxis() {
        return xCoordinateAxis;
    }

    /**
     * Returns the y coordinate axis model.
     *
     * @return the y coordinate axis model
     */
    public MutableOneDScreenTransform getYCoordinateAxis() {
        return yCoordinateAxis;
    }

    /**
     * Zooms into the plot. The current zoom region is replaced with this new
     * zoom region in world coordinates
     *
     * @param xMin horizontal start position in world coordinates
     * @param xMax horizontal end position in world coordinates
     * @param yMin vertical start position in world coordinates
     * @param yMax vertical end position in world coordinates
     */
    public void zoom(double xMin, double xMax, double yMin, double yMax) {
        // Intervals take a start and an extent, so the maximum is converted: zoom(2, 5, 0, 10)
        // sets x to start 2, extent 3 and y to start 0, extent 10.
        getXRangeModel().setValue(xMin, xMax - xMin);
        getYRangeModel().setValue(yMin, yMax - yMin);
    }

    /**
     * Adds a progressive renderer to this TreePlot.
     *
     * @param renderer the progressive renderer
     */
    public void addProgressiveRenderer(final TreePlotRenderer renderer) {
        progressiveRenderers.add(renderer);
        // A new progressive renderer must appear in the next image, hence the dirty flag; no
        // repaint is requested here.
        setDirty(true);
    }

    /**
     * Adds a renderer to this TreePlot.
     *
     * @param renderer the renderer
     */
    public void addRenderer(TreePlotRenderer renderer) {
        renderers.add(renderer);
        // Renderers in this list draw without invalidating the progressive image, so a repaint is
        // enough.
        repaint();
    }

    /**
     * Sets the dirty flag.
     *
     * @param dirty true to repaint (and rerender) the image at next repaint
     */
    public void setDirty(boolean dirty) {
        // Only sets the flag; it takes effect at the next paint, which this method does not
        // request.
        this.dirty = dirty;
    }

    /**
     * Returns true if the image is dirty.
     *
     * @return true if the image is dirty
     */
    public boolean isDirty() {
        return dirty;
    }

    /**
     * Used whenever screen positions may have moved: empties the shape cache, marks the image
     * dirty and repaints, so the next paint recomputes every shape through getScreenShape.
     */
    public void setDirtyShapes() {
        dirty = true;
        shapes.clear();

        repaint();
    }

    /**
     * Returns the guide for rendering the x axis.
     *
     * @return the guide
     */
    public Guide getXGuide() {
        return xGuide;
    }

    /**
     * Returns the guide for rendering the y axis.
     *
     * @return the guide
     */
    public Guide getYGuide() {
        return yGuide;
    }

    /**
     * With group-by on, the bounds come from the current root's subtree only; otherwise from the
     * whole model. A null minimum or maximum leaves the x range as it was.
     */
    private void updateXRange() {
        Double min;
        Double max;
        if (model.getSettings().getGroupBy()) {
            min = model.getNumericMin(model.getXVariable().getSelected(), model.getCurrentRoot());
            max = model.getNumericMax(model.getXVariable().getSelected(), model.getCurrentRoot());
        } else {
            min = model.getNumericMin(model.getXVariable().getSelected());
            max = model.getNumericMax(model.getXVariable().getSelected());
        }
        if ((min != null) && (max != null)) {
            // Pads both ends by 5% of the span so extreme points do not sit on the edge. Example:
            // min 10, max 30 gives range 20, offset 1, bounds 9 to 31. When all values are equal
            // the range is 0 and a fixed 1.05 is used, so 5 becomes 3.95 to 6.05 instead of an
            // empty interval.
            final double range = max - min;
            final double offset = range <= 0 ? 1.05 : (range * 0.05);
            min -= offset;
            max += offset;

            // Bounds are set before the window so the window start and extent fall inside them;
            // this resets any zoom to the full padded range.
            xRangeModel.setMinMax(min, max);
            xRangeModel.setValue(min, max - min);

            setDirty(true);
        }
    }

    /**
     * Same as updateXRange but for the y variable and interval, with the same 5% padding rule.
     */
    private void updateYRange() {
        Double min;
        Double max;
        if (model.getSettings().getGroupBy()) {
            min = model.getNumericMin(model.getYVariable().getSelected(), model.getCurrentRoot());
            max = model.getNumericMax(model.getYVariable().getSelected(), model.getCurrentRoot());
        } else {
            min = model.getNumericMin(model.getYVariable().getSelected());
            max = model.getNumericMax(model.getYVariable().getSelected());
        }
        if ((min != null) && (max != null)) {
            final double range = max - min;
            final double offset = range <= 0 ? 1.05 : (range * 0.05);
            min -= offset;
            max += offset;

            yRangeModel.setMinMax(min, max);
            yRangeModel.setValue(min, max - min);

            setDirty(true);
        }
    }

    /**
     * Ratio of each axis's full bounds to its visible extent, taking the smaller of the two.
     * Example: x bounds 0 to 100 with extent 50 give 2, y fully shown gives 1, so the factor is 1.
     * Sized circles are multiplied by it so they grow as the view zooms in.
     */
    public float getZoomFactor() {
        return Math.min((float) ((xRangeModel.getMaximum() - xRangeModel.getMinimum()) / xRangeModel.getExtent()),
                (float) ((yRangeModel.getMaximum() - yRangeModel.getMinimum()) / yRangeModel.getExtent()));
    }

    /**
     * Returns the cached shape or builds one: a circle centred on the node's transformed x and y
     * values. Returns null when the fields are unusable, the node is not plotted, a value is
     * neither a Number nor a Date, or the size is not positive and finite.
     */
    public Shape getScreenShape(final N node) {
        Shape shape = shapes.get(node);

        if (shape == null) {
            final TreeMapField xField = model.getXVariable().getSelected();
            final TreeMapField yField = model.getYVariable().getSelected();
            // Both fields must be chosen and valid, and the field types are checked for numeric or
            // temporal before any node is placed.
            if ((xField != null) && (yField != null) && xField.isValid() && (TypeUtils.isNumericType(xField.getType()) || TypeUtils.isTemporalType(xField.getType())) &&
                    yField.isValid() && (TypeUtils.isNumericType(yField.getType()) || TypeUtils.isTemporalType(yField.getType()))) {
                // Without group-by only leaves are plotted; with group-by only the direct children
                // of the current root are plotted, using their aggregate values.
                if ((model.isLeaf(node) && !model.getSettings().getGroupBy()) ||
                        (model.getSettings().getGroupBy() && (model.getParent(node) == model.getCurrentRoot()))) {
                    final Object xValue = model.getAggregateValue(node, xField);
                    final Object yValue = model.getAggregateValue(node, yField);

                    Number xNumber;
                    if (xValue instanceof Number) {
                        xNumber = (Number) xValue;
                    } else if (xValue instanceof Date) {
                        xNumber = ((Date) xValue).getTime();
                    } else {
                        xNumber = null;
                    }
                    Number yNumber;
                    if (yValue instanceof Number) {
                        yNumber = (Number) yValue;
                    } else if (yValue instanceof Date) {
                        yNumber = ((Date) yValue).getTime();
                    } else {
                        yNumber = null;
                    }
                    if ((xNumber != null) && (yNumber != null)) {
                        // worldToScreen returns whole pixels, so every centre lands on an integer
                        // coordinate.
                        final int x = xCoordinateAxis.worldToScreen(xNumber.doubleValue());
                        final int y = yCoordinateAxis.worldToScreen(yNumber.doubleValue());

                        Rectangle2D rect;
                        // With a valid size field, the circle's diameter is sqrt(size/π) /
                        // sqrt(maxSize/π) × 25 × zoom factor, which makes its area proportional to
                        // size. Example: a quarter of maxSize at zoom factor 1 gives ratio 0.5 and
                        // a 12.5-pixel circle; the largest node gets 25.
                        if (model.getSettings().getSizeTreeMapField().isValid()) {
                            double size = model.getSize(node);
                            if (!Double.isInfinite(size) && !Double.isNaN(size) && size > 0) {
                                final double minSize;
                                final double maxSize;
                                if (model.getSettings().getGroupBy()) {
                                    minSize = 0;
                                    maxSize = model.getMaximumSize(model.getCurrentRoot());
                                } else {
                                    minSize = 0; // We do not use this
                                    maxSize = model.getMaximumSize();
                                }
                                // A maximum size of zero or below gives no scale to divide by, so
                                // the fixed small marker is used instead.
                                if ((maxSize - minSize) > 0) {
                                    final double maxLength = Math.sqrt(maxSize / Math.PI);
                                    final double length = Math.sqrt(size / Math.PI);
                                    if ((length > 0) && !Double.isInfinite(length) && !Double.isNaN(length)) {
                                        final double diameter = (length / maxLength) * 25 * getZoomFactor();
                                        // Offsetting by half the diameter on each side centres the
                                        // square on (x, y).
                                        rect = new Rectangle2D.Double(x - diameter / 2, y - diameter / 2, diameter, diameter);
                                    } else {
                                        rect = null;
                                    }
                                } else {
                                    // A 7 by 7 box starting 3 pixels left of and above the centre
                                    // covers x-3 through x+3, centring the default marker.
                                    rect = new Rectangle(x - 3, y - 3, 7, 7);
                                }
                            } else {
                                rect = null;
                            }
                        } else {
                            rect = new Rectangle(x - 3, y - 3, 7, 7);
                        }

                        if (rect != null) {
                            // The box becomes the ellipse's bounds, which for a square gives a
                            // circle.
                            shape = new Ellipse2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
                        } else {
                            shape = null;
                        }
                    } else {
                        shape = null;
                    }
                } else {
                    shape = null;
                }
            } else {
                shape = null;
            }

            // Stored even when null; such entries are recomputed on the next lookup.
            shapes.put(node, shape);
        }

        return shape;
    }

    /**
     * Returns the screen shape unchanged; no further transformation is applied for rendering.
     */
    public Shape getRenderedShape(N node) {
        return getScreenShape(node);
    }

    /**
     * Gets the bounding box of a node of the plot.
     *
     * @param node the node, may be null
     * @return the bounding box or null, if the node is not currently visible in
     * the plot
     */
    public Rectangle getScreenBounds(N node) {
        // getBounds rounds outward to an integer rectangle enclosing the circle.
        Shape shape = getScreenShape(node);
        if (shape != null) {
            return shape.getBounds();
        } else {
            return null;
        }
    }

    /**
     * Hit test in four passes of growing tolerance, preferring leaves to parent nodes at each
     * level: exact shape containment for leaves, then non-leaves, then bounds padded by 2 pixels
     * for leaves, then non-leaves. Filtered and search-filtered nodes are skipped, and the first
     * match in depth-first order wins.
     */
    public N getNode(Point p) {
        if ((model == null) || (p == null)) {
            return null;
        }

        N root = model.getCurrentRoot();
        if (root == null) {
            return null;
        }
        // First pass through all leaves
        for (N node : model.depthFirstIterator(root)) {
            if (model.isLeaf(node) && !model.getFilter().isFiltered(node) && !model.getSearch().isFiltered(node)) {
                Shape boundBox = getScreenShape(node);
                if (boundBox != null && boundBox.contains(p.getX(), p.getY())) {
                    return node;
                }
            }
        }

        // Second pass through all non leaves
        for (N node : model.depthFirstIterator(root)) {
            if (!model.isLeaf(node) && !model.getFilter().isFiltered(node) && !model.getSearch().isFiltered(node)) {
                Shape boundBox = getScreenShape(node);
                if (boundBox != null && boundBox.contains(p.getX(), p.getY())) {
                    return node;
                }
            }
        }

        // Third pass through all leaves with increased bounding box
        for (N node : model.depthFirstIterator(root)) {
            if (model.isLeaf(node) && !model.getFilter().isFiltered(node) && !model.getSearch().isFiltered(node)) {
                Rectangle boundBox = getScreenBounds(node);
                if (boundBox != null) {
                    // Grows the box by 2 on each side: bounds (10, 10, 7, 7) become (8, 8, 11,
                    // 11), making small markers easier to hit.
                    boundBox.setRect(boundBox.x - 2, boundBox.y - 2, boundBox.width + 4, boundBox.height + 4);
                    if (boundBox.contains(p.getX(), p.getY())) {
                        return node;
                    }
                }
            }
        }

        // Fourth pass through all non leaves with increased bounding box
        for (N node : model.depthFirstIterator(root)) {
            if (!model.isLeaf(node) && !model.getFilter().isFiltered(node) && !model.getSearch().isFiltered(node)) {
                Rectangle boundBox = getScreenBounds(node);
                if (boundBox != null) {
                    boundBox.setRect(boundBox.x - 2, boundBox.y - 2, boundBox.width + 4, boundBox.height + 4);
                    if (boundBox.contains(p.getX(), p.getY())) {
                        return node;
                    }
                }
            }
        }

        // No visible node lies within the padded tolerance around the point.
        return null;
    }

    /**
     * Box selection: gathers every plotted node whose shape intersects the rectangle, in
     * depth-first order, starting with the current root itself; getScreenShape gives a shape only
     * to plotted nodes, the leaves or, under group-by, the current root's children. Returns null
     * only when the model or rectangle is missing, and an empty list when nothing intersects.
     */
    public List<N> getNodes(Rectangle rect) {
        if ((model == null) || (rect == null)) {
            return null;
        }

        List<N> nodes = new ArrayList<N>();

        N root = model.getCurrentRoot();
        Shape shape = getScreenShape(root);
        if (shape != null && shape.intersects(rect)) {
            nodes.add(root);
        }

        collectNodes(root, rect, nodes);

        return nodes;
    }

    /**
     * Recurses through all descendants of node, appending intersecting plotted nodes; the value
     * returned is the node passed in.
     */
    private N collectNodes(N node, Rectangle rect, List<N> nodes) {
        for (N child : model.getChildren(node)) {
            Shape shape = getScreenShape(child);
            if (shape != null && shape.intersects(rect)) {
                nodes.add(child);
            }

            collectNodes(child, rect, nodes);
        }

        return node;
    }

    /**
     * Converts the press point to world coordinates and starts a zero-sized rubberband there.
     */
    public void startRubberband(final int startX, final int startY) {
        final double x = getXCoordinateAxis().screenToWorld(startX);
        final double y = getYCoordinateAxis().screenToWorld(startY);
        rubberband = new Rectangle2D.Double(x, y, 0, 0);

        repaint();
    }

    public void stretchRubberband(final int stretchX, final int stretchY) {
        if (rubberband != null) {
            final double x = getXCoordinateAxis().screenToWorld(stretchX);
            final double y = getYCoordinateAxis().screenToWorld(stretchY);
            // Keeps the anchor and sets width and height to the signed distance to the current
            // point, so they go negative when dragging back past the anchor.
            rubberband.setRect(rubberband.getX(), rubberband.getY(), x - rubberband.getX(), y - rubberband.getY());
            repaint();
        }
    }

    /**
     * Clearing only while a drag is active avoids a needless repaint.
     */
    public void stopRubberband() {
        if (rubberband != null) {
            rubberband = null;

            repaint();
        }
    }

    public Rectangle2D getRubberband() {
        return rubberband;
    }

    /**
     * Maps both world corners to pixels and swaps them where needed, because a negative-size drag
     * or an axis that runs opposite to screen direction can put the minimum corner on the larger
     * pixel. Example: screen ys of 120 and 40 become y 40 with height 80.
     */
    public Rectangle getRubberbandScreen() {
        if (rubberband != null) {
            int x1 = getXCoordinateAxis().worldToScreen(rubberband.getMinX());
            int y1 = getYCoordinateAxis().worldToScreen(rubberband.getMinY());
            int x2 = getXCoordinateAxis().worldToScreen(rubberband.getMaxX());
            int y2 = getYCoordinateAxis().worldToScreen(rubberband.getMaxY());
            if (x1 > x2) {
                int temp = x1;
                x1 = x2;
                x2 = temp;
            }
            if (y1 > y2) {
                int temp = y1;
                y1 = y2;
                y2 = temp;
            }
            return new Rectangle(x1, y1, x2 - x1, y2 - y1);
        }

        return null;
    }

    /**
     * Returns the field itself, so callers' changes to the list take effect without marking the
     * image dirty.
     */
    public List<TreePlotRenderer> getProgressiveRenderers() {
        return progressiveRenderers;
    }

    public List<TreePlotRenderer> getRenderers() {
        return renderers;
    }

    /**
     * Returns the tooltip renderer.
     *
     * @return the tooltip renderer
     */
    public TreePlotTooltipRenderer<N> getTooltipRenderer() {
        return tooltipRenderer;
    }

    /**
     * Returns tooltip being used.
     *
     * @return the tooltip, or null if no tooltip is being used
     */
    public TreeMapToolTip<N> getToolTip() {
        return toolTip;
    }

    /**
     * Sets the tooltip to display when mouse hovers over a node.
     *
     * @param toolTip the tooltip to be used, or null if no tooltip should be
     * used
     */
    public void setToolTip(TreeMapToolTip<N> toolTip) {
        // Reference comparison; setting the same tooltip again does nothing, not even a repaint.
        if (this.toolTip != toolTip) {
            this.toolTip = toolTip;

            repaint();
        }
    }

    /**
     * Returns tooltip being used for the selection.
     *
     * @return the tooltip, or null if no tooltip is being used
     */
    public TreeMapToolTip<N> getSelectionToolTip() {
        return selectionToolTip;
    }

    /**
     * Sets the tooltip to display for the selection.
     *
     * @param toolTip the tooltip to be used, or null if no tooltip should be
     * used
     */
    public void setSelectionToolTip(TreeMapToolTip<N> toolTip) {
        if (this.selectionToolTip != toolTip) {
            this.selectionToolTip = toolTip;

            repaint();
        }
    }

    /**
     * Gets the preferred location of the ToolTip for the given node.
     *
     * @param node the node
     *
     * @return the preferred location
     */
    synchronized public Point getToolTipPreferredLocation(N node) {
        // Temporarily points the hover tooltip at the given node to ask where it would appear,
        // then restores the previous node; synchronized so two calls on this view cannot
        // interleave the swap. Requires a non-null tooltip.
        TreeMapToolTip toolTip = getToolTip();
        Object oldNode = toolTip.getNode();

        toolTip.setNode(node);
        Point point = toolTip.getPreferredLocation();
        toolTip.setNode(oldNode);

        return point;
    }

    /**
     * Gets the rendering hints.
     *
     * @return the rendering hints
     */
    public RenderingHints getRenderingHints() {
        return renderingHints;
    }

    /**
     * Define the rendering hints.
     *
     * @param renderingHints the rendering hints
     */
    public void setRenderingHints(RenderingHints renderingHints) {
        // Replaces the whole hint set rather than merging it with the current one, then repaints.
        this.renderingHints = renderingHints;
        repaint();
    }
}
