/*
 * Turns a Swing table into a tree map: rows are grouped one level per valid group-by field under a
 * root, leaves are sized from the size field, and groups sum their children's sizes. Aggregated
 * values, numeric ranges, colors and cushion shading are computed on demand and cached. Listeners
 * on the settings, the table, the filter and the search clear those caches, rebuild the tree or
 * recompute sizes, then send TreeMapEvents saying whether the layout or the grouping changed.
 * layout gives shapes to the nodes below the current root in three passes over the parents.
 */
package com.daltevex.treemap;

import com.daltevex.filter.FilterEvent;
import com.daltevex.filter.FilterListener;
import com.daltevex.filter.MutableFilter;
import com.daltevex.filter.SimpleFilter;
import com.daltevex.hierarchy.Condition;
import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.selection.Selection;
import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;
import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.implementation.SimpleSelection;
import com.daltevex.selection.implementation.SimpleSingleSelection;
import com.daltevex.selection.implementation.SingleSelectionEvent;
import com.jidesoft.utils.TypeUtils;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.ComboBoxModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Tree map model of a table: the rows are grouped by the values of the group-by fields, one level
 * per field, below a root. A leaf's size is the scaled value of the size field, or 1 without one,
 * and a group's size is the sum of its children. Groups take the aggregated values of their
 * leaves, and every node its color from the color field through the field's color map.
 *
 * @param <N> the node type
 */
public class DefaultTreeMapModel<N extends AbstractTreeMapNode<N>> implements TreeMapModel<N> {

    /**
     * Color of any node whose value of the color field is missing, not a number or date, or NaN.
     */
    private static final Color DEFAULT_COLOR = new Color(150, 160, 170);

    /**
     * Properties whose change alters the sizes of the nodes.
     */
    private static final Set<String> SIZE_PROPERTIES = new LinkedHashSet<String>(Arrays.asList(
            TreeMapSettings.PROPERTY_SIZE_FIELD, "scale", "hideFilterResults", "hideSearchResults"));

    /**
     * Properties whose change alters the shapes of the nodes.
     */
    private static final Set<String> LAYOUT_PROPERTIES = new LinkedHashSet<String>(Arrays.asList(
            "algorithm", "nesting", "nestingAmount", "ordering", "orderingDirection", "orderingHorizontalVanishingPoint",
            "orderingVerticalVanishingPoint", "labeling", "headerFont", "headerInsets", "aggregation",
            TreeMapSettings.PROPERTY_COLOR_FIELD, TreeMapSettings.PROPERTY_HEIGHT_FIELD));

    private final TableModel tableModel;
    /**
     * Build and the listeners read the group-by, size, color and height fields and each field's
     * strategies from these settings.
     */
    private final DefaultTreeMapSettings settings;
    /**
     * Copy-on-write, so a listener may add or remove listeners while an event is being sent
     * without disturbing the loop.
     */
    private final List<TreeMapListener> listeners = new CopyOnWriteArrayList<TreeMapListener>();
    /**
     * One field object per column, made on first request and dropped when the table changes.
     */
    private final Map<Integer, TreeMapField> fields = new HashMap<Integer, TreeMapField>();

    /**
     * The constructor's listener copies whatever is probed into highlighting; selection is
     * separate, and build clears it.
     */
    private final SimpleSingleSelection<N> probing = new SimpleSingleSelection<N>();
    private final SimpleSelection<N> highlighting = new SimpleSelection<N>();
    private final SimpleSelection<N> selection = new SimpleSelection<N>();
    /**
     * Filter and search share the GroupFilter rule; the constructor's filter listener tells them
     * apart by identity to pick the matching hide setting.
     */
    private final SimpleFilter<N> filter = new GroupFilter();
    private final SimpleFilter<N> search = new GroupFilter();

    /**
     * Per field, the min and max over all table rows, kept until the table changes; settings and
     * filter changes leave them, so hiding rows never narrows a range.
     */
    private final Map<TreeMapField, Double[]> numericRanges = new HashMap<TreeMapField, Double[]>();
    /**
     * Per field, the aggregated value of each group, nulls included; clearCaches empties it.
     */
    private final Map<TreeMapField, Map<N, Object>> aggregates = new HashMap<TreeMapField, Map<N, Object>>();
    /**
     * Cushions and their images depend on node bounds and on the current root, so layout,
     * setCurrentRoot and clearCaches empty both.
     */
    private final Map<N, Cushion> cushions = new HashMap<N, Cushion>();
    private final Map<N, BufferedImage> cushionImages = new HashMap<N, BufferedImage>();

    /**
     * A unit vector toward the light, fixed in the constructor and read through the normalized
     * light source getters.
     */
    private final double lightSourceX;
    private final double lightSourceY;
    private final double lightSourceZ;

    /**
     * root is the whole tree; currentRoot is where layout starts and where the cushion chain
     * stops, and every build resets it to root.
     */
    private N root;
    private N currentRoot;
    /**
     * The size of the largest leaf, kept with the sizes.
     */
    private double maximumSize;

    /**
     * Each combo box model is made on first request and stays bound to the settings from then on.
     */
    private ComboBoxModel groupByModel;
    private ComboBoxModel sizeModel;
    private ComboBoxModel colorModel;
    private ComboBoxModel heightModel;

    public DefaultTreeMapModel(TableModel tableModel) {
        this.tableModel = tableModel;
        // The settings must exist before build, which reads the group-by and size fields from
        // them.
        this.settings = new DefaultTreeMapSettings(this);

        // Light from the upper left, high above the tree map.
        final double length = Math.sqrt(1 + 4 + 100);
        // The vector (-1, -2, 10) has length sqrt(1 + 4 + 100) = sqrt(105), about 10.25, so
        // dividing each part by it gives a unit vector of about (-0.098, -0.195, 0.976).
        lightSourceX = -1 / length;
        lightSourceY = -2 / length;
        lightSourceZ = 10 / length;

        build();

        settings.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                final String name = evt.getPropertyName();
                // Every settings change first empties the aggregates, cushions and node colors, so
                // none of them outlives a change of field, aggregation or color map.
                clearCaches();
                // A new grouping rebuilds the whole tree, which also clears probing and selection
                // and resets the current root.
                if (TreeMapSettings.PROPERTY_GROUP_BY_FIELD.equals(name)) {
                    build();
                    fireTreeMapChanged(true, true);
                } else if (SIZE_PROPERTIES.contains(name)) {
                    // The size field, the scale and the two hide settings keep the tree and only
                    // recompute sizes before the relayout event.
                    updateSizes();
                    fireTreeMapChanged(true, false);
                } else {
                    // Any other property asks for a relayout only when LAYOUT_PROPERTIES lists it;
                    // a new labeling font fires with layoutChanged false, a new header font with
                    // true.
                    fireTreeMapChanged(LAYOUT_PROPERTIES.contains(name), false);
                }
            }
        });
        tableModel.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                // A table change also drops the column fields and numeric ranges, so later
                // getTreeMapField calls return new field objects.
                fields.clear();
                numericRanges.clear();
                clearCaches();
                build();
                // Listeners hear tableModelChanged before the treeMapChanged event for the rebuilt
                // tree.
                for (TreeMapListener listener : listeners) {
                    listener.tableModelChanged();
                }
                fireTreeMapChanged(true, true);
            }
        });
        probing.addSingleSelectionListener(new SingleSelectionListener<N>() {
            public void selectionChanged(SingleSelectionEvent<N> event) {
                highlighting.setSelected(event.getCurrentSelection());
            }
        });
        final FilterListener<N> filterListener = new FilterListener<N>() {
            public void filterChanged(FilterEvent event) {
                // Filter and search each have their own hide setting, and the event's source
                // decides which one applies.
                final boolean hidden = event.getSource() == filter ? settings.isHideFilterResults() : settings.isHideSearchResults();
                // Only a hiding filter or search changes sizes and so the layout; otherwise the
                // event carries layoutChanged false.
                if (hidden) {
                    clearCaches();
                    updateSizes();
                }
                fireTreeMapChanged(hidden, false);
            }
        };
        filter.addFilterListener(filterListener);
        search.addFilterListener(filterListener);
    }

    /**
     * Builds the tree anew from the rows and the group-by fields.
     */
    private void build() {
        // Null and invalid group-by fields are skipped, so each level comes from the next valid
        // field.
        final List<TreeMapField> groupBy = new ArrayList<TreeMapField>();
        for (TreeMapField field : settings.getGroupByTreeMapFields()) {
            if (field != null && field.isValid()) {
                groupBy.add(field);
            }
        }
        root = (N) new ParentTreeMapNode<N>("All", this, null, groupBy.isEmpty() ? null : groupBy.get(0));
        // Each row walks down one level per field, reusing the group named by its value in that
        // column or adding it, and ends as a leaf below the last group. Grouping by region, then
        // city, puts a row of East and Boston under All, East, Boston; with no valid field every
        // row is a leaf of the root.
        for (int row = 0; row < tableModel.getRowCount(); row++) {
            N parent = root;
            for (int i = 0; i < groupBy.size(); i++) {
                final Object value = tableModel.getValueAt(row, groupBy.get(i).getIndex());
                N child = parent.findChild(value);
                if (child == null) {
                    child = (N) new ParentTreeMapNode<N>(value, this, groupBy.get(i), i + 1 < groupBy.size() ? groupBy.get(i + 1) : null);
                    parent.add(child);
                }
                parent = child;
            }
            parent.add((N) new LeafTreeMapNode<N>(this, row));
        }
        // The old nodes are gone, so the current root and the probing and selection sets that held
        // them are reset.
        currentRoot = root;
        probing.clearSelection();
        selection.clearSelection();
        // Sizes must exist before any layout and before size-weighted aggregation reads them.
        updateSizes();
    }

    private void updateSizes() {
        final TreeMapField sizeField = settings.getSizeTreeMapField();
        final Double min = getNumericMin(sizeField);
        final Double max = getNumericMax(sizeField);
        maximumSize = 0;
        // The scale gets the size field's min and max over all rows, or 0 for an end the field has
        // no numeric value for.
        updateSize(root, sizeField, settings.getFieldSettings(sizeField).getScale(), min != null ? min : 0, max != null ? max : 0);
    }

    /**
     * Sums leaf sizes up the tree and returns this node's size. A leaf hidden by an active hide
     * setting weighs 0; otherwise it takes its scaled value, 0 when the value is missing, or 1
     * when no size field is valid, so that sizes count rows.
     */
    private double updateSize(N node, TreeMapField sizeField, Scale scale, double min, double max) {
        double size = 0;
        if (!node.isLeaf()) {
            for (N child : node.getChildren()) {
                size += updateSize(child, sizeField, scale, min, max);
            }
        } else if (!(settings.isHideFilterResults() && filter.isFiltered(node)) && !(settings.isHideSearchResults() && search.isFiltered(node))) {
            if (sizeField.isValid()) {
                final Double value = AbstractRendering.toDouble(getValueAt(node, sizeField.getIndex()));
                size = value != null ? scale.transform(value, min, max) : 0;
            } else {
                size = 1;
            }
        }
        // Negative and NaN results become 0, since NaN > 0 is false; a group with leaves 3, 0 and
        // 5 gets 8, and layout later leaves 0-size nodes out.
        size = size > 0 ? size : 0;
        node.setSize(size);
        if (node.isLeaf()) {
            // maximumSize follows leaves only, never groups.
            maximumSize = Math.max(maximumSize, size);
        }
        return size;
    }

    /**
     * Keeps the numeric ranges, which depend only on the table. Colors live on the nodes, so they
     * are reset on every node of the full tree, not only below the current root.
     */
    private void clearCaches() {
        aggregates.clear();
        cushions.clear();
        cushionImages.clear();
        for (N node : depthFirstIterator(root)) {
            node.setColor(null);
        }
    }

    private void fireTreeMapChanged(boolean layoutChanged, boolean groupByChanged) {
        final TreeMapEvent event = new TreeMapEvent(this, layoutChanged, groupByChanged);
        for (TreeMapListener listener : listeners) {
            listener.treeMapChanged(event);
        }
    }

    public TreeMapSettings getSettings() {
        return settings;
    }

    public N getRoot() {
        return root;
    }

    public N getCurrentRoot() {
        return currentRoot;
    }

    public void setCurrentRoot(N node) {
        // Compared by identity; of the caches only the cushions depend on the current root, so
        // aggregates and colors stay.
        if (currentRoot != node) {
            currentRoot = node;
            cushions.clear();
            cushionImages.clear();
            fireTreeMapChanged(true, false);
        }
    }

    public boolean isRoot(N node) {
        return node == root;
    }

    public boolean isLeaf(N node) {
        return node.isLeaf();
    }

    public N getParent(N node) {
        return node.getParent();
    }

    public int getLevel(N node) {
        return node.getLevel();
    }

    public Iterable<N> getChildren(N node) {
        return node.getChildren();
    }

    public Iterable<N> depthFirstIterator(N node) {
        // Builds the whole list eagerly in pre-order, each node before its children; the recursion
        // goes as deep as the tree.
        final List<N> nodes = new ArrayList<N>();
        collect(node, nodes);
        return nodes;
    }

    private void collect(N node, List<N> nodes) {
        nodes.add(node);
        for (N child : node.getChildren()) {
            collect(child, nodes);
        }
    }

    public Iterable<N> breadthFirstIterator(final N node) {
        return new Iterable<N>() {
            public java.util.Iterator<N> iterator() {
                // Each call of iterator starts a new BreadthFirstIterator, so the result can be
                // walked more than once.
                return new BreadthFirstIterator<N>(DefaultTreeMapModel.this, node);
            }
        };
    }

    public TreeMapField<N> getGroupByField(N node) {
        return node != null ? node.getGroupByField() : null;
    }

    public Shape getShape(N node) {
        return node.getShape();
    }

    public Rectangle2D getBounds(N node) {
        return node.getBounds();
    }

    public Object getLabelName(N node) {
        return node.getNodeName();
    }

    /**
     * A group has a value only in the column it groups by.
     */
    public Object getValueAt(N node, int column) {
        if (node.isLeaf()) {
            return tableModel.getValueAt(node.getRow(), column);
        }
        final TreeMapField field = node.getGroupByField();
        // A group named East made by the region field returns East for the region column and null
        // for every other column.
        return field != null && field.getIndex() == column ? node.getNodeName() : null;
    }

    /**
     * A group aggregates the numbers and dates of its leaves with the field's aggregation. Of other
     * values it takes the value all its leaves share, if they share one.
     */
    public Object getAggregateValue(N node, TreeMapField field) {
        // Null and invalid fields have no value at any node.
        if (field == null || !field.isValid()) {
            return null;
        }
        if (node.isLeaf()) {
            return getValueAt(node, field.getIndex());
        }
        Map<N, Object> values = aggregates.get(field);
        if (values == null) {
            values = new HashMap<N, Object>();
            aggregates.put(field, values);
        }
        // containsKey rather than a null test, so a group whose aggregate is null is cached too
        // and not recomputed.
        if (!values.containsKey(node)) {
            values.put(node, aggregate(node, field));
        }
        return values.get(node);
    }

    private Object aggregate(N node, TreeMapField field) {
        // All leaves of a group share its own group-by value, so its name is the answer.
        if (field.equals(node.getGroupByField())) {
            return node.getNodeName();
        }
        final List<N> leaves = new ArrayList<N>();
        for (N descendant : depthFirstIterator(node)) {
            if (descendant.isLeaf()) {
                leaves.add(descendant);
            }
        }
        if (TypeUtils.isNumericType(field.getType()) || TypeUtils.isTemporalType(field.getType())) {
            final Aggregation aggregation = settings.getFieldSettings(field).getAggregation();
            final double[] values = new double[leaves.size()];
            for (int i = 0; i < values.length; i++) {
                final Double value = AbstractRendering.toDouble(getValueAt(leaves.get(i), field.getIndex()));
                // Missing values become NaN, leaving it to the aggregation how to treat them.
                values[i] = value == null ? Double.NaN : value;
                // Each value is scaled by its leaf's share of the group's size: leaves of sizes 2
                // and 6 in a group of 8 with values 10 and 20 give 2.5 and 15. In a group of size
                // 0 every leaf has size 0 too, so each weight is 0/0 and every value becomes NaN.
                if (aggregation.requestSizeWeightValues()) {
                    values[i] *= leaves.get(i).getSize() / node.getSize();
                }
            }
            return aggregation.aggregate(values);
        }
        // Leaves A, A give A; A, B give null; null, A give null; a group with no leaves gives
        // null.
        Object common = null;
        for (int i = 0; i < leaves.size(); i++) {
            final Object value = getValueAt(leaves.get(i), field.getIndex());
            if (i > 0 && (value == null ? common != null : !value.equals(common))) {
                return null;
            }
            common = value;
        }
        return common;
    }

    public String getStringValue(N node, TreeMapField field) {
        Object value = getAggregateValue(node, field);
        if (value == null) {
            // A missing value shows as an empty string, never as null.
            return "";
        }
        if (value instanceof Double && TypeUtils.isTemporalType(field.getType())) {
            // a group's date is aggregated as its milliseconds, and shown as a date as a leaf's is
            value = new java.util.Date(((Double) value).longValue());
        }
        final java.text.Format format = settings.getFieldSettings(field).getFormat();
        // A format that rejects the value, such as a number format given a string, throws
        // IllegalArgumentException, and the value falls back to toString.
        if (format != null) {
            try {
                return format.format(value);
            } catch (IllegalArgumentException e) {
                // not a value of this format
            }
        }
        return value.toString();
    }

    public int getColumnCount() {
        return tableModel.getColumnCount();
    }

    public String getColumnName(int column) {
        return tableModel.getColumnName(column);
    }

    public Class<?> getColumnClass(int column) {
        return tableModel.getColumnClass(column);
    }

    public TreeMapField getTreeMapField(int column) {
        // One instance per column until the table changes, so the same field object keys
        // numericRanges and aggregates each time.
        TreeMapField field = fields.get(column);
        if (field == null) {
            field = new DefaultTreeMapField(this, column);
            fields.put(column, field);
        }
        return field;
    }

    public TreeMapField getTreeMapField(String columnName) {
        // Returns the first column of this name, or null if none.
        for (int i = 0; i < getColumnCount(); i++) {
            if (getColumnName(i).equals(columnName)) {
                return getTreeMapField(i);
            }
        }
        return null;
    }

    public double getSize(N node) {
        return node.getSize();
    }

    public double getMaximumSize() {
        return maximumSize;
    }

    public Double getNumericMin(TreeMapField field) {
        return getNumericRange(field)[0];
    }

    public Double getNumericMax(TreeMapField field) {
        return getNumericRange(field)[1];
    }

    private Double[] getNumericRange(TreeMapField field) {
        // An invalid field gets a new array of two nulls, which is not cached.
        if (field == null || !field.isValid()) {
            return new Double[2];
        }
        Double[] range = numericRanges.get(field);
        if (range == null) {
            range = new Double[2];
            // Scans every row, hidden or not, skipping nulls, NaN and values that are neither
            // numbers nor dates; dates count as milliseconds. Values 4, null, text and 9 give the
            // range 4 to 9; a column with no such value keeps both ends null.
            for (int row = 0; row < tableModel.getRowCount(); row++) {
                final Double value = AbstractRendering.toDouble(tableModel.getValueAt(row, field.getIndex()));
                if (value != null && !value.isNaN()) {
                    range[0] = range[0] == null ? value : Math.min(range[0], value);
                    range[1] = range[1] == null ? value : Math.max(range[1], value);
                }
            }
            numericRanges.put(field, range);
        }
        return range;
    }

    /**
     * The color of the node's value of the color field, within the range of the field.
     */
    public Color getColor(N node) {
        // The color stays cached on the node until clearCaches resets it.
        if (node.getColor() == null) {
            final TreeMapField field = settings.getColorTreeMapField();
            final Double value = AbstractRendering.toDouble(getAggregateValue(node, field));
            if (value == null || value.isNaN()) {
                node.setColor(DEFAULT_COLOR);
            } else {
                // The color map places the value within the field's min and max over all rows, not
                // only the rows shown.
                node.setColor(settings.getFieldSettings(field).getColorMap().getColor(value, getNumericMin(field), getNumericMax(field)));
            }
        }
        return node.getColor();
    }

    public Color getCushionColor(N node) {
        final Rectangle2D bounds = node.getBounds();
        final Cushion cushion = getCushion(node);
        // getCushion gives null for a node without bounds, such as one not laid out, and such a
        // node gets its flat color.
        if (cushion == null) {
            return getColor(node);
        }
        // The bounds are cut to whole pixels by truncation.
        return cushion.computeColor(this, getColor(node), (int) bounds.getX(), (int) bounds.getY(), (int) bounds.getWidth(), (int) bounds.getHeight());
    }

    public BufferedImage getCushionImage(N node) {
        BufferedImage image = cushionImages.get(node);
        if (image == null) {
            final Cushion cushion = getCushion(node);
            if (cushion == null) {
                return null;
            }
            final Rectangle2D bounds = node.getBounds();
            // x and y are truncated and the width and height are rounded up from the far edges, so
            // every partly covered pixel is included: x 10.6 with width 5 gives x 10 and width 16
            // - 10 = 6.
            final int x = (int) bounds.getX();
            final int y = (int) bounds.getY();
            final int width = (int) Math.ceil(bounds.getMaxX()) - x;
            final int height = (int) Math.ceil(bounds.getMaxY()) - y;
            // A node too thin to cover a pixel gets no image, and nothing is cached for it.
            if (width <= 0 || height <= 0) {
                return null;
            }
            image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            // The work buffer holds three samples for each pixel of the RGB raster.
            cushion.fillRaster(this, getColor(node), x, y, width, height, image.getRaster(), new int[width * height * 3]);
            cushionImages.put(node, image);
        }
        return image;
    }

    /**
     * The cushion of a node adds a ridge across its bounds to the cushion of its parent, up to the
     * current root.
     */
    private Cushion getCushion(N node) {
        Cushion cushion = cushions.get(node);
        final Rectangle2D bounds = node.getBounds();
        // A cushion is built only when the node has bounds; without them null is returned and
        // nothing is cached.
        if (cushion == null && bounds != null) {
            final int left = (int) bounds.getMinX();
            final int right = (int) bounds.getMaxX();
            final int top = (int) bounds.getMinY();
            final int bottom = (int) bounds.getMaxY();
            // The ridges are gathered only up to the current root; a node outside it gathers them
            // up to the top root instead.
            if (node == currentRoot || node.getParent() == null) {
                cushion = new Cushion(this, left, right, right - left, top, bottom, bottom - top);
            } else {
                cushion = new Cushion(getCushion(node.getParent()), this, left, right, right - left, top, bottom, bottom - top);
            }
            cushions.put(node, cushion);
        }
        return cushion;
    }

    public double getNormalizedLightSourceX() {
        return lightSourceX;
    }

    public double getNormalizedLightSourceY() {
        return lightSourceY;
    }

    public double getNormalizedLightSourceZ() {
        return lightSourceZ;
    }

    public void setProbing(N node) {
        probing.setSelected(node);
    }

    public MutableSingleSelection<N> getProbingSelection() {
        return probing;
    }

    public Selection<N> getHighlightingSelection() {
        return highlighting;
    }

    public MutableSelection<N> getSelectionSelection() {
        return selection;
    }

    public Collection<N> getHighlighting() {
        return highlighting.getSelectedSet();
    }

    public Collection<N> getSelection() {
        return selection.getSelectedSet();
    }

    /**
     * The filter of the leaves; {@link SimpleFilter#setCondition} sets the condition of the leaves
     * to keep. A group is filtered out when all its children are.
     */
    public MutableFilter<N> getFilter() {
        // Returns the filter itself, so a condition set on it takes effect through the listener
        // registered in the constructor.
        return filter;
    }

    /**
     * The search, which works like the filter.
     */
    public MutableFilter<N> getSearch() {
        return search;
    }

    public ComboBoxModel getGroupByModel() {
        // Made once and bound both ways: picking fields in the box sets the group-by fields, and a
        // group-by change in the settings updates the picked fields.
        if (groupByModel == null) {
            final SimpleSelection<TreeMapField> groupBy = new SimpleSelection<TreeMapField>();
            groupBy.setSelectedElements(settings.getGroupByTreeMapFields());
            groupBy.addSelectionListener(new SelectionListener<TreeMapField>() {
                public void selectionChanged(SelectionEvent<TreeMapField> event) {
                    settings.setGroupByTreeMapFields(groupBy.getSelectedSet().toArray(new TreeMapField[0]));
                }
            });
            settings.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    if (TreeMapSettings.PROPERTY_GROUP_BY_FIELD.equals(evt.getPropertyName())) {
                        groupBy.setSelectedElements(settings.getGroupByTreeMapFields());
                    }
                }
            });
            // FieldCondition(false) offers fields of every type for grouping.
            groupByModel = new VariablesComboBoxModel<TreeMapField>(this, groupBy, false, new FieldCondition(false));
        }
        return groupByModel;
    }

    public ComboBoxModel getSizeModel() {
        if (sizeModel == null) {
            sizeModel = createFieldModel(TreeMapSettings.PROPERTY_SIZE_FIELD, settings.getSizeTreeMapField());
        }
        return sizeModel;
    }

    public ComboBoxModel getColorModel() {
        if (colorModel == null) {
            colorModel = createFieldModel(TreeMapSettings.PROPERTY_COLOR_FIELD, settings.getColorTreeMapField());
        }
        return colorModel;
    }

    public ComboBoxModel getHeightModel() {
        if (heightModel == null) {
            heightModel = createFieldModel(TreeMapSettings.PROPERTY_HEIGHT_FIELD, settings.getHeightTreeMapField());
        }
        return heightModel;
    }

    /**
     * A combo box model of the numeric and temporal fields, bound to the field setting of the
     * property.
     */
    private ComboBoxModel createFieldModel(final String property, TreeMapField field) {
        // Selecting a field in the box sets the matching field setting, and a change of that
        // setting moves the selection, so box and settings stay in step.
        final SimpleSingleSelection<TreeMapField> selected = new SimpleSingleSelection<TreeMapField>(field);
        selected.addSingleSelectionListener(new SingleSelectionListener<TreeMapField>() {
            public void selectionChanged(SingleSelectionEvent<TreeMapField> event) {
                if (TreeMapSettings.PROPERTY_SIZE_FIELD.equals(property)) {
                    settings.setSizeTreeMapField(event.getCurrentSelection());
                } else if (TreeMapSettings.PROPERTY_COLOR_FIELD.equals(property)) {
                    settings.setColorTreeMapField(event.getCurrentSelection());
                } else {
                    // Any property other than the size and color fields is taken as the height
                    // field.
                    settings.setHeightTreeMapField(event.getCurrentSelection());
                }
            }
        });
        settings.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if (property.equals(evt.getPropertyName())) {
                    selected.setSelected(evt.getNewValue());
                }
            }
        });
        // FieldCondition(true) offers only numeric and temporal fields.
        return new VariablesComboBoxModel<TreeMapField>(this, selected, true, new FieldCondition(true));
    }

    /**
     * Lays out the nodes below the current root: each group's shape, less its nesting and header,
     * is shared among its children of positive size, in the order of its ordering, by the
     * algorithm of the field it groups by.
     */
    public void layout(Rectangle2D bounds, TreeMapWorker worker) {
        // Cushions are dropped first because the new shapes change their bounds.
        cushions.clear();
        cushionImages.clear();
        final N layoutRoot = currentRoot;
        final List<N> parents = new ArrayList<N>();
        // Parents come in the order of the current root's algorithm's iterator, which puts each
        // parent before its children; leaves are left out.
        for (N node : settings.getFieldSettings(layoutRoot.getGroupByField()).getAlgorithm().iterator(this, layoutRoot)) {
            if (!node.isLeaf()) {
                parents.add(node);
            }
        }

        final Set<Algorithm> algorithms = new LinkedHashSet<Algorithm>();
        final Map<N, MutableTreeMapNode[]> children = new HashMap<N, MutableTreeMapNode[]>();
        for (N parent : parents) {
            final TreeMapFieldSettings fieldSettings = settings.getFieldSettings(parent.getGroupByField());
            // startLayout runs once per distinct algorithm, in the order the algorithms are first
            // met.
            if (algorithms.add(fieldSettings.getAlgorithm())) {
                fieldSettings.getAlgorithm().startLayout(bounds, this, layoutRoot, worker);
            }
            final List<MutableTreeMapNode> shown = new ArrayList<MutableTreeMapNode>();
            for (N child : parent.getChildren()) {
                // Children of size 0, such as hidden ones, lose their shape and take no part; the
                // rest are sorted by the group's ordering and direction.
                if (child.getSize() > 0) {
                    shown.add(child);
                } else {
                    child.setShape(null);
                }
            }
            children.put(parent, fieldSettings.getOrdering().sort(this, shown.toArray(new MutableTreeMapNode[0]), fieldSettings.getOrderingDirection()));
        }

        // Walking the parents backward handles children before their parents, so each
        // depthFirstLayout call, which gets no shape, finds its children done.
        for (int i = parents.size() - 1; i >= 0; i--) {
            final N parent = parents.get(i);
            final MutableTreeMapNode[] nodes = children.get(parent);
            settings.getFieldSettings(parent.getGroupByField()).getAlgorithm().depthFirstLayout(null, parent, nodes, parent.getSize(), parent.getLevel(), nodes.length, worker);
        }

        // The breadth-first pass starts from the given bounds at the current root.
        layoutRoot.setShape(bounds);
        for (N parent : parents) {
            // A cancel stops at once: finishLayout is not called, and parents not yet reached keep
            // the shapes they had.
            if (worker != null && worker.isCancelled()) {
                return;
            }
            final MutableTreeMapNode[] nodes = children.get(parent);
            // A parent without a shape passes that on to its children; since parents precede their
            // children, a whole hidden subtree loses its shapes.
            if (parent.getShape() == null) {
                for (MutableTreeMapNode node : nodes) {
                    node.setShape(null);
                }
                continue;
            }
            final TreeMapFieldSettings fieldSettings = settings.getFieldSettings(parent.getGroupByField());
            // Nesting and then labeling take space from the parent's shape; what is left is kept
            // as the nested shape and shared among the children.
            Shape shape = fieldSettings.getNesting().subtract(this, parent.getShape(), parent, fieldSettings.getNestingAmount());
            shape = fieldSettings.getLabeling().subtract(this, shape, parent);
            parent.setNestedShape(shape);
            // With nothing left to share, every child loses its shape.
            if (shape.getBounds2D().isEmpty()) {
                for (MutableTreeMapNode node : nodes) {
                    node.setShape(null);
                }
            } else if (nodes.length > 0) {
                // The horizontal vanishing point goes in as the first corner and the vertical one
                // as the second.
                fieldSettings.getAlgorithm().breadthFirstLayout(shape, parent, nodes, parent.getSize(),
                        fieldSettings.getOrderingHorizontalVanishingPoint(), fieldSettings.getOrderingVerticalVanishingPoint(), worker);
            }
        }
        // finishLayout runs once per algorithm, in the order they were started.
        for (Algorithm algorithm : algorithms) {
            algorithm.finishLayout(bounds, this, layoutRoot);
        }
    }

    public void addListener(TreeMapListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TreeMapListener listener) {
        listeners.remove(listener);
    }

    /**
     * Accepts all fields, or only the numeric and temporal ones.
     */
    private static class FieldCondition implements Condition<TreeMapField> {
        private final boolean quantitative;

        FieldCondition(boolean quantitative) {
            this.quantitative = quantitative;
        }

        public boolean accept(Object o) {
            final Class type = ((TreeMapField) o).getType();
            // Without the quantitative flag every field is accepted.
            return !quantitative || TypeUtils.isNumericType(type) || TypeUtils.isTemporalType(type);
        }
    }

    /**
     * A leaf uses the plain condition. A group counts as filtered only while the filter is active
     * and every child is, checked recursively, so an active filter also filters a group with no
     * children.
     */
    private class GroupFilter extends SimpleFilter<N> {
        @Override
        public boolean isFiltered(N node) {
            if (node.isLeaf()) {
                return super.isFiltered(node);
            }
            if (!isActive()) {
                return false;
            }
            for (N child : node.getChildren()) {
                if (!isFiltered(child)) {
                    return false;
                }
            }
            return true;
        }
    }
}
