/*
 * Builds an OpenDocument spreadsheet in memory with odfdom, saves it to bytes and reads those
 * bytes back through the table model. Row 0 gives the column names and the rows beneath it become
 * the data. The checks cover the trimming of text, empty cells read as null, and whole-number
 * doubles turning a column into Integer.
 */
package com.daltevex.data.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;
import org.odftoolkit.odfdom.doc.OdfSpreadsheetDocument;
import org.odftoolkit.odfdom.doc.table.OdfTable;

/**
 * An OpenDocument spreadsheet read as a table: the first row names the columns.
 */
class OOSpreadsheetTableModelTest {

    @Test
    void spreadsheetLoadsWithTypedColumns() throws Exception {
        OdfSpreadsheetDocument document = OdfSpreadsheetDocument.newSpreadsheetDocument();
        // A new spreadsheet document starts with a sheet, and its first table is the one filled
        // here.
        OdfTable table = document.getTableList().get(0);
        String[] names = {"Station", "Temperature", "Days", "Notes"};
        for (int column = 0; column < names.length; column++) {
            table.getCellByPosition(column, 0).setStringValue(names[column]);
        }
        // The trailing space shows that text cells come back trimmed.
        table.getCellByPosition(0, 1).setStringValue("Basel ");
        table.getCellByPosition(1, 1).setDoubleValue(12.5);
        table.getCellByPosition(2, 1).setDoubleValue(3.0);
        table.getCellByPosition(0, 2).setStringValue("Bern");
        // Row 2 leaves Temperature empty, and Notes has no value in any row.
        table.getCellByPosition(2, 2).setDoubleValue(4.0);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Saving to a byte array gives the model the same input it would get from a saved file.
        document.save(bytes);

        OOSpreadsheetTableModel model = new OOSpreadsheetTableModel(new ByteArrayInputStream(bytes.toByteArray()));
        // a named column without values does not stop the detection of the column types
        assertEquals(4, model.getColumnCount());
        assertEquals(2, model.getRowCount());
        assertEquals("Temperature", model.getColumnName(1));
        assertEquals("Basel", model.getValueAt(0, 0));
        assertEquals(12.5, model.getValueAt(0, 1));
        assertNull(model.getValueAt(1, 1));
        // Days holds only 3.0 and 4.0, both whole numbers, so the column is typed Integer and 4.0
        // reads back as 4.
        assertEquals(Integer.class, model.getColumnClass(2));
        assertEquals(4, model.getValueAt(1, 2));
    }
}
