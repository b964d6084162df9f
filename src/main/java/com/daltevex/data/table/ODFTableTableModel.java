/*
 * Presents the first block of an ODF table as a table model, with row 0 giving the headers and
 * each later row giving data until the first row with no value in any scanned column. The
 * constructor records the sheet column and row of every kept header and row in columnIndexes and
 * rowIndexes. getValueAt maps model indexes back through those lists and reads the live cell on
 * each call. Column classes start as Object, are narrowed to the one class all non-empty values
 * share, and then float columns holding only whole numbers become Integer, which makes
 * getCellValue return ints for them. An exception during construction is printed and stops
 * construction, leaving the lists with whatever had been added.
 */
package com.daltevex.data.table;

import java.util.ArrayList;
import java.util.List;

import org.odftoolkit.odfdom.doc.table.OdfTable;
import org.odftoolkit.odfdom.doc.table.OdfTableCell;
import org.odftoolkit.odfdom.dom.attribute.office.OfficeValueTypeAttribute;

/**
 * @category Model
 */
public class ODFTableTableModel extends AbstractTableModel {
    /**
     * Source table; every value is read from it on demand, so the model reflects later edits to
     * these cells.
     */
    private OdfTable table;
    /**
     * Model column index to sheet column index; void header cells are skipped, so the two can
     * differ.
     */
    private List<Integer> columnIndexes;
    private List<Integer> rowIndexes;
    private List<String> columnNames;
    /**
     * Parallel to columnNames; getCellValue consults it to decide between Double and int for float
     * cells.
     */
    private List<Class> columnClasses;


    public ODFTableTableModel(OdfTable table) {
        this.table = table;

        try {

            columnIndexes = new ArrayList<Integer>();
            rowIndexes = new ArrayList<Integer>();
            columnNames = new ArrayList<String>();
            columnClasses = new ArrayList<Class>();

            int columns = table.getColumnCount();
            int rows = table.getRowCount();

            long time = System.currentTimeMillis();

            // Read column names
            for (int column = 0; column < columns; column++) {
                OdfTableCell cell = table.getCellByPosition(column, 0);
                if (cell == null || OfficeValueTypeAttribute.Value.VOID.toString().equals(cell.getValueType())) {
                    continue; // a null cell
                } else {
                    Object columnName = cell.getDisplayText();
                    if (columnName != null && !columnName.equals("")) {
                        columnNames.add(columnName.toString());
                        columnIndexes.add(column);
                        columnClasses.add(Object.class);
                    } else {
                        // Makes the row scan below look at sheet columns up to and including this
                        // blank header. Example: headers "A", void, "C", "" give columnIndexes [0,
                        // 2] and columns 4.
                        columns = column + 1; // will stop parsing.
                        break; // a null column name characterizes the end of
                        // cells
                    }
                }
            }

            // Read rows
            for (int row = 1; row < rows; row++) {
                boolean success = false;

                // Scans sheet columns, not model columns, so a cell under a skipped void header
                // still makes its row count.
                for (int column = 0; column < columns; column++) {
                    OdfTableCell cell = table.getCellByPosition(column, row);

                    if (cell != null && cell.getValueType() != null
                            && !OfficeValueTypeAttribute.Value.VOID.toString().equals(cell.getValueType())) {
                        Object o = cell.getDisplayText();
                        rowIndexes.add(row);
                        success = true;

                        break;
                    }
                }

                if (!success) {
                    // The first row with no value ends the data; any rows after it are ignored
                    // even if filled.
                    rows = row;
                    break;
                }
            }

            // Detect column types.
            if (rows > 0) {
                // Every class is still Object here, so float cells come back as Double. Example:
                // values 1.0 and 2.5 give Double, 3.0 and "x" give Object, and an all-empty column
                // stays Object.
                for (int col = 0; col < getColumnCount(); col++) {
                    Class columnClass = getColumnClass(col);
                    for (int row = 0; row < getRowCount(); row++) {
                        Object value = getValueAt(row, col);

                        if (value != null && !value.equals("")) {
                            columnClass = value.getClass();

                            break;
                        }
                    }

                    for (int row = 0; row < getRowCount(); row++) {
                        Object value = getValueAt(row, col);
                        if (value != null && !value.equals("")) {
                            if (value.getClass() != columnClass) {
                                columnClass = Object.class;

                                break;
                            }
                        }
                    }
                    columnClasses.set(col, columnClass);
                }
            }
            // Runs after the classes are set because isIntegerColumn only considers Number
            // subclasses.
            detectColumnTypes();
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
    }


    @Override
    public Class getColumnClass(int columnIndex) {
        return columnClasses.get(columnIndex);
    }

    public int getColumnCount() {
        return columnIndexes.size();
    }


    @Override
    public String getColumnName(int columnIndex) {
        return columnNames.get(columnIndex);
    }


    public int getRowCount() {
        return rowIndexes.size();
    }


    /**
     * Model indexes are mapped to sheet positions by getCell, and the column index also picks the
     * int or Double result.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        return getCellValue(columnIndex, getCell(rowIndex, columnIndex));

    }

    private Object getCellValue(int columnIndex, OdfTableCell cell) {
        if (cell != null) {
            final String valueType = cell.getValueType();
            if (OfficeValueTypeAttribute.Value.VOID.toString().equals(valueType)) {
                return null;
            } else if (OfficeValueTypeAttribute.Value.BOOLEAN.toString().equals(valueType)) {
                return cell.getBooleanValue();
            } else if (OfficeValueTypeAttribute.Value.FLOAT.toString().equals(valueType)) {
                // Float cells in an Integer column are truncated to int; isIntegerColumn admitted
                // the column only if every value was whole.
                final double value = cell.getDoubleValue();
                if (!Double.isInfinite(value)) {
                    if (columnClasses.get(columnIndex) == Integer.class) {
                        return (int) value;
                    } else {
                        return value;
                    }
                } else {
                    System.err.println(cell + " " + cell.getDoubleValue());
                    // Infinite values are logged to standard error and shown as empty.
                    return null;
                }

            } else if (OfficeValueTypeAttribute.Value.STRING.toString().equals(valueType)) {
                String s = cell.getStringValue();
                // String values are trimmed, so a cell of only spaces becomes "".
                return s != null ? s.trim() : null;
            } else if (OfficeValueTypeAttribute.Value.DATE.toString().equals(valueType)) {
                return cell.getDateValue();
            }
            // Any value type not handled above reads as null.
            return null;
        } else {
            return null;
        }
    }


    private OdfTableCell getCell(int rowIndex, int columnIndex) {

        return table.getCellByPosition(columnIndexes.get(columnIndex), rowIndexes.get(rowIndex));
    }


    private void detectColumnTypes() {
        boolean changed = false;

        for (int column = 0; column < getColumnCount(); column++) {
            if (isIntegerColumn(column)) {
                setIntegerColumn(column);
            }
        }

        if (changed) {
            fireTableDataChanged();
        }
    }


    private void setIntegerColumn(int column) {
        columnClasses.set(column, Integer.class);
    }


    private boolean isIntegerColumn(int column) {
        final Class columnClass = getColumnClass(column);

        // Only numeric classes other than Integer qualify; Object, String, Boolean and date
        // columns return false at once.
        if (columnClass != Integer.class && Number.class.isAssignableFrom(columnClass)) {

            for (int i = 0; i < getRowCount(); i++) {
                final Object value = getValueAt(i, column);

                if (value != null) {
                    if (value instanceof Number) {
                        Number number = (Number) value;

                        // Rejects fractional values and, because intValue saturates, values
                        // outside int range. Example: 4.0 passes, 4.5 fails, 3e10 fails. A column
                        // whose values are all null passes.
                        if (number.intValue() != number.doubleValue()) {

                            return false;
                        }
                    } else if (!(value instanceof Integer)) {

                        return false;
                    }

                }
            }

            return true;
        } else {
            return false;
        }
    }
}
