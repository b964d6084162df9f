/*
 * Labeling named None: paintParent draws nothing, and all other labeling behaviour is inherited
 * unchanged.
 */
package com.daltevex.treemap;

import java.awt.Graphics2D;
import java.awt.Rectangle;

class NoneLabeling<N> extends AbstractLabeling<N> {
  @Override
  public void paintParent(Graphics2D g, Rectangle bounds, N node, TreeMapView view, int pass, int passes) {

  }

  @Override
  public String toString() {
    return "None";
  }
}
