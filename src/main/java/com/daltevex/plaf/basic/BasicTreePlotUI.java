package com.daltevex.plaf.basic;

import com.daltevex.plaf.TreePlotUI;
import com.daltevex.treemap.TreeMapToolTip;
import com.daltevex.treeplot.TreePlotRenderer;
import com.daltevex.treeplot.TreePlotView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * Paints a {@code TreePlotView}. The background is filled by {@link #update}; the progressive renderers (grid,
 * nodes) paint into an image that is kept until the view is dirty or resized; the other renderers (selection)
 * paint over it at every repaint, then the rubber band and the painted tooltips.
 */
public class BasicTreePlotUI extends TreePlotUI {
    private BufferedImage image;

    @Override
    public void paint(Graphics g, JComponent c) {
        final TreePlotView<?> view = (TreePlotView<?>) c;
        final int width = view.getWidth();
        final int height = view.getHeight();
        // The renderers read the model, so nothing but the background is painted without one.
        if (view.getModel() == null || width <= 0 || height <= 0) {
            return;
        }
        if (view.isDirty() || image == null || image.getWidth() != width || image.getHeight() != height) {
            image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            final Graphics2D imageGraphics = image.createGraphics();
            imageGraphics.setRenderingHints(view.getRenderingHints());
            paintRenderers(imageGraphics, view, view.getProgressiveRenderers());
            imageGraphics.dispose();
            view.setDirty(false);
        }
        final Graphics2D g2 = (Graphics2D) g.create();
        g2.addRenderingHints(view.getRenderingHints());
        g2.drawImage(image, 0, 0, null);
        paintRenderers(g2, view, view.getRenderers());

        final Rectangle rubberband = view.getRubberbandScreen();
        final Color color = view.getModel().getSettings().getSelectionColor();
        if (rubberband != null && color != null) {
            g2.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), 48));
            g2.fill(rubberband);
            g2.setColor(color);
            g2.draw(rubberband);
        }

        paintToolTip(g2, view.getToolTip());
        paintToolTip(g2, view.getSelectionToolTip());
        g2.dispose();
    }

    private void paintRenderers(Graphics2D g, TreePlotView view, Iterable<TreePlotRenderer> renderers) {
        for (TreePlotRenderer renderer : renderers) {
            final long start = System.currentTimeMillis();
            renderer.paint(g, view, null);
            if (view.isShowTiming()) {
                System.out.println(renderer.getClass().getSimpleName() + ": " + (System.currentTimeMillis() - start) + " ms");
            }
        }
    }

    /**
     * Paints a tooltip of the {@code Painted} type at its preferred location, if it shows a node.
     */
    private void paintToolTip(Graphics2D g, TreeMapToolTip<?> toolTip) {
        if (toolTip != null && toolTip.getType() == TreeMapToolTip.ToolTipType.Painted && toolTip.getNode() != null) {
            final Point location = toolTip.getPreferredLocation();
            final Dimension size = toolTip.getPreferredSize();
            if (location != null && size != null) {
                // The tooltip paints within its own width and height.
                toolTip.setSize(size);
                final Graphics2D toolTipGraphics = (Graphics2D) g.create(location.x, location.y, size.width, size.height);
                toolTip.paintBackground(toolTipGraphics);
                toolTip.paintText(toolTipGraphics);
                toolTipGraphics.dispose();
            }
        }
    }
}
