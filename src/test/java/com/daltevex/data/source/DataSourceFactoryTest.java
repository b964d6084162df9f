/*
 * Writes small files of each supported format into a temporary folder and checks that
 * DataSourceFactory picks the matching DataSource from a File and from its URL. Each source must
 * load a table of the expected size. Further tests cover explicit types and file filters, the
 * format listings used by file choosers, and the command entry that reports on System.err.
 * Sessions are saved as XML elements and restored by relative, absolute or name-only paths. JUnit
 * gives each test a fresh folder, which the write and zip helpers share.
 */
package com.daltevex.data.source;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltevex.data.format.FileURLDataFormat;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.TcpdumpFileFilter;
import com.daltevex.util.file.filter.TreeMLTreeMapFileFilter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.table.TableModel;

import nu.xom.Element;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Detection of the text, archive and tag cloud formats, format listings and the command.
 */
class DataSourceFactoryTest {

    @TempDir
    Path folder;

    private File write(String name, String content) throws Exception {
        return Files.writeString(folder.resolve(name), content, StandardCharsets.UTF_8).toFile();
    }

    /**
     * Entries come in name and content pairs, so their count must be even; a name ending in a
     * slash with empty content writes a directory entry.
     */
    private File zip(String name, String... entries) throws Exception {
        final File file = folder.resolve(name).toFile();
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(file.toPath()))) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    /**
     * Loads a file by detection, through its File and its URL, and checks the source and the size.
     */
    private TableModel load(File file, Class<?> type, int rows, int columns) throws Exception {
        // The URL-detected source is checked by type and row count only; the File-detected one
        // below also checks columns and is returned.
        final DataSource byURL = DataSourceFactory.getDataSource(file.toURI().toURL());
        assertInstanceOf(type, byURL, file.getName());
        assertEquals(rows, byURL.load(null).getRowCount(), file.getName());
        final DataSource byFile = DataSourceFactory.getDataSource(file);
        assertInstanceOf(type, byFile, file.getName());
        final TableModel table = byFile.load(null);
        assertEquals(rows, table.getRowCount(), file.getName());
        assertEquals(columns, table.getColumnCount(), file.getName());
        return table;
    }

    @Test
    void loadsEachFormatByDetection() throws Exception {
        TableModel table = load(write("table.txt", "Name\tSize\nA\t1\nB\t2\n"), TabDelimitedDataSource.class, 2, 2);
        assertEquals("B", table.getValueAt(1, 0));
        assertEquals(2, table.getValueAt(1, 1), "without a line of types the types are detected");
        // The quoted "2" still leaves Size typed Integer; the cell is compared as text so the
        // check holds whether it is stored as a number or a string.
        table = load(write("table.csv", "Name,Size\nA,1\nB,\"2\"\nC,3\n"), CommaDelimitedDataSource.class, 3, 2);
        assertEquals("2", table.getValueAt(1, 1).toString());
        assertEquals(Integer.class, table.getColumnClass(1));
        // Lowercased, the words are the (2), tree (2), map and a, which gives four rows with "the"
        // and its count 2 at row 2.
        table = load(write("words.txt", "The tree, the map.\nA tree!\n"), TextTagCloudDataSource.class, 4, 3);
        assertEquals("the", table.getValueAt(2, 0));
        assertEquals(2, table.getValueAt(2, 1));
        // The RTF control words are not counted: the, tree, and, map give four rows.
        load(write("words.rtf", "{\\rtf1\\ansi The tree and the map.}"), RtfTagCloudDataSource.class, 4, 3);
        // A tag cloud source supplies a layout document whose algorithm is named "Tag Cloud".
        assertEquals("Tag Cloud", DataSourceFactory.getDataSource(folder.resolve("words.rtf").toFile()).getDocument(null)
                .getRootElement().getFirstChildElement("Layout").getFirstChildElement("Algorithm").getAttributeValue("name"));
        // The HTML tags are not counted, so the words the, tree, and and map give four rows.
        load(write("words.html", "<html><body><p>The <b>tree</b> and the map</p></body></html>"), HTMLTagCloudDataSource.class, 4, 3);
        // One branch holding one leaf gives two rows.
        load(write("tree.xml", "<?xml version=\"1.0\"?>\n<!DOCTYPE tree SYSTEM \"treeml.dtd\">\n<tree><declarations>"
                + "<attributeDecl name=\"name\" type=\"String\"/><attributeDecl name=\"size\" type=\"Int\"/></declarations>"
                + "<branch><attribute name=\"name\" value=\"root\"/><leaf><attribute name=\"name\" value=\"a\"/>"
                + "<attribute name=\"size\" value=\"3\"/></leaf></branch></tree>"), TreeMLDataSource.class, 2, 3);
        // Each data row carries two hierarchy fields after the two declared columns; the loaded
        // table has four columns, with the leaf Japan at index 1 and the count at index 3 read as
        // the double 20.0.
        table = load(write("hcil.tm3", "Count\tLabel\nINTEGER\tSTRING\n10\tx\tEurope\tFrance\n20\ty\tAsia\tJapan\n"), HCILDataSource.class, 2, 4);
        assertEquals(20.0, table.getValueAt(1, 3));
        assertEquals("Japan", table.getValueAt(1, 1));
        // The first row alone holds 1 << 20 = 1,048,576 characters, and the row after it must
        // still load.
        table = load(write("long.tm3", "Count\tLabel\nINTEGER\tSTRING\n1\t" + "x".repeat(1 << 20) + "\n2\ty\n"), HCILDataSource.class, 2, 2);
        assertEquals(2.0, table.getValueAt(1, 1), "rows of more than a million characters in all are read");
        // A single captured packet line gives one row of sixteen columns.
        load(write("capture.tcpdump", "12:00:00.000100 10.0.0.1.1234 > 10.0.0.2.80: P 1:101(100) ack 1 win 512\n"),
                TcpdumpDataSource.class, 1, 16);
        // Three entries load as two rows; read.me appears by its name without the docs/ folder,
        // and its size is 5, the bytes of "hello", as a Long.
        table = load(zip("files.zip", "docs/", "", "docs/read.me", "hello", "data.txt", "x\ty\n"), ZipDataSource.class, 2, 5);
        assertEquals("read.me", table.getValueAt(0, 1));
        assertEquals(5L, table.getValueAt(0, 3));
        // A jar loads through the same zip source, and its one manifest entry gives one row.
        load(zip("classes.jar", "META-INF/MANIFEST.MF", "Manifest-Version: 1.0\n"), ZipDataSource.class, 1, 5);

        // An archive holding Asset.txt loads as that table (Fund and Assets, two rows) rather than
        // as a listing of its entries.
        final File lipper = zip("funds.zip", "Asset.txt", "Fund\tAssets\nAlpha\t100\nBeta\t200\n", "Other.txt", "");
        table = load(lipper, ZipDataSource.class, 2, 2);
        assertEquals("Beta", table.getValueAt(1, 0));
        final DataSource lipperSource = DataSourceFactory.getDataSource(lipper);
        // Unlike files.zip below, this source is loaded before its document is asked for, and that
        // document has a TreeMap root.
        lipperSource.load(null);
        assertEquals("TreeMap", lipperSource.getDocument(null).getRootElement().getLocalName());
        // An ordinary archive's document, asked for without a load, has a Labeling element under
        // Layout.
        assertEquals("Labeling", DataSourceFactory.getDataSource(folder.resolve("files.zip").toFile()).getDocument(null)
                .getRootElement().getFirstChildElement("Layout").getFirstChildElement("Labeling").getLocalName());
    }

    @Test
    void loadsByExplicitTypeOrFilter() throws Exception {
        final File text = write("table.txt", "Name\tSize\nA\t1\n");
        // An explicit type overrides detection, and an unknown type gives the tab-delimited
        // source.
        assertInstanceOf(TextTagCloudDataSource.class, DataSourceFactory.getDataSource(text, "TextTagCloud"));
        assertInstanceOf(TabDelimitedDataSource.class, DataSourceFactory.getDataSource(text, "NoSuchType"));
        assertInstanceOf(TextTagCloudDataSource.class, DataSourceFactory.getDataSource(text.toURI().toURL(), "TextTagCloud"));

        // A filter chosen from a list of High-D formats gives its own source
        AbstractFileFilter tcpdumpFilter = null;
        // The filter is taken from the High-D listing itself, since a filter maps to its source
        // only as that listed instance.
        for (FileURLDataFormat format : DataSourceFactory.getHigh_DDataFormats()) {
            if (format.getFileFilter() instanceof TcpdumpFileFilter) {
                tcpdumpFilter = format.getFileFilter();
            }
        }
        assertInstanceOf(TcpdumpDataSource.class, DataSourceFactory.getDataSource(text, tcpdumpFilter));
        assertInstanceOf(TcpdumpDataSource.class, DataSourceFactory.getDataSource(text.toURI().toURL(), tcpdumpFilter));
        // A freshly made TcpdumpFileFilter, though of the same class, gives the tab-delimited
        // source instead.
        assertInstanceOf(TabDelimitedDataSource.class, DataSourceFactory.getDataSource(text, new TcpdumpFileFilter()));
    }

    @Test
    void listsFormatsForFileChoosers() {
        final List<String> types = new ArrayList<>();
        DataSourceFactory.getTypes().forEach(types::add);
        // There are as many distinct types as formats.
        assertEquals(DataSourceFactory.getDataFormats().length, new HashSet<>(types).size());
        assertTrue(types.containsAll(List.of("TabDelimited", "CommaDelimited", "TreeMap", "High-D", "InfoScope", "CartoPlot",
                "TrendDisplay", "ProfilePlot", "HCIL", "treeml", "Zip", "Jar", "TextTagCloud", "RTFTagCloud", "HTMLTagCloud", "Tcpdump")));
        assertInstanceOf(TreeMLTreeMapFileFilter.class, DataSourceFactory.getFileFilter("treeml"));
        // An unknown type gets the tree map format's filter.
        assertEquals(DataSourceFactory.getTreeMapDataFormat().getFileFilter(), DataSourceFactory.getFileFilter("NoSuchType"));
        int filters = 0;
        for (AbstractFileFilter filter : DataSourceFactory.getFileFilters()) {
            filters++;
        }
        // Each type has one filter, so both counts match.
        assertEquals(types.size(), filters);
        // Each application lists its own format first
        assertEquals("High-D", DataSourceFactory.getHigh_DDataFormats()[0].getType());
        assertEquals("CartoPlot", DataSourceFactory.getCartoPlotDataFormats()[0].getType());
        assertEquals("TrendDisplay", DataSourceFactory.getTrendDisplayDataFormats()[0].getType());
    }

    /**
     * main reports on System.err, so run swaps in a buffer and restores the stream in finally even
     * if main throws.
     */
    private String run(String... args) {
        final PrintStream err = System.err;
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            DataSourceFactory.main(args);
        } finally {
            System.setErr(err);
        }
        return out.toString();
    }

    @Test
    void commandLoadsAndWritesAFile() throws Exception {
        final File table = write("table.txt", "Name\tSize\tColor\nA\t1\tred\nB\t2\tblue\n");
        final String loaded = run(table.getPath());
        // With one argument the file is only loaded, and the report starts with its rows by
        // columns, 2 x 3, and has no Completed line.
        assertTrue(loaded.startsWith("Loaded 2 x 3"), loaded);
        assertFalse(loaded.contains("Completed"), loaded);

        final File copy = folder.resolve("table.ser").toFile();
        // With a second path the command reports Checked with the same size and writes a non-empty
        // file there.
        final String checked = run(table.getPath(), copy.getPath());
        assertTrue(checked.contains("Checked 2 x 3"), checked);
        assertTrue(copy.length() > 0);
    }

    @Test
    void restoresSessionsByTheirPaths() throws Exception {
        final Path data = Files.createDirectories(folder.resolve("project/data"));
        final File table = Files.writeString(data.resolve("table.txt"), "Name\tSize\nA\t1\nB\t2\n").toFile();
        final File session = folder.resolve("project/session.treemap").toFile();
        final Element root = new Element("TreeMap");
        // save adds a DataSource child to root, holding the type and a path relative to the
        // session file's directory.
        new TabDelimitedDataSource(table).save(session, root);
        final Element saved = root.getFirstChildElement("DataSource");
        assertEquals("TabDelimited", saved.getAttributeValue("type"));
        // The relative path uses the platform's name separator.
        assertEquals("data" + File.separator + "table.txt", saved.getAttributeValue("relativePath"));

        // Relative to the session's directory, from the session's directory or its URL
        assertEquals(2, DataSourceFactory.getDataSource(session.getParentFile(), root).load(null).getRowCount());
        assertEquals(2, DataSourceFactory.getDataSource(session.getParentFile().toURI().toURL(), root).load(null).getRowCount());

        // The project moved: the relative path still holds
        final Path moved = Files.move(folder.resolve("project"), folder.resolve("moved"));
        // After the move the old absolute path is gone, but the relative path still resolves from
        // the new directory.
        assertEquals(2, DataSourceFactory.getDataSource(moved.toFile(), root).load(null).getRowCount());

        // The session moved alone: the absolute path holds
        saved.getAttribute("absolutePath").setValue(moved.resolve("data/table.txt").toString());
        // From folder the relative path leads to a missing folder/data/table.txt, so the updated
        // absolute path must be used.
        assertEquals(2, DataSourceFactory.getDataSource(folder.toFile(), root).load(null).getRowCount());

        // The data moved beside the session: found by its name
        Files.move(moved.resolve("data/table.txt"), moved.resolve("table.txt"));
        // Now neither moved/data/table.txt nor the absolute path exists, and the table is found by
        // its name in moved.
        assertEquals(2, DataSourceFactory.getDataSource(moved.toFile(), root).load(null).getRowCount());

        // A URL source keeps its URL
        final Element urlRoot = new Element("TreeMap");
        // A URL source is saved without a session file, and restoring it from an unrelated
        // directory still loads by the URL.
        new TabDelimitedDataSource(moved.resolve("table.txt").toUri().toURL()).save(null, urlRoot);
        assertEquals(2, DataSourceFactory.getDataSource(folder.toFile(), urlRoot).load(null).getRowCount());
    }

    @Test
    void restoresADirectoryRelativeToTheSession() throws Exception {
        final Path tree = Files.createDirectories(folder.resolve("project/tree/sub"));
        Files.writeString(tree.resolve("a.txt"), "a");
        // This fixed modification time comes back as year, month, day and hour in columns 5, 6, 7
        // and 9.
        Files.setLastModifiedTime(tree.resolve("a.txt"), FileTime.from(LocalDateTime.of(2020, 1, 15, 13, 30).atZone(ZoneId.systemDefault()).toInstant()));
        Files.writeString(tree.resolve("b.csv"), "b");
        // a directory that cannot be read is skipped
        Files.setPosixFilePermissions(Files.createDirectories(tree.resolve("locked")), Set.of());
        final Element root = new Element("TreeMap");
        // The saved directory is project/tree; its two readable files, a.txt and b.csv, become the
        // two rows.
        new DirectoryDataSource(tree.getParent().toFile()).save(folder.resolve("project/session.treemap").toFile(), root);

        final Path moved = Files.move(folder.resolve("project"), folder.resolve("moved"));
        final DataSource source = DataSourceFactory.getDataSource(moved.toFile(), root);
        final TableModel table = source.load(null);
        assertEquals(2, table.getRowCount());
        // Row order is not fixed, so a.txt's row is found by its name in column 1.
        final int row = "a.txt".equals(table.getValueAt(0, 1)) ? 0 : 1;
        assertEquals(List.of(2020, 1, 15, 13), List.of(table.getValueAt(row, 5), table.getValueAt(row, 6), table.getValueAt(row, 7), table.getValueAt(row, 9)));
        // A directory source's document, like an archive's, has a Labeling element under Layout.
        assertEquals("Labeling", source.getDocument(null).getRootElement().getFirstChildElement("Layout").getFirstChildElement("Labeling").getLocalName());
    }
}
