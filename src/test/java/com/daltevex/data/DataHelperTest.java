/*
 * Drives loading and saving of data models end to end: text is written to a temporary folder or
 * fed from strings, read through DataHelper or through a reader built directly, and the resulting
 * models are checked for names, column classes, values and missing cells. Round trips save a model
 * as tab, comma, custom and binary files and compare the result with the original through
 * assertSameData. Helper readers imitate streams that deliver one character at a time, never
 * report ready, or fail at their end, so row reading must not depend on ready(). Timeouts turn a
 * reader that loops past the end of its input into a failure instead of a hang.
 */
package com.daltevex.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltevex.data.reader.CsvDataReader;
import com.daltevex.data.reader.DataReader;
import com.daltevex.data.reader.GenericDataReader;
import com.daltevex.data.reader.PerfectDataReader;
import com.daltevex.data.reader.TabDataReader;
import com.daltevex.data.reader.TokenizerFactory;
import com.daltevex.data.typemap.DefaultTypemapModel;
import com.daltevex.data.writer.BinaryDataWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loading and saving data models as tab, comma separated and binary files.
 */
class DataHelperTest {

    /**
     * JUnit creates a fresh directory for each test and removes it afterwards; write() puts its
     * files there.
     */
    @TempDir
    Path dir;

    /**
     * A header line, then a type line in which the date column carries its pattern in brackets,
     * then three rows. Row 2 holds a quoted name containing a tab and doubled quotes, which
     * decodes to be, tab, ta "q", and it has an empty date. Row 3 leaves the Value cell empty.
     */
    static final String TYPED = "Name\tValue\tWhen\tCount\n"
            + "String\tDouble\tDate[yyyy-MM-dd]\tInteger\n"
            + "alpha\t1.5\t2020-01-05\t3\n"
            + "\"be\tta \"\"q\"\"\"\t2.25\t\t4\n"
            + "gamma\t\t2021-02-03\t7\n";

    /**
     * Compares the shape, the column names and classes, and then every cell's availability; values
     * are compared only where a cell is available, so the content of a missing cell is not
     * checked.
     */
    static void assertSameData(DataModel expected, DataModel actual) {
        assertEquals(expected.getColumnCount(), actual.getColumnCount());
        assertEquals(expected.getRowCount(), actual.getRowCount());
        for (int column = 0; column < expected.getColumnCount(); column++) {
            assertEquals(expected.getColumnName(column), actual.getColumnName(column));
            assertEquals(expected.getColumnClass(column), actual.getColumnClass(column));
            for (int row = 0; row < expected.getRowCount(); row++) {
                assertEquals(expected.isAvailable(row, column), actual.isAvailable(row, column));
                if (expected.isAvailable(row, column)) {
                    assertEquals(expected.getValueAt(row, column), actual.getValueAt(row, column));
                }
            }
        }
    }

    /**
     * Writes the text as UTF-8, the Files.writeString default, and returns the file for the
     * loaders.
     */
    private File write(String name, String text) throws IOException {
        return Files.writeString(dir.resolve(name), text).toFile();
    }

    @Test
    void savedTextCsvAndBinaryReadBackWithTheSameValuesAndTypes() throws Exception {
        // Five lines give three rows, because the first two lines are the header and the types.
        DataModel model = DataHelper.loadTxt(write("typed.txt", TYPED));
        assertEquals(3, model.getRowCount());
        assertEquals("be\tta \"q\"", model.getValueAt(1, 0));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2020-01-05"), model.getValueAt(0, 2));
        assertEquals(Integer.class, model.getColumnClass(3));
        // The empty cells under Double and Date are missing, not zero or an empty date.
        assertTrue(!model.isAvailable(2, 1) && !model.isAvailable(1, 2));

        File txt = dir.resolve("saved.txt").toFile();
        DataHelper.saveTxt(model, txt);
        // Saving and loading back must keep names, classes, missing cells and values alike.
        assertSameData(model, DataHelper.loadTxt(txt));

        File csv = dir.resolve("saved.csv").toFile();
        DataHelper.saveCsv(model, csv);
        assertSameData(model, DataHelper.loadCsv(csv));

        File custom = dir.resolve("custom.txt").toFile();
        // The custom tab output is read back with the ordinary tab loader, so its layout must
        // match what loadTxt expects.
        DataHelper.saveCustom(model, custom, "\t", true, true, "n.a.");
        assertSameData(model, DataHelper.loadTxt(custom));

        File binary = dir.resolve("saved.bin").toFile();
        // Writes the model once uncompressed and once through gzip, one file for each of the two
        // binary loaders.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(binary))) {
            new BinaryDataWriter(out).write(model);
        }
        File compressed = dir.resolve("saved.bin.gz").toFile();
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(new FileOutputStream(compressed)))) {
            new BinaryDataWriter(out).write(model);
        }
        // Both binary files must decode to the same values.
        for (DataModel read : new DataModel[] {DataHelper.loadBinary(binary), DataHelper.loadCompressedBinary(compressed)}) {
            assertEquals(Double.class, read.getColumnClass(1));
            assertEquals(model.getValueAt(1, 0), read.getValueAt(1, 0));
            assertEquals(model.getValueAt(0, 2), read.getValueAt(0, 2));
            // The missing date comes back as null.
            assertNull(read.getValueAt(1, 2));
            assertEquals(2.25, read.getValueAt(1, 1));
            // a binary double column has no missing values: a missing one is written as NaN
            assertEquals(Double.NaN, read.getValueAt(2, 1));
            // The count stays an Integer, 7; a Long or a Double would fail this equality.
            assertEquals(7, read.getValueAt(2, 3));
        }
    }

    @Test
    void binaryColumnOfAClassThatIsNotAValueClassOrUnknownIsReadAsText() throws Exception {
        // Builds a binary stream by hand: three int fields, then three column names, three class
        // names and one row of three values, all as modified UTF-8 strings.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(1);
        out.writeInt(1);
        out.writeInt(3);
        for (String text : new String[] {"Price", "Worker", "Code", "java.math.BigDecimal", "java.lang.Thread", "NoSuchType", "1.5", "main", "x1"}) {
            out.writeUTF(text);
        }
        // loadBinary also accepts a plain InputStream.
        DataModel read = DataHelper.loadBinary(new ByteArrayInputStream(bytes.toByteArray()));
        // The BigDecimal column is rebuilt from its text, 1.5.
        assertEquals(new java.math.BigDecimal("1.5"), read.getValueAt(0, 0));
        // Thread is not taken as a value class, so its column falls back to String and keeps the
        // text main.
        assertEquals(String.class, read.getColumnClass(1));
        assertEquals("main", read.getValueAt(0, 1));
        // The unknown class NoSuchType also yields text.
        assertEquals("x1", read.getValueAt(0, 2));
    }

    @Test
    void withoutTypeLineColumnTypesAreDetected() throws Exception {
        // Without a type line, the line after the header is data, and the column types come from
        // the values.
        DataModel model = DataHelper.loadTxt(write("plain.txt", "Name\tValue\tCount\na\t1.5\t3\nb\tn.a.\t4\n"));
        assertEquals(String.class, model.getColumnClass(0));
        // The n.a. in the Value column does not prevent Double and is read as missing.
        assertEquals(Double.class, model.getColumnClass(1));
        assertEquals(Integer.class, model.getColumnClass(2));
        // Count is detected as Integer, so the value is 4, not 4.0.
        assertEquals(4, model.getValueAt(1, 2));
        assertTrue(!model.isAvailable(1, 1));
    }

    @Test
    void textThatIsNotUtf8IsReadAsCp1252() throws Exception {
        // ü is stored as its single Cp1252 byte, which is not a valid UTF-8 sequence, so the
        // loader must fall back to Cp1252 to recover it.
        File file = Files.write(dir.resolve("latin.txt"), "City\nZ\u00fcrich\n".getBytes("Cp1252")).toFile();
        assertEquals("Z\u00fcrich", DataHelper.loadTxt(file).getValueAt(0, 0));
    }

    @Test
    void rowsWithoutHeaderKeepTheirOrder() throws Exception {
        // With no header and no type line, the column names are generated and every line becomes a
        // row.
        DataModel model = DataHelper.load(new TabDataReader(new FileReader(write("rows.txt", "a\t1\nb\t2\nc\t3\n")), false, false));
        assertEquals(3, model.getRowCount());
        // The generated name for the first column is Column 0.
        assertEquals("Column 0", model.getColumnName(0));
        assertEquals("a", model.getValueAt(0, 0));
        assertEquals("b", model.getValueAt(1, 0));
        assertEquals("c", model.getValueAt(2, 0));
    }

    @Test
    void quotedFieldsSpanLinesAndEmptyLinesAreSkipped() {
        // The quoted first cell holds a newline, so one record spans two lines; the blank line
        // gives no row, and the last line has no trailing newline but is still read.
        DataModel model = DataHelper.loadTxt(new StringReader("Text\tNumber\nString\tInteger\n\"two\nlines\"\t1\n\nlast\t2"));
        assertEquals(2, model.getRowCount());
        assertEquals("two\nlines", model.getValueAt(0, 0));
        assertEquals(2, model.getValueAt(1, 1));
    }

    @Test
    void semicolonFileKeepsItsDelimiter() {
        // A comma tokenizer is given, yet the columns split on semicolons: there are two columns,
        // 2,5 is kept whole as text, and the quoted Bern; BE loses its quotes.
        DataModel model = DataHelper.load(new PerfectDataReader(new StringReader("City;Rain\nBasel;2,5\n\"Bern; BE\";3,1\n"),
                TokenizerFactory.getCommaDelimitedInstance(), true, false, "String"));
        assertEquals(2, model.getColumnCount());
        assertEquals("2,5", model.getValueAt(0, 1));
        assertEquals("Bern; BE", model.getValueAt(1, 0));
    }

    @Test
    void invalidValueIsMissing() throws Exception {
        // The value many cannot be an Integer: its cell becomes null but the row stays, and the
        // next row still parses.
        DataModel model = DataHelper.loadTxt(write("invalid.txt", "Name\tNumber\nString\tInteger\na\t1\nb\tmany\nc\t3\n"));
        assertEquals(3, model.getRowCount());
        assertNull(model.getValueAt(1, 1));
        assertEquals(3, model.getValueAt(2, 1));
    }

    @Test
    void columnOfIntegersAndDoublesIsDetectedAsDouble() {
        // A Number column holding Integer 1 and Double 2.5.
        SimpleMutableDataModel model = new SimpleMutableDataModel(new Object[] {"Value"}, new Class[] {Number.class});
        model.addRow(this);
        model.setObject(this, 0, 0, 1);
        model.addRow(this);
        model.setObject(this, 1, 0, 2.5);
        // Detection widens the mixed column to Double and converts 1 to 1.0.
        DataModel typed = new SimpleDataModel(new AutoTypeDataModel(model));
        assertEquals(Double.class, typed.getColumnClass(0));
        assertEquals(1.0, typed.getValueAt(0, 0));
        assertEquals(2.5, typed.getValueAt(1, 0));
    }

    @Test
    void serializedModelLeavesOutAValueThatDoesNotFitItsColumn() throws Exception {
        // Count is declared Integer, but row 0 gets Long 5.
        SimpleMutableDataModel source = new SimpleMutableDataModel(new Object[] {"Count", "Name"}, new Class[] {Integer.class, String.class});
        source.addRow(this);
        source.setObject(this, 0, 0, 5L);
        source.setObject(this, 0, 1, "a");
        source.addRow(this);
        source.setObject(this, 1, 0, 3);
        source.setObject(this, 1, 1, "b");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // The model is serialised and read back through Java object streams.
            out.writeObject(new SimpleDataModel(source));
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            DataModel read = (DataModel) in.readObject();
            // The Long does not fit the Integer column and comes back missing, while the Integer 3
            // and both names survive.
            assertTrue(!read.isAvailable(0, 0));
            assertEquals(3, read.getValueAt(1, 0));
            assertEquals("a", read.getValueAt(0, 1));
            assertEquals("b", read.getValueAt(1, 1));
        }
    }

    @Test
    void typedTextFromASlowReaderKeepsEveryRowAndCell() {
        // Read one character at a time from a reader that is never ready: many is not an Integer
        // and the empty name is missing, yet both rows are kept.
        DataModel model = new SimpleDataModel(slow("Rank\tName\tNumber\nInteger\tString\tInteger\n1\tMary\tmany\n2\t\t30\n"));
        assertEquals(2, model.getRowCount());
        assertEquals("Mary", model.getValueAt(0, 1));
        assertTrue(!model.isAvailable(0, 2));
        assertTrue(!model.isAvailable(1, 1));
        assertEquals(30, model.getValueAt(1, 2));
    }

    @Test
    void unreadableInputIsAnError() {
        // Empty input has no header to build a model from, so it must throw.
        assertThrows(RuntimeException.class, () -> new SimpleDataModel(new StringReader("")));
        // Unlike loadTxt with a misspelled type, the SimpleDataModel constructor rejects an
        // unknown type name.
        assertThrows(RuntimeException.class, () -> new SimpleDataModel(new StringReader("Name\nNoSuchType\nMary\n")));
        // This reader throws when getRow() reports 1, partway through the data.
        DataReader failing = new TabDataReader(new StringReader("Name\tNumber\nString\tInteger\na\t1\nb\t2\n"), true, true) {
            @Override
            public Object nextColumn() {
                if (getRow() == 1) {
                    throw new IllegalStateException("read error");
                }
                return super.nextColumn();
            }
        };
        // The failure must reach the caller as a RuntimeException instead of being swallowed.
        assertThrows(RuntimeException.class, () -> DataHelper.load(failing));
    }

    @Test
    void csvWithoutTypeLineReadsStrings() {
        // Without a type line this CSV reader does not detect numbers, so 2 stays the string "2",
        // and the quoted x,y is one cell.
        DataModel model = DataHelper.load(new CsvDataReader(new StringReader("a,b\n\"x,y\",2\n"), false, false, "n.a."));
        assertEquals(String.class, model.getColumnClass(1));
        assertEquals("x,y", model.getValueAt(0, 0));
        assertEquals("2", model.getValueAt(0, 1));
    }

    @Test
    void firstLineBeyondTheEndGivesNoRows() {
        // The timeout turns a reader that loops past the end of its text into a failure instead of
        // a hang.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
            assertEquals(0, DataHelper.load(new CsvDataReader(new StringReader("a,b\nString,Integer\n"), true, false, "n.a.", 5, 1, 2, new DefaultTypemapModel())).getRowCount());
            assertEquals(0, DataHelper.load(new TabDataReader(new StringReader("a\tb\n"), true, true, "String", 5, 9)).getRowCount());
            assertEquals(0, DataHelper.load(new TabDataReader(new StringReader("a\tb\n"), false, false, "String", 5, 9)).getRowCount());
        });
    }

    @Test
    void unknownTypeIsReadAsText() {
        // Integr is not a known type, so both loaders read the column as text.
        assertEquals("1", DataHelper.loadCsv(new StringReader("a,b\nString,Integr\nq,1\n")).getValueAt(0, 1));
        assertEquals("3", DataHelper.loadTxt(new StringReader("Name\tAge\nString\tIntegr\nBob\t3\n")).getValueAt(0, 1));
    }

    @Test
    void rowsAreReadWhenTheReaderIsNotReady() throws Exception {
        // A FileReader, and the never-ready slow reader for the CSV and tab loaders: every row
        // must still arrive.
        assertEquals(1, DataHelper.load(new GenericDataReader(new FileReader(write("one.csv", "q,1\n")), ',', false, false)).getRowCount());
        assertEquals(2, DataHelper.loadCsv(slow("a,b\nString,Integer\nq,1\nr,2\n")).getRowCount());
        assertEquals(2, DataHelper.loadTxt(slow("a\tb\nString\tInteger\nq\t1\nr\t2\n")).getRowCount());
    }

    @Test
    void readErrorEndsTheRows() {
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
            // failsAfter throws at the end of the text instead of returning -1; the row read
            // before the error is kept and loading ends.
            assertEquals(1, DataHelper.loadCsv(failsAfter("a,b\nString,Integer\nq,1\n")).getRowCount());
            assertEquals(1, DataHelper.loadTxt(failsAfter("a\tb\nString\tInteger\nq\t1\n")).getRowCount());
        });
    }

    /**
     * Delivers the text normally, then throws IOException where end of stream would be signalled,
     * and reports never being ready.
     */
    private static Reader failsAfter(String text) {
        return new FilterReader(new StringReader(text)) {
            @Override
            public int read(char[] buffer, int offset, int length) throws IOException {
                int read = super.read(buffer, offset, length);
                if (read < 0) {
                    throw new IOException("connection lost");
                }
                return read;
            }

            @Override
            public boolean ready() {
                return false;
            }
        };
    }

    private static Reader slow(String text) {
        // hands out one character at a time and is never ready, as a slow network stream
        return new FilterReader(new StringReader(text)) {
            @Override
            public int read(char[] buffer, int offset, int length) throws IOException {
                // Caps every read at one character, so a line never arrives in a single call.
                return super.read(buffer, offset, Math.min(length, 1));
            }

            @Override
            public boolean ready() {
                return false;
            }
        };
    }

    @Test
    void headerAndTypeRowsOfDifferentLengths() {
        // The header gives two names, while the line after it and the type line give three; the
        // argument 2 is the zero-based index of the type line, and the model keeps the header's
        // two columns.
        DataModel csv = DataHelper.load(new GenericDataReader(new StringReader("a,b\nu,v,w\nString,String,Integer\nq,r,1\n"), ',', true, true, "String", 0, Integer.MAX_VALUE, 2, new DefaultTypemapModel()));
        assertEquals(2, csv.getColumnCount());
        assertEquals("r", csv.getValueAt(0, 1));
        // Here the type line is at index 3, after two unrelated lines, and the third column is
        // read as Integer 1.
        DataModel tab = DataHelper.load(new TabDataReader(new StringReader("a\tb\tc\nu\tv\np\tq\tr\nString\tString\tInteger\ns\tt\t1\n"), true, true, "String", 0, Integer.MAX_VALUE, 3, new DefaultTypemapModel()));
        assertEquals(1, tab.getValueAt(0, 2));
        // The type line is shorter than the header: Age is still Integer, and City, which has no
        // type, keeps its text.
        DataModel shortTypes = DataHelper.loadTxt(new StringReader("Name\tAge\tCity\nString\tInteger\nBob\t3\tBern\n"));
        assertEquals(3, shortTypes.getValueAt(0, 1));
        assertEquals("Bern", shortTypes.getValueAt(0, 2));
    }

    @Test
    void rowsWithoutHeaderTakeTheirColumnsFromTheFirstRow() {
        // Without a header the first row sets the columns: q and 1 give two, and 1 stays text.
        assertEquals("1", DataHelper.load(new TabDataReader(new StringReader("q\t1\n"), false, false)).getValueAt(0, 1));
        // The first row has three cells and the next row two; the third cell of row 0 is still
        // read.
        assertEquals("2", DataHelper.load(new TabDataReader(new StringReader("q\t1\t2\nr\t3\n"), false, false)).getValueAt(0, 2));
    }
}
