/*
 * Loads a table from a zip archive by looking only at its first entry. An entry named Asset.txt is
 * handed to the Lipper loader and sets lipperFormat. Any other first entry goes to ZipTableModel.
 * getDocument reads that flag, so it returns the Lipper document only after a load that took the
 * Lipper path, and otherwise a default tree-map document.
 */
package com.daltevex.data.source;

import com.daltevex.application.ApplicationModel;
import com.daltevex.data.table.ZipTableModel;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.table.TableModel;

import nu.xom.Attribute;
import nu.xom.Document;
import nu.xom.Element;

/**
 * DataSource abstraction for a file/URL loader.
 */
public class ZipDataSource extends FileURLDataSource {
    /**
     * Set by load when the first entry is Asset.txt; getDocument uses it to pick which document to
     * build.
     */
    private boolean lipperFormat = false;

    public ZipDataSource(final File file) {
        super(file);
    }

    public ZipDataSource(final URL url) {
        super(url);
    }

    /**
     * Returns the type name of this data source.
     *
     * @return the type name
     */
    @Override
    public String getType() {
        return "Zip";
    }

    /**
     * zipEntry is null for an archive with no entries and is then passed on to createTableModel.
     * Closing the zip stream also closes the underlying buffered stream.
     */
    public TableModel load(final Component component) throws IOException, SQLException {
        final BufferedInputStream stream = openBufferedStream(checkContentPane(component));
        final ZipInputStream zipInputStream = new ZipInputStream(stream);
        final ZipEntry zipEntry = zipInputStream.getNextEntry();
        final TableModel tableModel;
        if (zipEntry != null && zipEntry.getName().equals("Asset.txt")) {            
            tableModel = LipperDataSource.loadTableModel(zipInputStream, zipEntry);
            lipperFormat = true;
        } else {
            tableModel = createTableModel(zipInputStream, zipEntry);
        }
        zipInputStream.close();
        return tableModel;
    }

    @Override
    public Document getDocument(final ApplicationModel parent) {
        if (lipperFormat) {
            return LipperDataSource.createDocument(parent);
        } else {
        
            // The default document is a TreeMap root holding a Layout element whose Labeling child
            // is named None.
            final Element treeMapElement = new Element("TreeMap");
            final Element layoutElement = new Element("Layout");
            treeMapElement.appendChild(layoutElement);
            final Element labelingElement = new Element("Labeling");
            labelingElement.addAttribute(new Attribute("name", "None"));
            layoutElement.appendChild(labelingElement);
            return new Document(treeMapElement);
        }
    }

    // Builds the table model from the current entry of the zip stream.
    static ZipTableModel createTableModel(ZipInputStream zipInputStream, ZipEntry zipEntry) {
        // The zip stream is positioned at the given entry, which may be null for an empty archive.
        return new ZipTableModel(zipInputStream, zipEntry);
    }
}
