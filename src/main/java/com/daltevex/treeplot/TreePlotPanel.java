/*
 * Builds the Swing container that shows a TreePlot inside an AxisPlotPanel, with range sliders
 * along its top and right edges. The constructor creates the axis panel from the view's X and Y
 * guides, hands that same panel back to both guides, and puts the plot in its center. Each axis
 * then gets a JRangeSlider driven by an adapter over the view's X or Y range model. That slider is
 * paired with a TrapezoidRangeSlider built for it, and both are packed into one BorderLayout
 * panel. Everything is wired once, at construction, and the panel keeps only the axis panel, which
 * getAxisPlotPanel exposes.
 */
package com.daltevex.treeplot;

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

/**
 * @see TreePlot
 */
public class TreePlotPanel extends JPanel {

    private final AxisPlotPanel axisPlotPanel;

    public TreePlotPanel(TreePlot plot) {

        setLayout(new BorderLayout());

        axisPlotPanel = AxisPlotPanel.create(plot.getView().getXGuide(), plot.getView().getYGuide());

        // Both guides get the axis panel right after it is created, so they refer to the same
        // container that the plot is added to below.
        plot.getView().getXGuide().setPanel(axisPlotPanel);
        plot.getView().getYGuide().setPanel(axisPlotPanel);

        add(axisPlotPanel, BorderLayout.CENTER);

        axisPlotPanel.addComponent(plot);
        axisPlotPanel.getLeftYAxisContainer().setBackground(new Color(250,250,247));
        axisPlotPanel.getBottomTimeAxisContainer().setBackground(new Color(250,250,247));
        // With opacity off, Swing does not fill these containers with their background, so the
        // color set above shows only where the container's own painting draws it.
        axisPlotPanel.getLeftYAxisContainer().setOpaque(false);
        axisPlotPanel.getBottomTimeAxisContainer().setOpaque(false);

        // Top

        axisPlotPanel.setShowTopTimeAxis(true);
        axisPlotPanel.setTopAxisVisible(true);
        // The slider reads its range through an adapter built on the view's X range model; the
        // side section below repeats this with the Y range model.
        final BoundedIntervalRangeSliderAdapter xSliderModel = new BoundedIntervalRangeSliderAdapter( plot.getView().getXRangeModel(), 0, 0);
        final JRangeSlider xSlider = new JRangeSlider(xSliderModel, SwingConstants.HORIZONTAL);

        JComponent xTrapezoid = new TrapezoidRangeSlider(xSlider);


        xTrapezoid.setOpaque(true);
        xTrapezoid.setForeground(new Color(223,223,220));

        final JPanel topWidget = new JPanel();
        topWidget.setLayout(new BorderLayout());

        topWidget.add(xSlider, BorderLayout.NORTH);

        xTrapezoid.setMinimumSize(new Dimension(12,12));
        topWidget.add(xTrapezoid, BorderLayout.SOUTH);

        // The controller is constructed and not stored, so the panel holds no reference to it
        // afterwards.
        new SimpleRangeSliderController(xSlider, true);
        axisPlotPanel.addTopTimeAxisComponent(topWidget);

        // Side
        axisPlotPanel.setLeftAxisVisible(true);
        axisPlotPanel.setRightAxisVisible(true);
        axisPlotPanel.setShowLeftYAxis(true);
        final BoundedIntervalRangeSliderAdapter ySliderModel = new BoundedIntervalRangeSliderAdapter( plot.getView().getYRangeModel(), 0, 0);
        final JRangeSlider ySlider = new JRangeSlider(ySliderModel, SwingConstants.VERTICAL);

        JComponent yTrapezoid = new TrapezoidRangeSlider(ySlider);

        yTrapezoid.setOpaque(true);
        yTrapezoid.setForeground(new Color(223,223,220));

        final JPanel sideWidget = new JPanel();
        sideWidget.setLayout(new BorderLayout());


        yTrapezoid.setMinimumSize(new Dimension(12,12));
        // In the top widget the trapezoid lies below the slider, while here it lies to the
        // slider's left.
        sideWidget.add(yTrapezoid, BorderLayout.WEST);
        sideWidget.add(ySlider, BorderLayout.EAST);

        new SimpleRangeSliderController(ySlider, true);
        axisPlotPanel.addRightYAxisComponent(sideWidget);
    }

    public AxisPlotPanel getAxisPlotPanel() {
        return axisPlotPanel;
    }

}
