/*
 * Builds a table model over an Apache POI sheet. The first row gives the column names, and the
 * next row, if all its non-blank cells name types known to DefaultTypemapModel, fixes a builder
 * and class for each column. The constructor records which sheet columns and rows are used, then
 * infers classes for columns without a builder, which can rewrite cells in the sheet, and finally
 * marks whole-number columns as Integer. Values are read on demand from the sheet through getCell
 * and getCellValueByType, so the shared columnClasses and columnBuilders decide how each cell is
 * converted.
 */
package com.daltevex.data.table;

import com.daltevex.data.typemap.DefaultTypemapModel;
import com.daltevex.data.typemap.InvalidValueException;
import com.daltevex.data.typemap.TypemapModel;
import com.daltevex.util.logging.Logging;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellReference;

public class ExcelXTableModel extends AbstractTableModel {

  /**
   * Sheet column index of each table column; header cells that are blank or read as null get no
   * table column, so table and sheet indices can differ.
   */
  private List<Integer> columnIndices;

  /**
   * Sheet row index of each data row, covering only the contiguous run after the header and
   * optional type row.
   */
  private List<Integer> rowIndices;

  private Sheet sheet;

  // Computed at the construction of the instance
  private List<String> columnNames;

  /**
   * Class of each table column, parallel to columnIndices; starts as Object and is refined by the
   * type row or by value inference.
   */
  private List<Class> columnClasses;

  /**
   * One builder per table column, or null when there is no type row; entries also stay null for
   * columns outside the type row's cell range.
   */
  private TypemapModel.Builder[] columnBuilders;

  /**
   * Any exception, for example a missing first or second row, is caught and printed, leaving the
   * model with whatever lists were filled so far.
   */
  public ExcelXTableModel(Sheet sheet) {
    super();
    this.sheet = sheet;
    try {
      columnIndices = new ArrayList<Integer>();
      rowIndices = new ArrayList<Integer>();
      columnNames = new ArrayList<String>();
      columnClasses = new ArrayList<Class>();

      // Get the column names: the values in the first row
      final Row firstRow = sheet.getRow(sheet.getFirstRowNum());
      // getLastCellNum is one past the last cell, hence the exclusive bound.
      short minColIx = firstRow.getFirstCellNum();
      short maxColIx = firstRow.getLastCellNum();
      for (short colIx = minColIx; colIx < maxColIx; colIx++) {
        final Cell cell = firstRow.getCell(colIx);
        if (cell != null && cell.getCellType() != CellType.BLANK) {
          // No builders exist yet, so header cells take the untyped path with the sheet column
          // index; a numeric header 2011 reads as Double and becomes the name "2011.0".
          final Object value = getCellValue(cell.getColumnIndex(), cell);
          if (value != null) {
            columnNames.add(value.toString());
            columnIndices.add(cell.getColumnIndex());
            columnClasses.add(Object.class);
          }
        }
      }

      final Row valuesRow = sheet.getRow(sheet.getFirstRowNum() + 1);

      // Is the second row typed?
      boolean hasTypemap = true;
      DefaultTypemapModel typemapModel = new DefaultTypemapModel();
      minColIx = valuesRow.getFirstCellNum();
      maxColIx = valuesRow.getLastCellNum();
      for (short colIx = minColIx; colIx < maxColIx; colIx++) {
        final Cell cell = valuesRow.getCell(colIx);
        if (cell != null && cell.getCellType() != CellType.BLANK) {
          Object value = getCellValue(cell.getColumnIndex(), cell);
          if (value != null) {
            // One unrecognised name, such as an ordinary data value, makes the row count as data;
            // a row with no non-blank cells still counts as a type row.
            if (typemapModel.findBuilder(value.toString()) == null) {
              hasTypemap = false;
              break;
            }
          }
        }
      }
      if (hasTypemap) {
        // Sized by table columns, so each sheet column is mapped to its slot through
        // columnIndices.
        columnBuilders = new TypemapModel.Builder[getColumnCount()];
        minColIx = valuesRow.getFirstCellNum();
        maxColIx = valuesRow.getLastCellNum();
        for (short colIx = minColIx; colIx < maxColIx; colIx++) {
          // The type of the named column above the cell; a cell under no column name has none
          final int builderIndex = columnIndices.indexOf((int) colIx);
          if (builderIndex < 0) {
            continue;
          }
          final Cell cell = valuesRow.getCell(colIx);
          // Blank, missing or null type cells default to the String builder.
          if (cell != null && cell.getCellType() != CellType.BLANK) {
            final Object value = getCellValue(cell.getColumnIndex(), cell);
            if (value != null) {
              final TypemapModel.Builder builder = typemapModel.getBuilder(value.toString());
              columnBuilders[builderIndex] = builder;
              columnClasses.set(builderIndex, builder.getType());
            } else {
              final TypemapModel.Builder builder = typemapModel.getBuilder("String");
              columnBuilders[builderIndex] = builder;
              columnClasses.set(builderIndex, builder.getType());
            }
          } else {
            final TypemapModel.Builder builder = typemapModel.getBuilder("String");
            columnBuilders[builderIndex] = builder;
            columnClasses.set(builderIndex, builder.getType());
          }
        }
      }

      // Gather the data until a row with only null values is encountered
      final int start = hasTypemap ? sheet.getFirstRowNum() + 2 : sheet.getFirstRowNum() + 1; // Skip the first row
      // Data starts after the type row when present, else right after the header, and ends at the
      // first missing or all-blank row, so rows after such a gap never appear.
      for (int row = start; row <= sheet.getLastRowNum(); row++) {
        final Row nextRow = sheet.getRow(row);
        boolean allNull = true;
        if (nextRow != null) {
          for (final Iterator<Cell> iter = nextRow.iterator(); iter.hasNext(); ) {
            final Cell cell = iter.next();
            // Only cells physically present in the row are iterated; if all are BLANK, or there
            // are none, the row ends the data.
            if (cell.getCellType() != CellType.BLANK) {
              allNull = false;
              break;
            }
          }
        }
        if (!allNull) {
          rowIndices.add(row);
        } else {
          break;
        }
      }

      // Infer the class of untyped columns from their values
      if (getRowCount() > 0) {
        // Only columns without a builder are inferred, and values are read through getValueAt, so
        // they come back as Date, Double, Boolean or trimmed String.
        for (int columnIndex = 0; columnIndex < getColumnCount(); columnIndex++) {
          if (columnBuilders == null || columnBuilders[columnIndex] == null) {
            Class columnClass = getColumnClass(columnIndex);
            // The first non-null, non-empty value sets the candidate class; an all-empty column
            // keeps its current class.
            for (int rowIndex = 0; rowIndex < getRowCount(); rowIndex++) {
              final Object value = getValueAt(rowIndex, columnIndex);
              if (value != null && !value.equals("")) {
                columnClass = value.getClass();
                break;
              }
            }
            // Any non-empty value of another class marks the column mixed, e.g. a Double followed
            // by a String gives Object.
            for (int rowIndex = 0; rowIndex < getRowCount(); rowIndex++) {
              final Object value = getValueAt(rowIndex, columnIndex);
              if (value != null && !value.equals("")) {
                if (value.getClass() != columnClass) {
                  columnClass = Object.class;
                  break;
                }
              }
            }
            // Mixed columns are turned into text by changing each non-empty cell to STRING in the
            // sheet itself, so the workbook passed in is modified.
            if (columnClass == Object.class) {
              for (int rowIndex = 0; rowIndex < getRowCount(); rowIndex++) {
                final Object value = getValueAt(rowIndex, columnIndex);
                if (value != null && !value.equals("")) {
                  final Cell cell = getCell(rowIndex, columnIndex);
                  cell.setCellType(CellType.STRING);
                }
              }
              columnClass = String.class;
            }
            // In non-text columns, cells that read as "" (whitespace-only strings, since values
            // are trimmed) are cleared in the sheet so they read as null.
            if (columnClass != String.class) {
              for (int rowIndex = 0; rowIndex < getRowCount(); rowIndex++) {
                final Object value = getValueAt(rowIndex, columnIndex);
                if (value != null && value.equals("")) {
                  final Cell cell = getCell(rowIndex, columnIndex);
                  cell.setCellValue((String) null);
                }
              }
            }
            columnClasses.set(columnIndex, columnClass);
          }
        }
      }
      // Runs last because it depends on the classes inferred above.
      convertIntegerColumns();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public Class getColumnClass(int columnIndex) {
    return columnClasses.get(columnIndex);
  }

  /**
   * Counts named header cells, not the sheet's width.
   */
  public int getColumnCount() {
    return columnIndices.size();
  }

  @Override
  public String getColumnName(int columnIndex) {
    return columnNames.get(columnIndex);
  }

  public int getRowCount() {
    return rowIndices.size();
  }

  /**
   * Reads the live sheet on every call; nothing is cached, and a missing cell gives null.
   */
  public Object getValueAt(int rowIndex, int columnIndex) {
    return getCellValue(columnIndex, getCell(rowIndex, columnIndex));
  }

  private Object getCellValue(int columnIndex, Cell cell) {
    if (cell != null) {
      return getCellValueByType(columnIndex, cell, cell.getCellType());
    }
    return null;
  }

  private Object getCellValueByType(int columnIndex, Cell cell, CellType cellType) {
    // With a builder, cell content is turned into text and passed to the builder; without one, the
    // raw POI value is returned. FORMULA cells recurse once using the cached result type.
    if (columnBuilders != null && columnBuilders.length - 1 >= columnIndex && columnBuilders[columnIndex] != null) {
      try {
        switch (cellType) {
          case ERROR:
            return null;
          case NUMERIC:
            // Date formatting is honoured only for columns classed Date; otherwise a date's serial
            // number goes to the builder as a number.
            if (DateUtil.isCellDateFormatted(cell) && columnClasses.size() > columnIndex
                    && columnClasses.get(columnIndex) == Date.class) {
              return cell.getDateCellValue();
            } else {
              final double d = cell.getNumericCellValue();
              // Whole numbers are passed without a fraction so integer builders accept them: 42.0
              // becomes "42", while 4.5 stays "4.5".
              if (d == ((long) d)) {
                return columnBuilders[columnIndex].create(Long.toString((long) d));
              } else {
                return columnBuilders[columnIndex].create(Double.toString(d));
              }
            }
          case BLANK:
            return null;
          case BOOLEAN:
            // Booleans bypass the builder.
            return cell.getBooleanCellValue();
          case FORMULA:
            return getCellValueByType(columnIndex, cell, cell.getCachedFormulaResultType());
          case STRING:
            try {
              return columnBuilders[columnIndex].create(cell.getStringCellValue());
            } catch (NumberFormatException e) {
              // The reference names the cell, e.g. row index 2, column index 1 gives "B3".
              throw new InvalidValueException("Incorrect numeric value \"" + cell.getStringCellValue() + "\" in cell " +
                      new CellReference(cell.getRowIndex(), cell.getColumnIndex()).formatAsString() + " of sheet " + sheet.getSheetName(), e);
            }
        }
        return null;
      } catch (RuntimeException e) {
        // Other runtime failures are wrapped with the cell reference; Logging.process decides
        // whether to propagate them or read the cell as null.
        final InvalidValueException e1 = new InvalidValueException("Incorrect value in cell " +
                new CellReference(cell.getRowIndex(), cell.getColumnIndex()).formatAsString() + " of sheet " + sheet.getSheetName(), e);
        if (Logging.getInstance().process(e1)) {
          throw new RuntimeException(e1);
        } else {
          return null;
        }
      } catch (InvalidValueException e) {
        // Catches the InvalidValueException thrown above for bad numbers as well as any thrown by
        // the builder, applying the same Logging decision.
        if (Logging.getInstance().process(e)) {
          throw new RuntimeException(e.getMessage(), e);
        } else {
          return null;
        }
      }
    } else {
      try {
        switch (cellType) {
          case ERROR:
            return null;
          case NUMERIC:
            // Without a builder, date-formatted numbers always become Date; other numbers become
            // Double, or a truncated int once the column is classed Integer, e.g. 3.0 gives 3.
            if (DateUtil.isCellDateFormatted(cell)) {
              return cell.getDateCellValue();
            } else {
              final double d = cell.getNumericCellValue();
              // Infinite values are printed to stderr and read as null.
              if (!Double.isInfinite(d)) {
                if (columnClasses.size() > columnIndex && columnClasses.get(columnIndex) == Integer.class) {
                  return (int) d;
                } else {
                  return d;
                }
              } else {
                System.err.println(cell + " " + cell.getNumericCellValue());
                return null;
              }
            }
          case BLANK:
            return null;
          case BOOLEAN:
            return cell.getBooleanCellValue();
          case FORMULA:
            return getCellValueByType(columnIndex, cell, cell.getCachedFormulaResultType());
          case STRING:
            // Strings are trimmed, so " 12 " reads as "12" and a whitespace-only cell reads as "".
            final String value = cell.getRichStringCellValue().getString();
            if (value != null) {
              return value.trim();
            }
            return null;
        }
        return null;
      } catch (RuntimeException e) {
        // Unlike the builder path, the original exception is rethrown unchanged when Logging asks
        // for it.
        if (Logging.getInstance().process(e)) {
          throw e;
        } else {
          return null;
        }
      }
    }
  }

  /**
   * Translates table indices to sheet indices; a row missing from the sheet gives null.
   */
  private Cell getCell(int rowIndex, int columnIndex) {
    final Row row = sheet.getRow(rowIndices.get(rowIndex));
    if (row != null) {
      return row.getCell(columnIndices.get(columnIndex));
    } else {
      return null;
    }
  }

  /**
   * Only columns without a builder are checked, so typed columns keep the class their type row
   * gave them.
   */
  private void convertIntegerColumns() {
    boolean modified = false;
    for (int columnIndex = 0; columnIndex < getColumnCount(); columnIndex++) {
      if (columnBuilders == null || columnBuilders[columnIndex] == null) {
        if (isIntegerColumn(columnIndex)) {
          setIntegerColumn(columnIndex);
        }
      }
    }
    if (modified) {
      fireTableDataChanged();
    }
  }

  /**
   * Because getCellValueByType consults columnClasses, later reads of this column return int
   * instead of Double.
   */
  private void setIntegerColumn(int columnIndex) {
    columnClasses.set(columnIndex, Integer.class);
  }

  /**
   * A column qualifies only if its class is a Number type other than Integer and every non-null
   * value has equal int and double values: 3.0 passes, while 2.5 fails, and so does 3e10 because
   * intValue saturates. A column with no rows qualifies.
   */
  private boolean isIntegerColumn(int columnIndex) {
    final Class columnClass = getColumnClass(columnIndex);
    if (columnClass != Integer.class && Number.class.isAssignableFrom(columnClass)) {
      for (int rowIndex = 0; rowIndex < getRowCount(); rowIndex++) {
        Object value = getValueAt(rowIndex, columnIndex);
        if (value != null) {
          if (value instanceof Number) {
            final Number number = (Number) value;
            if (number.intValue() != number.doubleValue()) {
              return false;
            }
          } else if (!(value instanceof Integer)) {
            return false;
          }
        }
      }
    } else {
      return false;
    }
    return true;
  }

}
