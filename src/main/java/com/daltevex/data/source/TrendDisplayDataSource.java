/*
 * Loads a table model from a file or URL by comparing its first bytes with zip, gzip and XML
 * signatures. A zip archive gives a serialized table and an XML document from its trenddisplay.xml
 * entry. A gzip stream gives one serialized table. An XML document names another data source whose
 * load supplies the table. Any other content is read as tab-delimited text. load sets the
 * tableModel and document fields, and getDocument returns the latter, so it is null until a zip or
 * XML load has stored one.
 */
package com.daltevex.data.source;

import com.daltevex.application.ApplicationModel;
import com.daltevex.data.DataModel;
import com.daltevex.data.reader.PerfectDataReader;
import com.daltevex.data.reader.TokenizerFactory;
import com.daltevex.data.reader.URLResourceLoader;
import com.daltevex.data.table.DataModelTableModel;
import com.daltevex.data.table.RowMajorTableModel;
import com.daltevex.util.file.CharsetToolkit;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.URL;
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
public class TrendDisplayDataSource extends FileURLDataSource {
    /**
     * Table built by the last load; it is null when the content held no DataModel or TableModel.
     */
    private TableModel tableModel;
    /**
     * Settings document kept from the zip or XML branch of load; other branches leave it as it
     * was.
     */
    private Document document;

    public TrendDisplayDataSource(final File file) {
        super(file);
    }

    public TrendDisplayDataSource(final URL url) {
        super(url);      
    }

    /**
     * Returns the type name of this data source.
     *
     * @return the type name
     */
    @Override
    public String getType() {
        return "TrendDisplay";
    }

    /**
     * Peeks at the header, rewinds, and reads the stream through the matching branch, returning a
     * table that may be null.
     */
    public TableModel load(final Component component) throws IOException, SQLException {
        final BufferedInputStream inputStream = openBufferedStream(checkContentPane(component));

        // mark(4) covers exactly the four header bytes read next, so reset can return to the start
        // of the stream.
        inputStream.mark(4);
        final byte[] zipSignature = new byte[]{(byte) 'P', (byte) 'K', (byte) 0x03, (byte) 0x04};
        final byte[] gzipSignature = new byte[]{(byte) 0x1f, (byte) 0x8B, (byte) 0x08};
        final byte[] xmlSignature = new byte[]{(byte) 0x3C, (byte) 0x3F, (byte) 0x78, (byte) 0x6D};

        final byte[] header = new byte[4];
        inputStream.read(header);

        // gzip is recognised by three bytes, so a three-byte copy of the header is compared
        // instead.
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
                    // The deserialized object decides the table: a DataModel is wrapped and a
                    // TableModel is used as is. Anything else, including a class-not-found
                    // failure, which is only printed, gives null.
                    if ("datasource.ser".equals(zipEntry.getName())) {
                        final ObjectInputStream objectInputStream = new InfoScopeObjectInputStream(zipInputStream);
                        Object object = null;
                        try {
                            object = objectInputStream.readObject();
                        }
                        catch (ClassNotFoundException e) {
                            e.printStackTrace();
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
                    else if ("trenddisplay.xml".equals(zipEntry.getName())) {
                        try {
                            // The break ends the scan, so entries after trenddisplay.xml,
                            // including a later datasource.ser, are not read. A parse failure is
                            // printed and the scan continues.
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
                        // Entries with other names are skipped unread.
                        zipInputStream.closeEntry();
                    }
                }
            }
            catch (IOException e) {
                throw e;
            }

            this.document = documentTemp;
        }
        else if (Arrays.equals(gzipSignature, header3)) {
            // Here the entire decompressed stream is a single serialized object.
            final ObjectInputStream objectInputStream = new InfoScopeObjectInputStream(new GZIPInputStream(inputStream));
            Object object = null;
            try {
                object = objectInputStream.readObject();
            }
            catch (ClassNotFoundException e) {
                e.printStackTrace();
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
                // The parse failure is rethrown as an IOException to fit load's declared
                // exceptions.
                throw new IOException(e);
            }
            catch (IOException e) {
                throw e;
            }
            assert documentTemp != null;

            final Element rootElement = documentTemp.getRootElement();
            try {
                // The root element is resolved against the file's parent directory, or the URL's
                // parent when there is no file. The referenced source is loaded with a null
                // component, and its IOException or SQLException is only printed. Unlike the
                // tree-map loader, the resolved source is not kept.
                DataSource dataSource = file != null ? DataSourceFactory.getDataSource(file.getParentFile(), rootElement)
                        : DataSourceFactory.getDataSource(URLResourceLoader.getParent(url), rootElement);
                tableModel = dataSource != null ? dataSource.load(null) : null;
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            catch (SQLException e) {
                e.printStackTrace();
            }

            document = documentTemp;
        }
        else {
            // Content matching no signature is decoded through CharsetToolkit and parsed as
            // tab-delimited rows.
            final CharsetToolkit charset = new CharsetToolkit(inputStream);
            final PerfectDataReader dataReader = new PerfectDataReader(charset.getReader(), TokenizerFactory.getTabDelimitedInstance(), true, false, "String");
            dataReader.setFileLoader(getResourceLoader());
            tableModel = new RowMajorTableModel(dataReader);

            inputStream.close();
        }
        inputStream.close();
        return tableModel;
    }

    @Override
    public Document getDocument(final ApplicationModel application) {
        return document;          
    }
}
