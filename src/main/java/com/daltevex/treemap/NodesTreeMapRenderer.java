/*
 * Paints the tree map by driving a node renderer from the current root, through either every pass
 * in order or one fixed pass. Each pass walks the renderer's node order. It keeps only nodes that
 * the renderer accepts, whose depth is displayed, that have a screen shape, and that meet the
 * clip. A cancelled worker stops painting between nodes.
 */
package com.daltevex.treemap;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.concurrent.Future;

class NodesTreeMapRenderer<N> implements TreeMapRenderer<N> {

  private final NodeRenderer<N> renderer;

  /**
   * The only pass to paint. A negative value paints every pass, and a value at or beyond the pass
   * count paints nothing.
   */
  private final int pass;

  public NodesTreeMapRenderer(NodeRenderer<N> renderer) {
    this(renderer, -1);
  }

  public NodesTreeMapRenderer(NodeRenderer<N> renderer, int pass) {
    this.renderer = renderer;
    this.pass = pass;
  }

  public void paint(Graphics2D g, TreeMapView<N> view, Future worker) {
    if (worker != null && worker.isCancelled()) {
      return;
    }

    TreeMapModel<N> model = view.getModel();
    if (model == null)
      return;

    N root = model.getCurrentRoot();
    if (root == null)
      return;

    int n = renderer.getPasses(view.getModel());
    if (pass >= 0) {
      if (pass < n) {
        paintPass(g, view, model, root, pass, n, worker);
      }
    } else {
      for (int i = 0; i < n; i++) {
        paintPass(g, view, model, root, i, n, worker);
      }
    }
  }

  private void paintPass(Graphics2D g, TreeMapView<N> view, TreeMapModel<N> model, N root, int pass, int passes, Future worker) {
    for (N node : renderer.getOrder(view, root, pass)) {
      if (worker != null && worker.isCancelled()) {
        break;
      }

      if (!renderer.shouldPaint(view, node)) {
        continue;
      }

      // Depth relative to the current root, so a direct child of a zoomed-in root counts as level
      // 1 whatever its absolute level.
      int level = model.getLevel(node) - model.getLevel(root);
      boolean visibleDepth = model.getSettings().getDepth().display(level);
      if (!visibleDepth) {
        continue;
      }

      Shape shape = view.getScreenShape(node);
      if (shape == null)
        continue;

      Rectangle shapeBounds = shape.getBounds();
      boolean visibleArea;
      // With no clip, the whole surface is painted, so every node counts as visible.
      if (g.getClipBounds() == null || g.getClipBounds().intersects(shapeBounds)) {
        visibleArea = true;
      } else {
        visibleArea = false;
      }

      if (visibleArea) {
        renderer.paintNode(g, view, node, pass, passes, shapeBounds, shape);
      }
    }
  }
}
