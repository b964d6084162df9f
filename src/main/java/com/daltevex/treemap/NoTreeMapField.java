/*
 * Stands for no field being chosen. It has no type or value, is invalid, is not visual and has
 * index -1. Its name is None, but it displays as ---.
 */
package com.daltevex.treemap;

public class NoTreeMapField<N> implements TreeMapField<N> {

  public Class getType() {
    return null;
  }

  public String getName() {
    return "None";
  }

  public Object getValue(N node) {
    return null;
  }

  public boolean isVisual() {
    return false;
  }

  public boolean isValid() {
    return false;
  }
  
  public boolean isEveryValueUnique() {
    return false;
  }

  public int getIndex() {
    return -1;
  }

  @Override
  public String toString() {
    return "---";
  }
}
