/*
 * Checks HSSFHelper writing a loaded data model into a sheet and its cell helpers. It then reads
 * hand-made sheets back through ExcelTableModel and ExcelXTableModel, checking how they find the
 * header row, skip blank rows and columns, read formula results and follow a type row.
 */
package com.daltevex.data.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.daltevex.data.DataHelper;
import com.daltevex.data.HSSFHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Data models exported to Excel sheets, and sheets read as tables.
 */
class ExcelTableModelTest {

    @Test
    void dataModelExportedToSheet(@TempDir Path dir) throws Exception {
        HSSFWorkbook book = new HSSFWorkbook();
        HSSFSheet sheet = HSSFHelper.createOrClearSheet(book, "data");
        // The text has a name row, a type row and two data rows; beta leaves its date empty and
        // gives 2 as its Value.
        HSSFHelper.saveDataModel(sheet, DataHelper.loadTxt(Files.writeString(dir.resolve("d.txt"),
                "Name\tWhen\tValue\nString\tDate[yyyy-MM-dd]\tDouble\nalpha\t2020-01-05\t1.5\nbeta\t\t2\n").toFile()), true);
        // With the last argument true, the sheet gets names in row 0, Java class names in row 1
        // and the data from row 2 on.
        assertEquals("Value", sheet.getRow(0).getCell(2).getStringCellValue());
        assertEquals("java.util.Date", sheet.getRow(1).getCell(1).getStringCellValue());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2020-01-05"), sheet.getRow(2).getCell(1).getDateCellValue());
        assertEquals(2.0, sheet.getRow(3).getCell(2).getNumericCellValue());
        // The empty Date becomes a BLANK cell.
        assertEquals(CellType.BLANK, sheet.getRow(3).getCell(1).getCellType());

        // getCell with a type turns the existing numeric cell into a STRING cell.
        HSSFHelper.getCell(sheet, 3, 2, CellType.STRING).setCellValue("text");
        assertEquals(CellType.STRING, sheet.getRow(3).getCell(2).getCellType());
        // createOrClearSheet on an existing name gives back that sheet with no rows left.
        assertEquals(0, HSSFHelper.createOrClearSheet(book, "data").getPhysicalNumberOfRows());
    }

    @Test
    void sheetStartingRightOfColumnAReadsAsTable() throws Exception {
        HSSFWorkbook book = new HSSFWorkbook();
        HSSFSheet sheet = book.createSheet();
        // The table starts in column B, so the reader must drop the empty column A.
        HSSFHelper.getCell(sheet, 0, 1, CellType.STRING).setCellValue("City");
        HSSFHelper.getCell(sheet, 0, 2, CellType.STRING).setCellValue("Rain");
        HSSFHelper.getCell(sheet, 1, 1, CellType.STRING).setCellValue("Basel");
        HSSFHelper.getCell(sheet, 1, 2, CellType.NUMERIC).setCellValue(2.5);
        // row 2 is left out, as in a sheet with a blank line
        HSSFHelper.getCell(sheet, 3, 2, CellType.NUMERIC).setCellValue(4);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        book.write(bytes);

        ExcelTableModel table = new ExcelTableModel(new ByteArrayInputStream(bytes.toByteArray()));
        // Two columns and two rows: the blank row 2 is not counted.
        assertEquals(2, table.getColumnCount());
        assertEquals(2, table.getRowCount());
        assertEquals("City", table.getColumnName(0));
        assertEquals("Basel", table.getValueAt(0, 0));
        assertEquals(Double.class, table.getColumnClass(1));
        assertEquals(2.5, table.getValueAt(0, 1));
        assertNull(table.getValueAt(1, 0));
        assertEquals(4.0, table.getValueAt(1, 1));
    }

    @Test
    void sheetBelowABlankFirstRowWithFormulasOrEmptyReadsAsTable() throws Exception {
        HSSFWorkbook book = new HSSFWorkbook();
        HSSFSheet sheet = book.createSheet();
        // row 0 is left out: the column names are in row 1
        HSSFHelper.getCell(sheet, 1, 0, CellType.STRING).setCellValue("City");
        HSSFHelper.getCell(sheet, 1, 1, CellType.STRING).setCellValue("Rain");
        HSSFHelper.getCell(sheet, 2, 0, CellType.STRING).setCellValue("Basel");
        HSSFHelper.getCell(sheet, 2, 1, CellType.NUMERIC).setCellValue(2.5);
        // evaluateAll stores the results of both formulas in the workbook before it is written.
        HSSFHelper.getCell(sheet, 3, 0).setCellFormula("\"Be\"&\"rn\"");
        HSSFHelper.getCell(sheet, 3, 1).setCellFormula("B3*2");
        book.getCreationHelper().createFormulaEvaluator().evaluateAll();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        book.write(bytes);

        ExcelTableModel table = new ExcelTableModel(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals(2, table.getRowCount());
        assertEquals("City", table.getColumnName(0));
        assertEquals("Bern", table.getValueAt(1, 0));
        // B3 is the Rain cell of the Basel row, 2.5, so B3*2 gives 5.0.
        assertEquals(5.0, table.getValueAt(1, 1));

        HSSFWorkbook empty = new HSSFWorkbook();
        empty.createSheet();
        bytes.reset();
        empty.write(bytes);
        // A workbook with one empty sheet gives zero rows rather than an error.
        assertEquals(0, new ExcelTableModel(new ByteArrayInputStream(bytes.toByteArray())).getRowCount());
    }

    @Test
    void typeRowFollowsTheNamedColumns() {
        HSSFSheet sheet = new HSSFWorkbook().createSheet();
        // a blank name over column B, and a type under no name in column D
        HSSFHelper.getCell(sheet, 0, 0, CellType.STRING).setCellValue("City");
        // A BLANK name cell over column B, which drops that column together with its Integer type
        // and the north value.
        HSSFHelper.getCell(sheet, 0, 1, CellType.BLANK);
        HSSFHelper.getCell(sheet, 0, 2, CellType.STRING).setCellValue("Rain");
        // The type row covers four columns, one more than the name row.
        String[] types = {"String", "Integer", "Double", "Integer"};
        for (int column = 0; column < types.length; column++) {
            HSSFHelper.getCell(sheet, 1, column, CellType.STRING).setCellValue(types[column]);
        }
        HSSFHelper.getCell(sheet, 2, 0, CellType.STRING).setCellValue("Basel");
        HSSFHelper.getCell(sheet, 2, 1, CellType.STRING).setCellValue("north");
        HSSFHelper.getCell(sheet, 2, 2, CellType.NUMERIC).setCellValue(2.5);

        // Built straight from the sheet, without writing the workbook to bytes first.
        ExcelXTableModel table = new ExcelXTableModel(sheet);
        // Only City and Rain stay, so Rain moves to index 1 and takes the Double type from column
        // C.
        assertEquals(2, table.getColumnCount());
        assertEquals(1, table.getRowCount());
        assertEquals("Rain", table.getColumnName(1));
        assertEquals(Double.class, table.getColumnClass(1));
        assertEquals("Basel", table.getValueAt(0, 0));
        assertEquals(2.5, table.getValueAt(0, 1));
    }
}
