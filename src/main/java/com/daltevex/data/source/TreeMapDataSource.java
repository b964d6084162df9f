/*
 * Loads a table model from a file or URL by peeking at its first bytes and picking a reader. A zip
 * archive gives a serialized table plus an XML settings document. A gzip stream gives one
 * serialized table. An XML document names another data source, which is resolved and loaded. Any
 * other content is read as tab-delimited text. load fills the tableModel, document and
 * originalSource fields, which getDocument and getOriginalDataSource then hand out, so those
 * accessors return null or fall back to the superclass until load has run.
 */
package com.daltevex.data.source;

import com.daltevex.application.ApplicationModel;
import com.daltevex.data.DataModel;
import com.daltevex.data.reader.PerfectDataReader;
import com.daltevex.data.reader.TokenizerFactory;
import com.daltevex.data.reader.URLResourceLoader;
import com.daltevex.data.table.DataModelTableModel;
import com.daltevex.data.table.RowMajorTableModel;
import com.daltevex.data.table.TreeMapTableModel;
import com.daltevex.util.file.CharsetToolkit;
import com.daltevex.util.logging.Logging;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.URL;
import java.security.AccessControlException;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.table.TableModel;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.ParsingException;

/**
 * DataSource abstraction for a file/URL loader.
 */
public class TreeMapDataSource extends FileURLDataSource {
    /**
     * Type name that getType reports for this source.
     */
    public static final String type = "TreeMap";
    /**
     * Table produced by the last load; it stays null when the loaded content held no usable table.
     */
    private TableModel tableModel;
    /**
     * Settings document from the zip or XML branches of load; the gzip and text branches leave it
     * untouched.
     */
    private Document document;
    /**
     * Data source named by a loaded settings document, preferred over the superclass's answer in
     * getOriginalDataSource.
     */
    private DataSource originalSource;

    public TreeMapDataSource(final File file) {
        super(file);
    }


    public TreeMapDataSource(final URL url) {
        super(url);
    }

    /**
     * Returns the type name of this data source.
     *
     * @return the type name
     */
    @Override
    public String getType() {
        return type;
    }

    /**
     * Reads the whole stream once, chooses a branch from the header bytes, and returns the table
     * it built, which may be null.
     */
    public TableModel load(final Component component) throws IOException, SQLException {
        final BufferedInputStream inputStream = openBufferedStream(checkContentPane(component));

        // The mark lets reset rewind after the four header bytes are peeked, so every branch reads
        // the stream from its first byte.
        inputStream.mark(4);
        final byte[] zipSignature = new byte[]{(byte) 'P', (byte) 'K', (byte) 0x03, (byte) 0x04};
        final byte[] gzipSignature = new byte[]{(byte) 0x1f, (byte) 0x8B, (byte) 0x08};
        final byte[] xmlSignature = new byte[]{(byte) 0x3C, (byte) 0x3F, (byte) 0x78, (byte) 0x6D};

        final byte[] header = new byte[4];
        inputStream.read(header);

        // The gzip signature is three bytes long, so only the first three header bytes are
        // compared against it.
        final byte[] header3 = new byte[3];
        System.arraycopy(header, 0, header3, 0, header3.length);

        inputStream.reset();

        if (Arrays.equals(zipSignature, header)) {
            final ZipInputStream zipInputStream = new ZipInputStream(inputStream);
            final Builder parser = new Builder(false);
            Document documentTemp = null;
            try {
                ZipEntry zipEntry;
                while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                    // A DataModel is wrapped in DataModelTableModel and a TableModel is used
                    // directly. Any other object, or a class that cannot be found (reported
                    // through Logging), sets the table to null.
                    if ("datasource.ser".equals(zipEntry.getName())) {
                        final ObjectInputStream objectInputStream = new InfoScopeObjectInputStream(zipInputStream);
                        Object object = null;
                        try {
                            object = objectInputStream.readObject();
                        }
                        catch (ClassNotFoundException e) {
                            Logging.getInstance().process(component, e);
                        }
                        if (object instanceof DataModel) {
                            this.tableModel = new DataModelTableModel((DataModel) object);
                        }
                        else if (object instanceof TableModel) {
                            this.tableModel = (TableModel) object;
                        }
                        else {
                            this.tableModel = null;
                        }
                    }
                    else if ("treemap.xml".equals(zipEntry.getName())) {
                        // The break stops the scan at this entry, so a datasource.ser entry placed
                        // after treemap.xml is never read. A failed parse is printed and scanning
                        // goes on.
                        try {
                            documentTemp = parser.build(zipInputStream);
                            break;
                        }
                        catch (ParsingException e) {
                            e.printStackTrace();
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        // Skips entries with other names without reading them.
                        zipInputStream.closeEntry();
                    }
                }
            }
            catch (IOException e) {
                throw e;
            }

            // Stays null when the archive has no treemap.xml entry or every such entry failed to
            // parse.
            this.document = documentTemp;
            try {
                if (document != null) {
                    // The named source is only recorded here and not loaded, so in this branch the
                    // table comes solely from datasource.ser. A URL-based source passes a null
                    // base directory, and an AccessControlException leaves originalSource as it
                    // was.
                    originalSource = DataSourceFactory.getDataSource(file != null ? file.getParentFile() : null, document.getRootElement());
                }
            }
            catch (AccessControlException e) {
            }
            catch (NoClassDefFoundError e) {
                e.printStackTrace();
            }
        }
        else if (Arrays.equals(gzipSignature, header3)) {
            // The whole decompressed stream is one serialized object, dispatched the same way as
            // the zip entry.
            final ObjectInputStream objectInputStream = new InfoScopeObjectInputStream(new GZIPInputStream(inputStream));
            Object object = null;
            try {
                object = objectInputStream.readObject();
            }
            catch (ClassNotFoundException e) {
                Logging.getInstance().process(component, e);
            }
            if (object instanceof DataModel) {
                this.tableModel = new DataModelTableModel((DataModel) object);
            }
            else if (object instanceof TableModel) {
                this.tableModel = (TableModel) object;
            }
            else {
                this.tableModel = null;
            }
        }
        else if (Arrays.equals(xmlSignature, header)) {
            final Builder parser = new Builder(false);
            Document documentTemp = null;
            try {
                documentTemp = parser.build(inputStream);
            }
            catch (ParsingException e) {
                // Wrapping keeps load's checked exceptions limited to IOException and
                // SQLException.
                throw new IOException(e);
            }
            catch (IOException e) {
                throw e;
            }
            assert documentTemp != null;

            final Element rootElement = documentTemp.getRootElement();
            // The root element describes another data source, resolved against the file's parent
            // directory or the URL's parent. Its own load supplies the table, and a failure there
            // is reported through Logging without this call assigning tableModel.
            try {
                if (file != null) {
                    originalSource = DataSourceFactory.getDataSource(file.getParentFile(), rootElement);
                    this.tableModel = originalSource != null ? originalSource.load(component) : null;
                }
                else {
                    originalSource = DataSourceFactory.getDataSource(URLResourceLoader.getParent(url), rootElement);
                    this.tableModel = originalSource != null ? originalSource.load(component) : null;
                }
            }
            catch (IOException e) {
                Logging.getInstance().process(component, e);
            }
            catch (SQLException e) {
                Logging.getInstance().process(component, e);
            }

            document = documentTemp;
        }
        else {
            // Fallback for content with no known header: CharsetToolkit chooses the decoding and
            // the text is parsed as tab-delimited rows.
            final CharsetToolkit charset = new CharsetToolkit(inputStream);
            final PerfectDataReader dataReader = new PerfectDataReader(charset.getReader(), TokenizerFactory.getTabDelimitedInstance(), true, false, "String");
            dataReader.setFileLoader(getResourceLoader());
            this.tableModel = new RowMajorTableModel(dataReader);

            inputStream.close();

            // Tables that containsEmptyColumn accepts are wrapped in TreeMapTableModel.
            if (TreeMapTableModel.containsEmptyColumn(tableModel)) {
                tableModel = new TreeMapTableModel(tableModel);
            }
        }
        inputStream.close();
        return tableModel;
    }

    @Override
    public Document getDocument(final ApplicationModel parent) {
        return document;
    }

    @Override
    public DataSource getOriginalDataSource() {
        // A source recorded from a settings document wins; otherwise the superclass decides.
        if (originalSource != null) {
            return originalSource;
        }
        return super.getOriginalDataSource();
    }
}
