/*
 * Writes the same two-sheet workbook as .xls, .xlsx and .ods. The factory must load the first
 * sheet; a source built with a sheet name must load that sheet; and saving such a source into a
 * session element must record the sheet, so the factory can rebuild the source from that element.
 * assertTowns and assertZones hold the expected contents of the two sheets.
 */
package com.daltevex.data.source;

import static org.junit.jupiter.api.Assertions.assertEquals;


import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;

import javax.swing.table.TableModel;

import nu.xom.Element;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.odftoolkit.odfdom.doc.OdfSpreadsheetDocument;
import org.odftoolkit.odfdom.doc.table.OdfTable;

/**
 * Excel workbooks written with POI and OpenDocument spreadsheets written with odfdom, each with the sheets
 * "Towns" and "Zones"; a session element keeps the sheet.
 */
class SpreadsheetDataSourceTest {

    @TempDir
    Path folder;

    /**
     * Population is compared as an int because the numeric cells were written as doubles and may
     * come back as any kind of Number.
     */
    private static void assertTowns(TableModel model) {
        assertEquals(2, model.getRowCount());
        assertEquals("Population", model.getColumnName(1));
        assertEquals("Bexley", model.getValueAt(1, 0));
        assertEquals(1200, ((Number) model.getValueAt(0, 1)).intValue());
        assertEquals(1.25, model.getValueAt(1, 2));
    }

    private static void assertZones(TableModel model) {
        assertEquals("Code", model.getColumnName(0));
        assertEquals("Z1", model.getValueAt(0, 0));
    }

    /**
     * Fills the given workbook, of either POI format, with a Towns sheet of a name row and string
     * or double cells and a one-column Zones sheet, then writes it under name in the test folder.
     */
    private File writeWorkbook(Workbook workbook, String name) throws Exception {
        final Sheet towns = workbook.createSheet("Towns");
        final Object[][] values = {{"Name", "Population", "Area"}, {"Ashford", 1200., 3.5}, {"Bexley", 800., 1.25}};
        for (int r = 0; r < values.length; r++) {
            final Row row = towns.createRow(r);
            for (int c = 0; c < values[r].length; c++) {
                // POI has separate setCellValue overloads for String and double, so each value is
                // cast to pick the right one.
                if (values[r][c] instanceof String) {
                    row.createCell(c).setCellValue((String) values[r][c]);
                } else {
                    row.createCell(c).setCellValue((Double) values[r][c]);
                }
            }
        }
        final Sheet zones = workbook.createSheet("Zones");
        zones.createRow(0).createCell(0).setCellValue("Code");
        zones.createRow(1).createCell(0).setCellValue("Z1");
        final File file = folder.resolve(name).toFile();
        try (OutputStream out = new FileOutputStream(file)) {
            workbook.write(out);
        }
        return file;
    }

    @Test
    void loadsExcelSheets() throws Exception {
        // The HSSF workbook gives the binary .xls format and the XSSF one the XML-based .xlsx;
        // both go through the factory and through ExcelDataSource.
        for (File file : new File[]{writeWorkbook(new HSSFWorkbook(), "towns.xls"), writeWorkbook(new XSSFWorkbook(), "towns.xlsx")}) {
            assertTowns(DataSourceFactory.getDataSource(file).load(null));
            assertZones(new ExcelDataSource(file, "Zones").load(null));
        }
    }

    @Test
    void excelSessionKeepsTheSheet() throws Exception {
        final File file = writeWorkbook(new XSSFWorkbook(), "towns.xlsx");
        final Element session = new Element("TreeMap");
        new ExcelDataSource(file, "Zones").save(folder.resolve("session.xml").toFile(), session);
        // The sheet name is stored as an attribute of the DataSource child that save adds to the
        // session element.
        assertEquals("Zones", session.getFirstChildElement("DataSource").getAttributeValue("sheet"));
        // Rebuilds the source from the element, with the folder as its base; it must open Zones,
        // not the first sheet.
        assertZones(DataSourceFactory.getDataSource(folder.toFile(), session).load(null));
    }

    @Test
    void loadsODFSheetsAndKeepsTheSheet() throws Exception {
        final OdfSpreadsheetDocument document = OdfSpreadsheetDocument.newSpreadsheetDocument();
        final OdfTable towns = document.getTableList().get(0);
        towns.setTableName("Towns");
        final String[][] values = {{"Name", "Population", "Area"}, {"Ashford", "1200", "3.5"}, {"Bexley", "800", "1.25"}};
        for (int r = 0; r < values.length; r++) {
            for (int c = 0; c < values[r].length; c++) {
                // The name row and the name column stay strings; every other cell becomes numeric,
                // so Population and Area load as numbers.
                if (r > 0 && c > 0) {
                    towns.getCellByPosition(c, r).setDoubleValue(Double.valueOf(values[r][c]));
                } else {
                    towns.getCellByPosition(c, r).setStringValue(values[r][c]);
                }
            }
        }
        // A second table of two rows and one column, added after Towns.
        final OdfTable zones = OdfTable.newTable(document, 2, 1);
        zones.setTableName("Zones");
        zones.getCellByPosition(0, 0).setStringValue("Code");
        zones.getCellByPosition(0, 1).setStringValue("Z1");
        final File file = folder.resolve("towns.ods").toFile();
        document.save(file);

        assertTowns(DataSourceFactory.getDataSource(file).load(null));
        final Element session = new Element("TreeMap");
        new ODFSpreadsheetDataSource(file, "Zones").save(folder.resolve("session.xml").toFile(), session);
        assertZones(DataSourceFactory.getDataSource(folder.toFile(), session).load(null));
    }
}
