/*
 * Paints the tree plot by passing nodes to a single NodeRenderer. The current root is painted
 * first, unless it is the model root or grouping is on. After that, all children of a node are
 * painted before any of their descendants, so deeper nodes are drawn over their parents. A
 * cancelled task stops the work at the next level.
 */
package com.daltevex.treeplot;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.concurrent.FutureTask;

public class NodesTreePlotRenderer<N> implements TreePlotRenderer<N> {
  private final NodeRenderer nodeRenderer;

  public NodesTreePlotRenderer(final NodeRenderer nodeRenderer) {
    this.nodeRenderer = nodeRenderer;
  }

  @Override
  public void paint(final Graphics2D g2d, final TreePlotView<N> view, final FutureTask task) {
    if (task == null || !task.isCancelled()) {
      final TreePlotModel<N> model = view.getModel();
      if (model != null) {
        final N root = model.getCurrentRoot();
        if (root != null) {
          // Antialiasing is turned off when printing or when drawing into Batik's SVG graphics.
          final boolean useAntialias = !view.isPaintingForPrint() && !"org.apache.batik.svggen.SVGGraphics2D".equals(g2d.getClass().getCanonicalName());
          // --- render container
          // -- --- render root
          if (!model.isRoot(root) && !(view.getModel()).getSettings().getGroupBy()) {
            final Rectangle rectangle = view.getScreenBounds(root);
            final Shape shape = view.getScreenShape(root);
            if (shape != null) {
              nodeRenderer.paintNode(g2d, view, root, rectangle, shape, useAntialias);
            }
          }
          // -- --- render children
          paintNodes(g2d, model, view, root, 1, task, useAntialias);
        }
      }
    }
  }

  private void paintNodes(final Graphics2D g2d, final TreePlotModel<N> model, final TreePlotView<N> view, final N node, final int depth, final FutureTask task, final boolean useAntialias) {
    if (task == null || !task.isCancelled()) {
      // When the depth setting rejects a level, neither that level nor any deeper one is painted.
      if ((model.getSettings()).getDepth().display(depth)) {
        for (final N child : model.getChildren(node)) {
          final Rectangle rectangle = view.getScreenBounds(child);
          final Shape shape = view.getScreenShape(child);
          if (shape != null) {
            nodeRenderer.paintNode(g2d, view, child, rectangle, shape, useAntialias);
          }
        }
        // --- go deeper, unless grouping
        if (!view.getModel().getSettings().getGroupBy()) {
          for (final N child : model.getChildren(node)) {
            paintNodes(g2d, model, view, child, depth + 1, task, useAntialias);
          }
        }
      }
    }
  }
}
