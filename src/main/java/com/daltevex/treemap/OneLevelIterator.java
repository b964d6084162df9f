/*
 * Adds nothing to BreadthFirstIterator, so it iterates exactly as that class does.
 */
package com.daltevex.treemap;

class OneLevelIterator<T> extends BreadthFirstIterator<T> {

  public OneLevelIterator(TreeMapModel<T> model, T root) {
    super(model, root);
  }
}
