/*
 * Loads an InfoScope table from a file or URL by checking its first bytes. A ZIP archive can carry
 * a serialized table, a serialized info model whose raw data model becomes the table, and an
 * infoscope.xml document. A gzip stream carries one serialized table, an XML descriptor names
 * another data source to load, and any other content is read as tab-delimited text. Results are
 * kept in the table and document fields, and getDocument returns the document from the latest
 * load. Missing classes are reported through Logging against the parent component, while XML and
 * nested-source errors are only printed.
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
import com.daltevex.util.logging.Logging;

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
 * InfoScope Data Source. Is able to read data files, zipped data files, and zipped InfoScope files.
 *
 */
public class InfoScopeDataSource extends FileURLDataSource {

    /**
     * Table from the latest load. Branches that don't assign it keep the earlier value.
     */
    private TableModel table;

    /**
     * Set only by the ZIP and XML descriptor branches.
     */
    private Document document;

    public InfoScopeDataSource(File file) {
        super(file);
    }

    public InfoScopeDataSource(URL url) {
        super(url);
    }

    @Override
    public String getType() {
        return "InfoScope";
    }

    public TableModel load(Component parentComponent) throws IOException, SQLException {
        BufferedInputStream inputStream = openBufferedStream(checkContentPane(parentComponent));
        // The mark limit matches the 4-byte check, so reset returns to the first byte before any
        // reader takes the stream.
        inputStream.mark(4);

        byte[] zipMagic = new byte[]{0x50, 0x4B, 0x3, 0x4};
        byte[] gzMagic = new byte[]{31, -117, 8};
        byte[] xmlMagic = new byte[]{60, 63, 120, 109};

        byte[] first4bytes = new byte[4];

        inputStream.read(first4bytes);
        // Arrays.equals also compares lengths, so the 3-byte gzip signature needs this 3-byte
        // prefix copy. Unread bytes stay zero, and since no signature ends in zero, a stream too
        // short for a signature matches none.
        byte[] bytes = new byte[3];
        System.arraycopy(first4bytes, 0, bytes, 0, bytes.length);

        inputStream.reset();

        if (Arrays.equals(zipMagic, first4bytes)) {
            ZipInputStream zipInputStream = new ZipInputStream(inputStream);
            Builder parser = new Builder(false);
            Document document = null;

            try {
                // Each .ser entry assigns table, so when both are present the later one wins,
                // unless the XML entry comes first and ends the scan.
                for (ZipEntry zipEntry = zipInputStream.getNextEntry(); zipEntry != null; zipEntry = zipInputStream.getNextEntry()) {
                    if ("datasource.ser".equals(zipEntry.getName())) {
                        ObjectInputStream objectInputStream = new InfoScopeObjectInputStream(zipInputStream);
                        Object object = null;

                        try {
                            object = objectInputStream.readObject();
                        } catch (ClassNotFoundException e) {
                            Logging.getInstance().process(parentComponent, e);
                        }

                        if (object instanceof DataModel) {
                            table = new DataModelTableModel((DataModel) object);
                        } else if (object instanceof TableModel) {
                            table = (TableModel) object;
                        } else {
                            table = null;
                        }
                    } else if ("infoscope.xml".equals(zipEntry.getName())) {
                        try {
                            document = parser.build(zipInputStream);
                            // The break means no entry after infoscope.xml is read. A parse
                            // failure is only printed, and scanning continues.
                            break;
                        } catch (ParsingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if ("InfoModel.ser".equals(zipEntry.getName())) {
                        // The SimpleInfoModel's raw data model is wrapped as the table, and other
                        // objects set table to null. A missing class leaves table as it was.
                        ObjectInputStream objectInputStream = new InfoScopeObjectInputStream(zipInputStream);
                        Object object = null;

                        try {
                            object = objectInputStream.readObject();

                            if (object instanceof SimpleInfoModel) {
                                table = new DataModelTableModel(((SimpleInfoModel) object).getRawDataModel());
                            } else {
                                table = null;
                            }
                        } catch (ClassNotFoundException e) {
                            Logging.getInstance().process(parentComponent, e);
                        }
                    } else {
                        zipInputStream.closeEntry();
                    }
                }
            } catch (IOException ex) {
                throw ex;
            }

            // Null when no infoscope.xml entry parsed.
            this.document = document;
        } else if (Arrays.equals(gzMagic, bytes)) {
            // gzip: one serialized object, handled with the same type rules as datasource.ser.
            ObjectInputStream objectInputStream = new InfoScopeObjectInputStream(new GZIPInputStream(inputStream));
            Object object = null;

            try {
                object = objectInputStream.readObject();
            } catch (ClassNotFoundException e) {
                Logging.getInstance().process(parentComponent, e);
            }

            if (object instanceof DataModel) {
                table = new DataModelTableModel((DataModel) object);
            } else if (object instanceof TableModel) {
                table = (TableModel) object;
            } else {
                table = null;
            }
        } else if (Arrays.equals(xmlMagic, first4bytes)) {
            Builder builder = new Builder(false);
            Document document = null;
            try {
                document = builder.build(inputStream);
            } catch (ParsingException e) {
                // Parse errors reach the caller as an IOException that wraps the ParsingException.
                throw new IOException(e);
            } catch (IOException e) {
                throw e;
            }

            assert document != null;
            Element rootElement = document.getRootElement();
            try {
                // The root element describes the source to load. Its relative paths resolve
                // against the file's parent directory or the URL's parent, and it is loaded with
                // no parent component.
                DataSource dataSource = file != null ? DataSourceFactory.getDataSource(file.getParentFile(), rootElement)
                        : DataSourceFactory.getDataSource(URLResourceLoader.getParent(url), rootElement);
                table = dataSource != null ? dataSource.load(null) : null;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (SQLException e) {
                e.printStackTrace();
            }

            this.document = document;
        } else {
            // Plain text is read as tab-delimited data through the reader that CharsetToolkit
            // builds from the stream.
            CharsetToolkit charsetToolkit = new CharsetToolkit(inputStream);
            PerfectDataReader dataReader = new PerfectDataReader(
                    charsetToolkit.getReader(),
                    TokenizerFactory.getTabDelimitedInstance(), true, false, "String"
            );
            dataReader.setFileLoader(getResourceLoader());
            table = new RowMajorTableModel(dataReader);
            // The stream is closed right after construction, so RowMajorTableModel has to read
            // what it needs inside its constructor.
            inputStream.close();
        }

        inputStream.close();

        return table;
    }

    @Override
    public Document getDocument(ApplicationModel applicationModel) {
        return document;
    }
}
