/*
 * A Swing panel that wires a tree map view, its controller and its model together, in the same
 * way as the tree plot.
 */
package com.daltevex.treemap;

import javax.swing.JPanel;
import javax.swing.OverlayLayout;
import javax.swing.table.TableModel;

public class TreeMap extends JPanel {
    private final TreeMapView view;
    private TreeMapModel model;
    private final TreeMapController controller;

    public TreeMap() {
        setLayout(new OverlayLayout(this));

        view = createTreeMapView();

        controller = new TreeMapController(view);

        add(view);

        validate();
    }

    /**
     * Constructor
     *
     * @param model tree map model
     */
    public TreeMap(TreeMapModel model) {
        this();
        setModel(model);
    }

    /**
     * Constructor. Create a tree map with the given table model as its data source, through a
     * {@link DefaultTreeMapModel}.
     *
     * @param model table model to used as data source.
     */
    public TreeMap(TableModel model) {
        this(new DefaultTreeMapModel(model));
    }

    /**
     * Creates the tree map view. This is used internally during construction.
     *
     * @return tree map view
     */
    protected TreeMapView createTreeMapView() {
        return new TreeMapView();
    }

    public void setModel(TreeMapModel model) {
        if (this.model != model) {
            this.model = model;
            view.setModel(model);
        }
    }

    public TreeMapView getView() {
        return view;
    }

    public TreeMapModel getModel() {
        return model;
    }

    public TreeMapController getController() {
        return controller;
    }
}
