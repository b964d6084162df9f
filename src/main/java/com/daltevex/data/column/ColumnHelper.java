package com.daltevex.data.column;

public class ColumnHelper {

  /**
   * Returns the numbers of rows having values available
   */
  public static int getAvailableCount(ColumnModel model) {
    int count = 0;
    for (int row = 0; row < model.getRowCount(); row++) {
      if (model.isAvailable(row)) {
        count++;
      }
    }
    return count;
  }
}
