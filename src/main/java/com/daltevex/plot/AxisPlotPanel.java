package com.daltevex.plot;

import com.daltevex.plot.guide.Guide;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A panel that shows a plot in its centre, with an axis on each side: components such as range sliders on the
 * top and right axes, and the tick labels of the guides on the bottom (x) and left (y) axes. Each axis strip
 * is exactly as long as the plot's side, so that its positions line up with the plot's.
 */
public class AxisPlotPanel extends JPanel {
    private final JPanel plotContainer = new JPanel(new BorderLayout());
    private final JPanel topAxis = new JPanel(new BorderLayout());
    private final JPanel topTimeAxisContainer = new JPanel(new BorderLayout());
    private final JPanel rightAxis = new JPanel(new BorderLayout());
    private final JPanel leftAxis = new JPanel(new BorderLayout());
    private final JComponent leftYAxisContainer;
    private final JComponent bottomTimeAxisContainer;

    protected AxisPlotPanel(final Guide xGuide, final Guide yGuide) {
        super(new GridBagLayout());
        leftYAxisContainer = new GuideAxis(yGuide, new Dimension(60, 0));
        bottomTimeAxisContainer = new GuideAxis(xGuide, new Dimension(0, 20));
        topAxis.add(topTimeAxisContainer, BorderLayout.CENTER);
        leftAxis.add(leftYAxisContainer, BorderLayout.CENTER);
        topAxis.setVisible(false);
        rightAxis.setVisible(false);
        leftAxis.setVisible(yGuide != null);
        bottomTimeAxisContainer.setVisible(xGuide != null);

        add(topAxis, constraints(1, 0, 0, 0));
        add(leftAxis, constraints(0, 1, 0, 0));
        add(plotContainer, constraints(1, 1, 1, 1));
        add(rightAxis, constraints(2, 1, 0, 0));
        add(bottomTimeAxisContainer, constraints(1, 2, 0, 0));
    }

    /**
     * Creates a panel without guides: no axis is shown until one is made visible.
     */
    public static AxisPlotPanel create() {
        return new AxisPlotPanel(null, null);
    }

    /**
     * Creates a panel whose bottom and left axes show the labels of the guides.
     */
    public static AxisPlotPanel create(Guide xGuide, Guide yGuide) {
        return new AxisPlotPanel(xGuide, yGuide);
    }

    private static GridBagConstraints constraints(int x, int y, double weightX, double weightY) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.weightx = weightX;
        constraints.weighty = weightY;
        constraints.fill = GridBagConstraints.BOTH;
        return constraints;
    }

    /**
     * Adds the plot.
     */
    public void addComponent(Component component) {
        plotContainer.add(component, BorderLayout.CENTER);
    }

    public JComponent getLeftYAxisContainer() {
        return leftYAxisContainer;
    }

    public JComponent getBottomTimeAxisContainer() {
        return bottomTimeAxisContainer;
    }

    public void setTopAxisVisible(boolean visible) {
        topAxis.setVisible(visible);
    }

    public void setShowTopTimeAxis(boolean show) {
        topTimeAxisContainer.setVisible(show);
    }

    public void addTopTimeAxisComponent(JComponent component) {
        topTimeAxisContainer.add(component, BorderLayout.CENTER);
    }

    public void setLeftAxisVisible(boolean visible) {
        leftAxis.setVisible(visible);
    }

    public void setShowLeftYAxis(boolean show) {
        leftYAxisContainer.setVisible(show);
    }

    public void setRightAxisVisible(boolean visible) {
        rightAxis.setVisible(visible);
    }

    public void addRightYAxisComponent(JComponent component) {
        rightAxis.add(component, BorderLayout.CENTER);
    }

    /**
     * An axis strip painted by a guide.
     */
    private static class GuideAxis extends JComponent {
        private final Guide guide;

        GuideAxis(Guide guide, Dimension preferredSize) {
            this.guide = guide;
            setPreferredSize(preferredSize);
        }

        @Override
        protected void paintComponent(Graphics g) {
            if (isOpaque()) {
                g.setColor(getBackground());
                g.fillRect(0, 0, getWidth(), getHeight());
            }
            if (guide != null) {
                g.setColor(getForeground());
                guide.drawAxis((Graphics2D) g, getSize());
            }
        }
    }
}
