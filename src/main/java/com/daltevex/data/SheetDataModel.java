/*
 * Presents a spreadsheet sheet as a read-only table whose first non-empty row supplies the column
 * names and whose later non-empty rows are the data. The constructor scans the sheet once to
 * record the indices of rows holding a non-blank cell and the widest row width. Each cell lookup
 * maps data row r to sheet row rows.get(r + 1) and column c to cell c plus the header row's first
 * cell index. Each value is converted to a String or null, and every column reports String as its
 * class.
 */
package com.daltevex.data;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

import java.util.ArrayList;
import java.util.List;

/**
 * Data model reading a sheet whose first row holds the column names.
 */

public class SheetDataModel extends AbstractDataModel {

    private Sheet sheet;
    private int columnCount;
    /**
     * Sheet row indices in ascending order; entry 0 is the header row.
     */
    private List<Integer> rows = new ArrayList<Integer>(); // the non-empty rows of the sheet
    private Class[] columnClasses;

    public SheetDataModel(Sheet sheet) {
        this.sheet = sheet;
        this.columnCount = 0;

        for (int row = sheet.getFirstRowNum(); row <= sheet.getLastRowNum(); row++) {
            Row sheetRow = sheet.getRow(row);
            if (sheetRow == null) {
                continue;
            }
            // getLastCellNum is one past the last cell, so a row with cells B to D (1 to 3) has
            // width 4 - 1 = 3; rows that turn out blank still count toward the width.
            if (columnCount < sheetRow.getLastCellNum() - sheetRow.getFirstCellNum()) {
                columnCount = sheetRow.getLastCellNum() - sheetRow.getFirstCellNum();
            }

            boolean isEmptyRow = true;
            for (int col = sheetRow.getFirstCellNum(); col < sheetRow.getLastCellNum(); col++) {
                Cell cell = sheetRow.getCell((short) col);
                if (cell != null) {
                    if (cell.getCellType() != CellType.BLANK) {
                        isEmptyRow = false;
                    }
                }
            }
            // Rows with no cells or only BLANK cells are left out, so they never appear as data
            // rows.
            if (!isEmptyRow) {
                rows.add(row);
            }
        }

        columnClasses = new Class[columnCount];
        for (int i = 0; i < columnClasses.length; i++) {
            columnClasses[i] = String.class;
        }
    }

    public boolean isAvailable(int row, int column) {
        // Calls getValueAt in full, so a cell that converts to null (blank, error, infinite
        // number) counts as unavailable.
        return column < columnCount && getValueAt(row, column) != null;
    }

    public Object getValueAt(int row, int column) {
        if (column < columnCount) {
            Row sheetRow = sheet.getRow(rows.get(row + 1)); // !!! "+1" was added to skip title row !!!
            if (sheetRow != null) {
                // The header's first cell index anchors every row, so data cells left of the
                // header's first cell are never read.
                Cell cell = sheetRow.getCell((short) (column + sheet.getRow(rows.get(0)).getFirstCellNum()));
                if (cell != null) {
                    switch (cell.getCellType()) {
                        case BLANK:
                            return null;
                        case BOOLEAN:
                            return "" + cell.getBooleanCellValue();
                        case ERROR:
                            return null;
                        case FORMULA:
                            // A numeric cached result wins; otherwise only a string cached result
                            // gives text, and any other result is null. Numbers become Java double
                            // text, so 3 yields "3.0".
                            double formulaValue = cell.getCachedFormulaResultType() == CellType.NUMERIC ? cell.getNumericCellValue() : Double.NaN;
                            if (!Double.isNaN(formulaValue)) {
                                return "" + formulaValue;
                            }
                            RichTextString richText = cell.getCachedFormulaResultType() == CellType.STRING ? cell.getRichStringCellValue() : null;
                            if (richText != null) {
                                return richText.getString();
                            } else {
                                return null;
                            }
                        case NUMERIC:
                            double value = cell.getNumericCellValue();
                            if (!Double.isInfinite(value)) {
                                return "" + value;
                            } else {
                                System.err.println(cell + " " + cell.getNumericCellValue());
                                return null;
                            }
                        case STRING:
                            String string = cell.getRichStringCellValue().getString();
                            if (string != null) {
                                return string.trim();
                            } else {
                                return null;
                            }
                        default:
                            return null;
                    }
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public Object getColumnName(int column) {
        Row row = sheet.getRow(rows.get(0));
        Cell cell = row.getCell((short) (column + row.getFirstCellNum()));
        if (cell != null) {
            // Header cells that are formulas, blank or errors get a generated name such as "Column
            // 2"; a missing header cell gives null.
            switch (cell.getCellType()) {
                case NUMERIC:
                    return "" + cell.getNumericCellValue();
                case STRING:
                    return cell.getRichStringCellValue().getString().trim();
                case BOOLEAN:
                    return "" + cell.getBooleanCellValue();
                case FORMULA:
                    return "Column " + column;
                case BLANK:
                    return "Column " + column;
                case ERROR:
                    return "Column " + column;
                default:
                    return "Column " + column;
            }
        } else {
            return null;
        }
    }

    public Class getColumnClass(int column) {
        return columnClasses[column];
    }

    public int getRowCount() {
        // With no data rows, or no rows at all, this gives 0 rather than -1.
        return Math.max(rows.size() - 1, 0); // "-1" was added to skip the title row; an empty sheet has no rows
    }

    public int getColumnCount() {
        return columnCount;
    }

}
