package com.daltevex.data.table;

import com.daltevex.data.RowMajorDataModel;
import com.daltevex.data.SimpleDataModel;
import com.daltevex.data.db.DatabaseDriver;
import com.daltevex.data.reader.DataReader;
import com.daltevex.data.row.SimpleRowModel;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * A table model whose rows are read one by one, from a data reader or a query's result set.
 */
public class RowMajorTableModel extends DataModelTableModel {

  public RowMajorTableModel(DataReader reader) {
    super(new SimpleDataModel(reader));
  }

  /**
   * Reads all rows of a result set; the driver gives the column classes and values.
   */
  public RowMajorTableModel(DatabaseDriver driver, ResultSet resultSet) throws SQLException {
    super(read(driver, resultSet));
  }

  private static RowMajorDataModel read(DatabaseDriver driver, ResultSet resultSet) throws SQLException {
    final ResultSetMetaData metaData = resultSet.getMetaData();
    final Object[] names = new Object[metaData.getColumnCount()];
    final Class[] classes = new Class[names.length];
    for (int column = 0; column < names.length; column++) {
      names[column] = metaData.getColumnLabel(column + 1);
      classes[column] = driver.getColumnType(metaData, column + 1);
    }
    final RowMajorDataModel model = new RowMajorDataModel(names, classes);
    while (resultSet.next()) {
      final Object[] values = new Object[names.length];
      for (int column = 0; column < names.length; column++) {
        values[column] = driver.getColumnValue(resultSet, classes[column], column + 1);
      }
      model.addRowModel(new SimpleRowModel(values, classes, names));
    }
    return model;
  }
}
