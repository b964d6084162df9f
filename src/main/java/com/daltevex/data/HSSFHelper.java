package com.daltevex.data;

import java.util.Date;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellType;

/**
 * Helper class for Apache POI HSSF.
 */
public class HSSFHelper {

    /**
     * Writes a data model into a sheet.
     * @param sheet the target Excel sheet 
     * @param dataModel the source data model
     * @param exportClassNames if true, export the class names into the second line
     */
    public static void saveDataModel(HSSFSheet sheet, DataModel dataModel, boolean exportClassNames) {
        saveDataModel(sheet, dataModel, exportClassNames, null);
    }

    /**
     * Writes a data model into a sheet.
     * @param sheet the target Excel sheet
     * @param dataModel the source data model
     * @param exportClassNames if true, export the class names into the second line
     * @param defaultStyle default style for dates
     */
    public static void saveDataModel(HSSFSheet sheet, DataModel dataModel, boolean exportClassNames, HSSFCellStyle defaultStyle) {
        int startY = 0;

        // column names
        for (int col = 0; col < dataModel.getColumnCount(); col++) {
            getCell(sheet, startY, col, CellType.STRING).setCellValue(dataModel.getColumnName(col).toString());
        }
        startY++;
        if (exportClassNames) {
            for (int col = 0; col < dataModel.getColumnCount(); col++) {
                String className = dataModel.getColumnClass(col).getName();
                if (className.startsWith("java.lang.")) {
                    className = className.substring("java.lang.".length());
                }
                getCell(sheet, startY, col, CellType.STRING).setCellValue(className);
            }
            startY++;
        }
        for (int row = 0; row < dataModel.getRowCount(); row++) {
            for (int col = 0; col < dataModel.getColumnCount(); col++) {
                if (dataModel.isAvailable(row, col) && (dataModel.getValueAt(row, col) != null)) {
                    if (dataModel.getColumnClass(col) == Date.class) {
                        HSSFCell cell = getCell(sheet, row + startY, col, CellType.NUMERIC);
                        cell.setCellValue((Date) dataModel.getValueAt(row, col));
                        if (defaultStyle != null) {
                            cell.setCellStyle(defaultStyle);
                        }
                    } else if (Number.class.isAssignableFrom(dataModel.getColumnClass(col))) {
                        getCell(sheet, row + startY, col, CellType.NUMERIC).setCellValue(((Number) dataModel.getValueAt(row, col)).doubleValue());
                    } else {
                        getCell(sheet, row + startY, col, CellType.STRING).setCellValue(dataModel.getValueAt(row, col).toString());
                    }
                } else {
                    getCell(sheet, row + startY, col, CellType.BLANK);
                }
            }
        }
    }

    /**
     * Creates a sheet and returns it. If a sheet with the 
     * given name already exists, then that sheet is cleared.
     * @param book the Excel workbook
     * @param name the name of the sheet
     * @return A new empty sheet
     */
    public static HSSFSheet createOrClearSheet(HSSFWorkbook book, String name) {
        HSSFSheet sheet = book.getSheet(name);
        if (sheet == null) {
            sheet = book.createSheet(name);
        } else {
            clearSheet(sheet);
        }
        return sheet;
    }

    /**
     * Recreate a sheet
     * @param book the Excel workbook
     * @param sheetName the name of the sheet to be recreated
     * @return A new empty sheet
     */
    public static HSSFSheet recreate(HSSFWorkbook book, String sheetName) {
        if (book.getSheet(sheetName) != null) {
            book.removeSheetAt(book.getSheetIndex(sheetName));
        }
        return book.createSheet(sheetName);
    }

    /**
     * Remove all rows in a sheet
     * @param sheet the Excel sheet to be cleared
     */
    public static void clearSheet(HSSFSheet sheet) {
        for (int i = sheet.getLastRowNum(); i >= 0; i--) { 
            HSSFRow row = sheet.getRow(i);
            if (row != null) {
                sheet.removeRow(row);
            }
        }
    }

    /**
     * Returns the cell at the given position, creating it if needed.
     * @param sheet the Excel sheet 
     * @param x the row index
     * @param y the column index
     * @return the cell
     */
    public static HSSFCell getCell(HSSFSheet sheet, int x, int y) {
        HSSFRow row = sheet.getRow(x);
        if (row == null) {
            row = sheet.createRow(x);
        }
        HSSFCell cell = row.getCell((short) y);
        if (cell == null) {
            cell = row.createCell((short) y);
        }
        return cell;
    }

    /**
     * Returns the cell at the given position with the given cell type,
     * recreating it if it has another type.
     */
    public static HSSFCell getCell(HSSFSheet sheet, int x, int y, CellType type) {
        HSSFRow row = sheet.getRow(x);
        if (row == null) {
            row = sheet.createRow(x);
        }
        HSSFCell cell = row.getCell((short) y);
        if ((cell != null) && (cell.getCellType() != type)) { // delete if not of required type
            row.removeCell(cell);
            cell = null;
        }
        if (cell == null) {
            cell = row.createCell((short) y);
        }
        cell.setCellType(type);
        return cell;
    }

}
