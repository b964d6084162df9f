/*
 * Wraps a tree map in an axis plot panel and adds two range sliders around it: one above, built on
 * the view's x range model, and one at the right, built on the view's y range model. Each slider
 * is paired with a trapezoid component made from the same slider and placed between the slider and
 * the plot. setModel and the getters forward to the tree map passed in at construction.
 */
package com.daltevex.treemap;

import com.daltevex.plot.AxisPlotPanel;
import com.daltevex.slider.BoundedIntervalRangeSliderAdapter;
import com.daltevex.slider.swing.JRangeSlider;
import com.daltevex.slider.swing.SimpleRangeSliderController;
import com.daltevex.slider.swing.TrapezoidRangeSlider;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class TreeMapPanel extends JPanel {

    private final TreeMap treeMap;

    public TreeMapPanel(TreeMap treeMap) {
        this.treeMap = treeMap;
        setLayout(new BorderLayout());
        AxisPlotPanel axisPlotPanel = AxisPlotPanel.create();
        add(axisPlotPanel, BorderLayout.CENTER);

        // The tree map is the plot panel's main component; the axis components added below are
        // arranged around it.
        axisPlotPanel.addComponent(treeMap);

        // TOP
        axisPlotPanel.setShowTopTimeAxis(true);
        axisPlotPanel.setTopAxisVisible(true);

        // The adapter connects this slider to the view's x range model, so the slider and the tree
        // map's horizontal range share one model.
        JRangeSlider topRangeSlider = new JRangeSlider(new BoundedIntervalRangeSliderAdapter(treeMap.getView().getXRangeModel(), 0.0, 0.0), SwingConstants.HORIZONTAL);
        final JComponent topTrapezoid = new TrapezoidRangeSlider(topRangeSlider);
        topTrapezoid.setOpaque(true);
        topTrapezoid.setForeground(new Color(223, 223, 220));
        JPanel timePanel = new JPanel();
        timePanel.setLayout(new BorderLayout());
        timePanel.add(topRangeSlider, BorderLayout.NORTH);
        topTrapezoid.setMinimumSize(new Dimension(12, 12));
        // In the top strip the slider sits above and its trapezoid below it, next to the plot.
        timePanel.add(topTrapezoid, BorderLayout.SOUTH);
        new SimpleRangeSliderController(topRangeSlider, true);
        axisPlotPanel.addTopTimeAxisComponent(timePanel);


        // RIGHT
        axisPlotPanel.setRightAxisVisible(true);

        // Same setup as the top slider, but on the view's y range model and laid out vertically.
        JRangeSlider sideRangeSlider = new JRangeSlider(new BoundedIntervalRangeSliderAdapter(treeMap.getView().getYRangeModel(), 0.0, 0.0), SwingConstants.VERTICAL);
        // the tree map's y grows downwards
        sideRangeSlider.setInverted(true);
        final JComponent sideTrapezoid = new TrapezoidRangeSlider(sideRangeSlider);
        sideTrapezoid.setOpaque(true);
        sideTrapezoid.setForeground(new Color(223, 223, 220));
        final JPanel continuousPanel = new JPanel();
        continuousPanel.setLayout(new BorderLayout());
        sideTrapezoid.setMinimumSize(new Dimension(12, 12));
        // The trapezoid goes on the west side so it faces the plot, with the slider on the outer
        // east side.
        continuousPanel.add(sideTrapezoid, BorderLayout.WEST);
        continuousPanel.add(sideRangeSlider, BorderLayout.EAST);
        new SimpleRangeSliderController(sideRangeSlider, true);
        axisPlotPanel.addRightYAxisComponent(continuousPanel);
    }

    public void setModel(TreeMapModel model) {
        treeMap.setModel(model);
    }

    public TreeMap getTreeMap() {
        return treeMap;
    }

    public TreeMapView getTreeMapView() {
        return treeMap.getView();
    }
}
