/*
 * Checks the readers of six product file types, each picked by extension through
 * DataSourceFactory, against four encodings of one three-row tab text: the raw text, a gzip
 * written by TableHelper, a zip of a serialized object plus an XML layout, and a bare XML session.
 * The helpers chain: data() writes the text, session() saves a tab-delimited source for it into a
 * root element, and zip() packs a serialized object with such a session. Further tests cover path
 * columns, sessions resolved against their own location, many cell types, refused classes and
 * cut-off files.
 */
package com.daltevex.data.source;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.daltevex.data.DataHelper;
import com.daltevex.data.table.TableHelper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import nu.xom.Attribute;
import nu.xom.Document;
import nu.xom.Element;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The files of the products: plain text, a gzip of a serialized model, a zip with the layout and the data,
 * or an XML session that names the data.
 */
class ProductDataSourceTest {

    /**
     * Five tab-separated columns, the last three with empty headers; the first two data rows put a
     * region and a country in the last two, and the third row leaves all three empty, which gives
     * the path cases checked below.
     */
    private static final String TEXT = "Size\tColor\t\t\t\n1\tred\t\tEurope\tFrance\n2\tblue\t\tEurope\tSpain\n3\tgrey\t\t\t\n";

    @TempDir
    Path folder;

    /**
     * Rewrites data.txt on every call, so each session or zip made afterwards refers to a file
     * that exists at the same place in the per-test folder.
     */
    private File data() throws Exception {
        return Files.writeString(folder.resolve("data.txt"), TEXT).toFile();
    }

    /**
     * Saves a tab-delimited source for data.txt into a new root element named rootName, with
     * folder/session passed as the session file; later tests vary the root name to see a session
     * refused.
     */
    private Document session(String rootName) throws Exception {
        final Element root = new Element(rootName);
        root.addAttribute(new Attribute("version", "1.0"));
        new TabDelimitedDataSource(data()).save(folder.resolve("session").toFile(), root);
        return new Document(root);
    }

    /**
     * Writes a zip whose first entry holds the serialized object, named InfoModel.ser for a
     * SimpleInfoModel and datasource.ser otherwise, and whose second entry, named by xmlEntry,
     * holds a TreeMap session.
     */
    private File zip(String name, String xmlEntry, Object serialized) throws Exception {
        final File file = folder.resolve(name).toFile();
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(file.toPath()))) {
            out.putNextEntry(new ZipEntry(serialized instanceof SimpleInfoModel ? "InfoModel.ser" : "datasource.ser"));
            final ObjectOutputStream objects = new ObjectOutputStream(out);
            objects.writeObject(serialized);
            // Flushes without closing, because closing the object stream would also close the zip
            // stream before the second entry is written.
            objects.flush();
            out.putNextEntry(new ZipEntry(xmlEntry));
            out.write(session("TreeMap").toXML().getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    @Test
    void loadsEveryFormOfEachProductFile() throws Exception {
        // Each extension mapped to the DataSource class the factory must return for it.
        final Map<String, Class<?>> sources = Map.of("treemap", TreeMapDataSource.class, "infoscope", InfoScopeDataSource.class,
                "highd", High_DDataSource.class, "cartoplot", CartoPlotDataSource.class,
                "trenddisplay", TrendDisplayDataSource.class, "profileplot", ProfilePlotDataSource.class);
        // The layout entry name each product's zip carries.
        final Map<String, String> layouts = Map.of("treemap", "treemap.xml", "infoscope", "infoscope.xml", "highd", "high-d.xml",
                "cartoplot", "cartoplot.xml", "trenddisplay", "trenddisplay.xml", "profileplot", "ll-coords.xml");
        for (String extension : sources.keySet()) {
            final File text = Files.writeString(folder.resolve("text." + extension), TEXT).toFile();
            final File gzip = folder.resolve("gzip." + extension).toFile();
            // Loads data.txt as a table and lets TableHelper write it to the gzip file.
            TableHelper.write(new TabDelimitedDataSource(data()).load(null), gzip);
            // The model from DataHelper.loadTxt is the object zip() serializes as the first entry.
            final File zip = zip("zip." + extension, layouts.get(extension), DataHelper.loadTxt(data()));
            final File xml = Files.writeString(folder.resolve("xml." + extension), session("TreeMap").toXML()).toFile();

            for (File file : new File[]{text, gzip, zip, xml}) {
                final DataSource source = DataSourceFactory.getDataSource(file);
                assertInstanceOf(sources.get(extension), source, file.getName());
                final TableModel table = source.load(null);
                assertEquals(3, table.getRowCount(), file.getName());
                // Only the zip and XML forms carry a session, so only those are checked for a
                // TreeMap root.
                if (file == zip || file == xml) {
                    assertEquals("TreeMap", source.getDocument(null).getRootElement().getLocalName(), file.getName());
                }
            }
        }
    }

    @Test
    void treeMapTextTurnsTrailingColumnsIntoPathAndName() throws Exception {
        final TableModel table = new TreeMapDataSource(Files.writeString(folder.resolve("a.treemap"), TEXT).toFile()).load(null);
        assertEquals("Path", table.getColumnName(0));
        assertEquals("Name", table.getColumnName(1));
        // For the Spain row the non-empty cells before the last trailing column form the path,
        // here just Europe, and the last one, Spain, becomes the Name.
        assertArrayEquals(new String[]{"Europe"}, (String[]) table.getValueAt(1, 0));
        assertEquals("Spain", table.getValueAt(1, 1));
        // A row without a path keeps its own values
        assertEquals(0, ((String[]) table.getValueAt(2, 0)).length);
        // With no trailing values the Name is null rather than an empty string.
        assertNull(table.getValueAt(2, 1));
        // The original columns move right by two, behind Path and Name, so Color is at index 3.
        assertEquals("grey", table.getValueAt(2, 3));
    }

    @Test
    void sessionsAreResolvedAgainstTheirOwnPlace() throws Exception {
        final File zip = zip("saved.treemap", "treemap.xml", DataHelper.loadTxt(data()));
        final TreeMapDataSource treeMap = new TreeMapDataSource(zip);
        treeMap.load(null);
        // Loading the zip records the tab-delimited source named in its session as the original
        // source.
        assertInstanceOf(TabDelimitedDataSource.class, treeMap.getOriginalDataSource());

        // A URL session reads the data beside it, wherever the program runs
        final File xml = Files.writeString(folder.resolve("session.highd"), session("TreeMap").toXML()).toFile();
        // data.txt no longer exists at its old place, so the three rows can come only from the
        // copy that sits beside the moved session.
        Files.move(folder.resolve("data.txt"), Files.createDirectories(folder.resolve("moved")).resolve("data.txt"));
        Files.move(xml.toPath(), folder.resolve("moved/session.highd"));
        assertEquals(3, new High_DDataSource(folder.resolve("moved/session.highd").toUri().toURL()).load(null).getRowCount());

        // A session of another root gives no table
        for (String extension : new String[]{"trenddisplay", "treemap"}) {
            final File other = Files.writeString(folder.resolve("other." + extension), session("Other").toXML()).toFile();
            // The load returns null instead of throwing, for both extensions.
            assertNull(DataSourceFactory.getDataSource(other).load(null), extension);
        }
    }

    @Test
    void savedCellsOfEveryTypeLoadBack() throws Exception {
        final File image = folder.resolve("image.png").toFile();
        // A one-pixel PNG gives the Icon and Image cells a real file to read.
        ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), "png", image);
        final String[] types = {"Integer", "Double", "Float", "Long", "Short", "Byte", "BigDecimal", "Boolean", "String",
                "StringBuffer", "Date[yyyy-MM-dd]", "Vector", "Color", "HtmlString", "Icon", "Image", "DoubleSeries",
                "Hierarchy", "HighLowDouble", "URL", "File", "DataURL", "DataFile", "StringPath", "StringDouble",
                "ScaledDouble", "byte[]", "Geometry"};
        // Each value sits under the type at the same index; the byte[] value is kept exactly as
        // given.
        final String[] values = {"1", "2.5", "1.5", "7", "3", "4", "1.25", "true", "a", "b", "2020-01-05", "1,2", "#ff0000",
                "<b>c</b>", image.getPath(), image.getPath(), "1;2", "d|e", "1.0", "http://example.org/", "f",
                "http://example.org/g", "h", "i|j", "1.5", "2.5", "eJxLysxLLKpUSEksSQQAGdEEQA==", "POINT (1 2)"};
        // The type list is written twice, once as the name row and once as the type row, followed
        // by the single row of values.
        final File text = Files.writeString(folder.resolve("types.txt"), String.join("\t", types) + "\n"
                + String.join("\t", types) + "\n" + String.join("\t", values) + "\n").toFile();
        final File gzip = folder.resolve("types-gzip.treemap").toFile();
        TableHelper.write(new TabDelimitedDataSource(text).load(null), gzip);
        for (File file : new File[]{gzip, zip("types-zip.treemap", "treemap.xml", DataHelper.loadTxt(text))}) {
            final TableModel table = new TreeMapDataSource(file).load(null);
            // Both the gzip and the zip form must give back all 28 columns, and the last one,
            // Geometry, must print as the same WKT it was read from.
            assertEquals(types.length, table.getColumnCount(), file.getName());
            assertEquals("POINT (1 2)", table.getValueAt(0, types.length - 1).toString(), file.getName());
        }
    }

    @Test
    void refusesClassesThatSavedFilesDoNotHold() throws Exception {
        // A plain DefaultTableModel, which every listed reader must reject with
        // InvalidClassException, both from a gzip and from a zip entry.
        final TableModel other = new DefaultTableModel(new Object[][]{{"a"}}, new Object[]{"Name"});
        for (String extension : new String[]{"treemap", "infoscope", "highd", "trenddisplay"}) {
            final File gzip = folder.resolve("other." + extension).toFile();
            // Writes the gzip by hand with an ObjectOutputStream, since the point is to store an
            // object of a class the readers do not expect.
            try (ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(Files.newOutputStream(gzip.toPath())))) {
                out.writeObject(other);
            }
            for (File file : new File[]{gzip, zip("other-zip." + extension, "layout.xml", other)}) {
                assertThrows(InvalidClassException.class, () -> DataSourceFactory.getDataSource(file).load(null), file.getName());
            }
        }
    }

    @Test
    void brokenFilesFailToLoad() throws Exception {
        for (String extension : new String[]{"treemap", "infoscope", "highd", "trenddisplay"}) {
            final File zip = zip("cut." + extension, "layout.xml", DataHelper.loadTxt(data()));
            // Keeps only the first 100 bytes, so the end of the zip, with its central directory
            // and the session entry, is lost.
            Files.write(zip.toPath(), Arrays.copyOf(Files.readAllBytes(zip.toPath()), 100));
            // An XML declaration followed by a TreeMap root that is never closed, so parsing
            // fails.
            final File xml = Files.writeString(folder.resolve("cut.xml." + extension), "<?xml version=\"1.0\"?>\n<TreeMap>").toFile();
            for (File file : new File[]{zip, xml}) {
                // Each broken form must surface as an IOException, not as a null table.
                assertThrows(IOException.class, () -> DataSourceFactory.getDataSource(file).load(null), file.getName());
            }
        }
    }

    @Test
    void infoScopeReadsItsInfoModel() throws Exception {
        // Wrapping the model in SimpleInfoModel makes zip() name the entry InfoModel.ser, and the
        // InfoScope reader must read its three rows from it.
        final File zip = zip("model.infoscope", "infoscope.xml", new SimpleInfoModel(DataHelper.loadTxt(data())));
        assertEquals(3, new InfoScopeDataSource(zip).load(null).getRowCount());
    }
}
