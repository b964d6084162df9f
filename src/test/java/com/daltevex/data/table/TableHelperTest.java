/*
 * Writes Swing table models to gzip, tab-delimited and CSV files with TableHelper, then reads them
 * back through TableHelper or DataHelper. The checks cover names, column classes, nulls, and text
 * that contains commas and quotes. A read must refuse a serialized class that TableHelper does not
 * write, and writing to a directory must fail. SimpleTableModel, when it copies a model, must
 * infer a class for each column from the cell values. Each test works in a fresh temporary
 * directory supplied by JUnit.
 */
package com.daltevex.data.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltevex.data.DataHelper;
import com.daltevex.data.DataModel;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.GZIPOutputStream;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Table models written to and read from disk, and the column types a copy detects.
 */
class TableHelperTest {

    /**
     * JUnit creates this directory for each test and removes it afterwards, so file names can
     * repeat across tests.
     */
    @TempDir
    Path dir;

    /**
     * Two rows of three typed columns. The first name holds a comma and double quotes to exercise
     * CSV quoting, and the null Count stands for a missing value.
     */
    private static DefaultTableModel table() {
        return new DefaultTableModel(new Object[][] {{"a, \"b\"", 1, 2.5}, {"c", null, 3.0}}, new Object[] {"Name", "Count", "Value"}) {
            @Override
            public Class<?> getColumnClass(int column) {
                return new Class[] {String.class, Integer.class, Double.class}[column];
            }
        };
    }

    @Test
    void writtenTableReadsBack() throws Exception {
        File file = dir.resolve("table.gz").toFile();
        TableHelper.write(table(), file);
        // The same file is read through three overloads: by File, by File with a null second
        // argument, and by URL. Each result must match the written table.
        for (TableModel read : new TableModel[] {TableHelper.read(file), TableHelper.read(file, null), TableHelper.read(file.toURI().toURL())}) {
            assertEquals(2, read.getRowCount());
            assertEquals("Count", read.getColumnName(1));
            assertEquals(Integer.class, read.getColumnClass(1));
            assertEquals("a, \"b\"", read.getValueAt(0, 0));
            assertEquals(1, read.getValueAt(0, 1));
            assertNull(read.getValueAt(1, 1));
            assertEquals(3.0, read.getValueAt(1, 2));
        }
    }

    @Test
    void unnamedColumnIsWrittenAndAnUnwritableFileIsAnError() throws Exception {
        // The second column name is null, both in the constructor and in the overridden
        // getColumnName.
        DefaultTableModel unnamed = new DefaultTableModel(new Object[][] {{"a", 1}}, new Object[] {"Name", null}) {
            @Override
            public String getColumnName(int column) {
                return column == 0 ? "Name" : null;
            }
        };
        File file = dir.resolve("unnamed.gz").toFile();
        // The unnamed model is wrapped in a SimpleTableModel copy before writing, and its value in
        // column 1 must still read back.
        TableHelper.write(new SimpleTableModel(unnamed, true), file);
        assertEquals(1, TableHelper.read(file).getValueAt(0, 1));
        // A directory cannot be opened as a file for writing, so write must throw an IOException.
        assertThrows(IOException.class, () -> TableHelper.write(table(), dir.toFile()));
    }

    @Test
    void readRefusesClassesThatItDoesNotWrite() throws Exception {
        File file = dir.resolve("other.gz").toFile();
        // Uses the same gzip and object-stream framing as the written files, but with a plain
        // DefaultTableModel inside, which read must reject with an InvalidClassException.
        try (ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(new FileOutputStream(file)))) {
            out.writeObject(new DefaultTableModel(new Object[][] {{"a"}}, new Object[] {"Name"}));
        }
        assertThrows(InvalidClassException.class, () -> TableHelper.read(new FileInputStream(file)));
    }

    @Test
    void tabDelimitedAndCsvFilesLoadAsDataModels() throws Exception {
        File txt = dir.resolve("table.txt").toFile();
        TableHelper.writeTabDelimited(table(), txt);
        File csv = dir.resolve("table.csv").toFile();
        TableHelper.writeCSV(table(), csv);
        for (DataModel read : new DataModel[] {DataHelper.loadTxt(txt), DataHelper.loadCsv(csv)}) {
            assertEquals(Integer.class, read.getColumnClass(1));
            assertEquals("a, \"b\"", read.getValueAt(0, 0));
            assertEquals(2.5, read.getValueAt(0, 2));
            // The null Count of row 1 loads as a cell that is not available, not as a value.
            assertTrue(!read.isAvailable(1, 1));
        }
    }

    @Test
    void copyDetectsColumnTypesAndKeepsIntegers() throws Exception {
        // A file URI inside the temporary directory, used as the second URL cell.
        String file = dir.resolve("b").toUri().toString();
        DefaultTableModel source = new DefaultTableModel(new Object[][] {
                {1, "2.5", "2020-01-05", "http://example.org/a", "#ff0000", "POINT (1 2)", "x", "eJxLysxLLKpUSEksSQQAGdEEQA==", 3},
                {2, "$3.00", "2021-12-31", file, "#00ff00", "POINT (3 4)", "7", null, "n/a"}},
                new Object[] {"Integer", "Double", "Date", "URL", "Color", "Geometry", "Text", "Binary", "Mixed"});
        SimpleTableModel copy = new SimpleTableModel(source, true);
        assertEquals(Integer.class, copy.getColumnClass(0));
        assertEquals(1, copy.getValueAt(0, 0));
        assertEquals(Double.class, copy.getColumnClass(1));
        // The text "$3.00" still leaves the column typed Double and reads back as 3.0. The other
        // value in the column is "2.5" in row 0.
        assertEquals(3.0, copy.getValueAt(1, 1));
        assertEquals(Date.class, copy.getColumnClass(2));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2021-12-31"), copy.getValueAt(1, 2));
        assertEquals(new URL(file), copy.getValueAt(1, 3));
        // "#00ff00" is full green and equal to Color.GREEN.
        assertEquals(Color.GREEN, copy.getValueAt(1, 4));
        assertEquals("POINT (3 4)", copy.getValueAt(1, 5).toString());
        // "x" and "7" share no more specific type, so the Text column stays String.
        assertEquals(String.class, copy.getColumnClass(6));
        // The Binary cell of row 0 is Base64 text that must come back as bytes spelling "binary
        // data". Row 1 of that column is null.
        assertEquals("binary data", new String((byte[]) copy.getValueAt(0, 7), "UTF-8"));
        // Mixed holds 3 and "n/a", and the text value is kept as it is.
        assertEquals("n/a", copy.getValueAt(1, 8));
    }
}
