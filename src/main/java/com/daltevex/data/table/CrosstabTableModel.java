package com.daltevex.data.table;

import com.daltevex.data.cleaning.CleanDataModel;
import com.daltevex.data.cleaning.EqualRowExcluder;
import com.daltevex.data.cleaning.NotAvailableRowExcluder;
import com.daltevex.data.cleaning.SimpleCleaningModel;
import com.daltevex.data.source.DataSourceFactory;
import com.daltevex.data.writer.TableModelDataModel;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import javax.swing.table.TableModel;

public class CrosstabTableModel extends AbstractTableModel {

  /** The source data model */
  private final TableModel sourceModel;

  /** Index of the column to use for the row keys */
  private int rowKeyColumn = 0;

  /** Index of the column to use for the column keys */
  private int columnKeyColumn = 1;

  /** Index of the column to use for the values */
  private int valueColumn = 2;

  private final TreeMap<Object, Integer> rowKeyIndex;

  private final TreeMap<Object, Integer> columnKeyIndex;

  private final List<Object> columnKeys;

  private Object[][] cells;

  /**
   * Creates a crosstab view of the source model.
   * @param sourceModel the source data model
   * @param rowKeyColumn column to use for the row keys
   * @param columnKeyColumn column to use for the column keys
   * @param valueColumn column to use for the values
   */
  public CrosstabTableModel(TableModel sourceModel, int rowKeyColumn, int columnKeyColumn, int valueColumn) {
    this.sourceModel = sourceModel;
    this.rowKeyColumn = rowKeyColumn;
    this.columnKeyColumn = columnKeyColumn;
    this.valueColumn = valueColumn;

    // Create an index of row keys and column keys
    rowKeyIndex = new TreeMap<Object, Integer>();
    columnKeyIndex = new TreeMap<Object, Integer>();
    for (int row = 0; row < sourceModel.getRowCount(); row++) {
      final Object rowKey = sourceModel.getValueAt(row, rowKeyColumn);
      final Object columnKey = sourceModel.getValueAt(row, columnKeyColumn);
      if (rowKey != null && columnKey != null) {
        columnKeyIndex.put(columnKey, null);
        rowKeyIndex.put(rowKey, null);
      }
    }
    int index = 0;
    for (Object key : rowKeyIndex.keySet()) {
      rowKeyIndex.put(key, index);
      index++;
    }
    columnKeys = new ArrayList<Object>();
    index = 1;
    for (Object key : columnKeyIndex.keySet()) {
      columnKeyIndex.put(key, index);
      columnKeys.add(key);
      index++;
    }

    // Create the data
    cells = new Object[rowKeyIndex.size()][1 + columnKeyIndex.size()];
    for (int row = 0; row < sourceModel.getRowCount(); row++) {
      final Object rowKey = sourceModel.getValueAt(row, rowKeyColumn);
      final Object columnKey = sourceModel.getValueAt(row, columnKeyColumn);
      final Object value = sourceModel.getValueAt(row, valueColumn);
      if (rowKey != null && columnKey != null) {
        final int rowIndex = rowKeyIndex.get(rowKey);
        final int columnIndex = columnKeyIndex.get(columnKey);
        cells[rowIndex][0] = rowKey;
        cells[rowIndex][columnIndex] = value;
      }
    }
  }

  @Override
  public Class<?> getColumnClass(int column) {
    switch (column) {
      case 0:
        return sourceModel.getColumnClass(rowKeyColumn);
      default:
        return sourceModel.getColumnClass(valueColumn);
    }
  }

  @Override
  public String getColumnName(int column) {
    switch (column) {
      case 0:
        return sourceModel.getColumnName(rowKeyColumn);
      default:
        return columnKeys.get(column - 1).toString();
    }
  }

  public int getRowCount() {
    return rowKeyIndex.size();
  }

  public int getColumnCount() {
    return 1 + columnKeyIndex.size();
  }

  public Object getValueAt(int row, int column) {
    return cells[row][column];
  }

  public static void main(String[] args) {
    try {
      final TableModel tableModel = DataSourceFactory.getDataSource(
              new File("/Users/jdoe/projects/dataset/high-d/IMF Country Data - 2011-original.txt")).load(null);

      // Load the data into a model suitable to create a crosstab table
      final TableModelDataModel source = new TableModelDataModel(tableModel);

      // Exclude the rows where no data is available
      final SimpleCleaningModel cleaningModel = new SimpleCleaningModel();
      final NotAvailableRowExcluder notAvailableExcluder = new NotAvailableRowExcluder(source);
      final EqualRowExcluder currencyExcluder = new EqualRowExcluder(source);
      currencyExcluder.addAnd("Units", "National currency");
      notAvailableExcluder.addAnd("Subject Descriptor");
      cleaningModel.addRowExcluder(notAvailableExcluder);
      cleaningModel.addRowExcluder(currencyExcluder);
      final CleanDataModel dataModel = new CleanDataModel(source, cleaningModel);

      // Convert the data model to a table model
      final DataModelTableModel cleanTableModel = new DataModelTableModel(dataModel);

      // Create the crosstab table model
      final CrosstabTableModel crosstabTM = new CrosstabTableModel(cleanTableModel, 2, 3, 6);

      final SimpleTableModel finalTableModel = new SimpleTableModel(crosstabTM, true);

      // Clear missing values and strip thousands separators
      for (int row = 0; row < finalTableModel.getRowCount(); row++) {
        for (int column = 0; column < finalTableModel.getColumnCount(); column++) {
          Object o = finalTableModel.getValueAt(row, column);
          if (o != null && o instanceof String) {
            String s = (String) o;
            if (s.startsWith("--")) {
              System.err.println("missing " + s);
              finalTableModel.setValueAt(null, row, column);
            } else if (column > 0) {
              finalTableModel.setValueAt(s.replaceAll(",", ""), row, column);
              System.err.println("string " + s);
            }
          }
        }

      }

      // Save the crosstab table model
      TableHelper.saveCustom(finalTableModel, new BufferedWriter(new FileWriter("/Users/jdoe/projects/dataset/high-d/IMF Country Data - 2011.txt")), "\t", true, false, "");
    } catch (IOException e) {
      e.printStackTrace();
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

}
