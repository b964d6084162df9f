/*
 * A Swing panel that wires a tree plot view, its controller and its model together. The view is
 * created through an overridable factory and placed with OverlayLayout, and the controller is
 * bound to that view once at construction. Each other constructor wraps its input into the next
 * model type (table model to treemap model to tree plot model), then calls setModel, which hands
 * the model to the view.
 */
package com.daltevex.treeplot;

import com.daltevex.treemap.DefaultTreeMapModel;
import com.daltevex.treemap.TreeMapModel;

import javax.swing.JPanel;
import javax.swing.OverlayLayout;
import javax.swing.table.TableModel;

public class TreePlot extends JPanel {
    private final TreePlotView view;
    private TreePlotModel model;
    private final TreePlotController controller;

    public TreePlot() {
        // OverlayLayout stacks children at the same bounds, so later children can be layered over
        // the view.
        setLayout(new OverlayLayout(this));

        // Called from the constructor, so an override runs before any subclass fields are
        // initialised.
        view = createTreePlotView();

        controller = new TreePlotController(view);

        add(view);

        validate();
    }

    /**
     * Constructor
     *
     * @param model tree plot model
     */
    public TreePlot(TreePlotModel model) {
        // The no-argument constructor runs first so that the view exists before the model is
        // handed to it.
        this();
        setModel(model);
    }

    /**
     * Constructor.
     *
     * @param model treemap model
     */
    public TreePlot(TreeMapModel model) {
        this(new DefaultTreePlotModel(model));
    }

    /**
     * Constructor. Create a tree plot with the given table model as its data source. A
     * {@link DefaultTreeMapModel} is used as intermediate model.
     *
     * @param model table model to used as data source.
     */
    public TreePlot(TableModel model) {
        this(new DefaultTreeMapModel(model));
    }

    /**
     * Creates the tree plot view. This is used internally during construction.
     *
     * @return tree plot view
     */
    protected TreePlotView createTreePlotView() {
        return new TreePlotView();
    }

    /**
     * Sets the model of the treeplot.
     *
     * @param model tree plot model
     */
    public void setModel(TreePlotModel model) {
        // Setting the same model again does nothing, so the view is not reset; a different model,
        // including null, is passed through to the view.
        if (this.model != model) {
            this.model = model;
            view.setModel(model);
        }
    }

    /**
     * Gets the view used by this tree plot.
     *
     * @return tree plot view
     */
    public TreePlotView getView() {
        return view;
    }

    /**
     * Returns the model used by this tree plot.
     *
     * @return model
     */
    public TreePlotModel getModel() {
        return model;
    }

    /**
     * Returns the controller used by this tree plot.
     *
     * @return controller
     */
    public TreePlotController getController() {
        return controller;
    }
}
