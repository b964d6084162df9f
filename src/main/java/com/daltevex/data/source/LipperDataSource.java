/*
 * Loads a ZIP archive by reading its first entry as tab-delimited text into a row-major table
 * model, and supplies a default document holding an empty TreeMap layout. load opens the stream,
 * positions it on the first entry and hands it to loadTableModel, while getDocument hands off to
 * createDocument. Both helpers are static and package-visible, so they depend only on their
 * arguments.
 */
package com.daltevex.data.source;

import com.daltevex.application.ApplicationModel;
import com.daltevex.data.reader.PerfectDataReader;
import com.daltevex.data.reader.TokenizerFactory;
import com.daltevex.data.table.RowMajorTableModel;
import com.daltevex.util.file.CharsetToolkit;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.table.TableModel;

import nu.xom.Document;
import nu.xom.Element;

/**
 * <code>LipperDataSource</code> loads Lipper fund data: a ZIP archive whose first entry, <code>Asset.txt</code>,
 * is a tab-delimited table of the funds.
 */
public class LipperDataSource extends FileURLDataSource {

    public LipperDataSource(File file) {
        super(file);
    }

    public LipperDataSource(URL url) {
        super(url);
    }


    @Override
    public String getType() {
        return "Lipper";
    }

    public TableModel load(Component parent) throws IOException, SQLException {
        final ZipInputStream in = new ZipInputStream(openBufferedStream(checkContentPane(parent)));
        // getNextEntry must run before reading, because a ZipInputStream gives the data of an
        // entry only once positioned on it; the entry is passed on but never checked against
        // Asset.txt.
        final TableModel model = loadTableModel(in, in.getNextEntry());
        in.close();
        return model;
    }

    @Override
    public Document getDocument(ApplicationModel applicationModel) {
        // The default document is built by the static createDocument.
        return createDocument(applicationModel);
    }

    /**
     * Reads the current entry of a zip stream, which must be <code>Asset.txt</code>.
     */
    static TableModel loadTableModel(ZipInputStream zipInputStream, ZipEntry zipEntry) throws IOException {
        // The entry bytes are buffered and given to CharsetToolkit for a reader, and
        // PerfectDataReader splits that reader's lines with the tab-delimited tokenizer.
        final PerfectDataReader dataReader = new PerfectDataReader(new CharsetToolkit(new BufferedInputStream(zipInputStream)).getReader(), TokenizerFactory.getTabDelimitedInstance(), true, false, "String");
        return new RowMajorTableModel(dataReader);
    }

    static Document createDocument(ApplicationModel applicationModel) {
        // The document is a TreeMap root with one empty Layout child; the application model is not
        // used in building it.
        final Element treeMapElement = new Element("TreeMap");
        treeMapElement.appendChild(new Element("Layout"));
        return new Document(treeMapElement);
    }
}
