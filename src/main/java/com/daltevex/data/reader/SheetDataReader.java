/*
 * Presents a SheetModel's cells through the DataReader row and column interface. Starting at
 * firstLine, the constructor reads the column names from the header rows, then an optional type
 * row whose names become builders through the TypemapModel. It leaves row at the index just after
 * the header and type rows. nextRow moves row down by one, and nextColumn reads the next cell as a
 * string and converts it with that column's builder.
 */
package com.daltevex.data.reader;

import com.daltevex.data.header.MultilineHeaderModel;
import com.daltevex.data.typemap.TypemapModel;
import com.daltevex.util.logging.Logging;
import com.daltevex.util.ole.biff.sheet.SheetModel;

public class SheetDataReader implements DataReader {
  private final SheetModel sheet;

  private Object[] columnNames;
  private Class[] columnClasses;
  private String[] columnTypes;
  private TypemapModel.Builder[] builders;

  private int column, row;
  private final int rowCount;

  public SheetDataReader(SheetModel sheet, boolean hasHeader, boolean hasTypes, String defaultType, int firstLine, int lastLine, int headerRows, TypemapModel model) {
    this.sheet = sheet;

    row = firstLine;
    column = -1;
    // The rows between firstLine and the last sheet row, capped at lastLine, minus the header and
    // type rows. For example, 10 sheet rows, firstLine 0, one header row and a type row give
    // min(9, lastLine) + 1 - 0 - 1 - 1 = 8.
    rowCount = Math.min(sheet.getRowCount() - 1, lastLine) + 1 - firstLine - (hasTypes ? 1 : 0) - headerRows;

    columnNames = new Object[getColumnCount()];
    columnClasses = new Class[getColumnCount()];
    columnTypes = new String[getColumnCount()];
    builders = new TypemapModel.Builder[getColumnCount()];

    for (int i = 0; i < getColumnCount(); i++) {
      if (hasHeader) {
        if (headerRows == 1) {
          // With one header row the cell object itself becomes the name, which may be null.
          columnNames[i] = sheet.getObject(row, i);
        } else {
          String[] columnNameParts = new String[headerRows];
          for (int j=0; j<headerRows; j++) {
            if (sheet.getObject(row+j, i) != null) {
              columnNameParts[j] = sheet.getObject(row+j, i).toString();
            } else {
              columnNameParts[j] = null;
            }
          }
          columnNames[i] = new MultilineHeaderModel(columnNameParts);
        }
      } else {
        columnNames[i] = "Column " + i;
      }
    }
    row += headerRows;

    for (int i = 0; i < getColumnCount(); i++) {
      String type;
      if (hasTypes) {
        // An empty type cell falls back to defaultType.
        if (sheet.getObject(row, i) != null) {
          type = sheet.getObject(row, i).toString();
        } else {
          type = defaultType;
        }
      } else {
        type = defaultType;
      }
      columnTypes[i] = type;
      try {
        builders[i] = model.getBuilder(type);
        columnClasses[i] = builders[i].getType();
      } catch (Exception e) {
        // The message names the cell as column letter plus one-based row, e.g. "C4" for column 2
        // at row index 3; the column then reads as String.
        Logging.getInstance().process(new InvalidTypeException("Invalid type " + type + " in cell " + columnLetter(i) + "" + (row+1), e));
        columnClasses[i] = String.class;
        builders[i] = model.findBuilder("String");
      }
    }
    row += hasTypes ? 1 : 0;
  }

  public Object getColumnName(int columnIndex) {
    return columnNames[columnIndex];
  }

  public Class getClass(int columnIndex) {
    return columnClasses[columnIndex];
  }

  public int getColumnCount() {
    return sheet.getColumnCount();
  }

  public int getRowCount() {
    return rowCount;
  }

  public void nextRow() {
    column = -1;
    row++;
  }

  public Object nextColumn() {
    column++;

    // Cells must hold strings here; a cell of another type throws a ClassCastException outside the
    // try.
    String token = (String) sheet.getObject(row, column);
    Object value = null;
    if (token != null && !token.equals("") && !token.equals(" ") && !token.equals("n.a.") && !token.equals("N/A") && !token.equals("x") && !token.equals("NaN") && !token.equals("---")) {
      try {
        value = builders[column].create(token);
        if (value == null) {
          // A builder that returns null is treated as a failure; the catch below logs it and null
          // is returned.
          throw new NoSuchFieldException("Instantiation failed for " + token + " as " + builders[column] + " at row " + row);
        }
      } catch (Exception e) {
        Logging.getInstance().process(e);
      }
    } else {
      value = null;
    }
    return value;
  }

  /**
   * Builds a column label of at most two letters: 0 gives "A", 25 gives "Z", 26 gives "AA" and 27
   * gives "AB".
   */
  private static String columnLetter(int i) {
    String columnLetter = null;
    int mod = i % 26;
    int times = i / 26;
    char c = (char) (mod + 'A');
    char t = (char) (times + 'A' - 1);

    if (times == 0)
      columnLetter = "" + c;
    else
      columnLetter = "" + t + "" + c;
    return columnLetter;
  }

  public boolean hasMoreRow() {
    // This depends only on the sheet's last row, not on lastLine.
    return row < sheet.getRowCount() - 1;
  }

  public boolean hasMoreColumn() {
    return column < sheet.getColumnCount() - 1;
  }

  /**
   * Nothing is held open, so there is nothing to release.
   */
  public void close() {
  }

  public int getLineNumber() {
    return row;
  }

  public int getRow() {
    return row;
  }

  public int getColumn() {
    return column;
  }

  @Override
  public boolean isHasClassHeader() {
    return true;
  }
}
