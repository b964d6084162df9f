/*
 * Loads an HTML tag cloud into a table and supplies a matching layout document. load passes the
 * inherited stream, with its progress and gzip handling, to TagCloudTableModel together with the
 * HTML file filter. getDocument returns a TreeMap document that selects the "Tag Cloud" layout
 * algorithm, where the base class returns null.
 */
package com.daltevex.data.source;

import com.daltevex.application.ApplicationModel;
import com.daltevex.data.table.TagCloudTableModel;
import com.daltevex.util.file.filter.HtmlFileFilter;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;

import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableModel;

import nu.xom.Attribute;
import nu.xom.Document;
import nu.xom.Element;

/**
 * <code>HTMLTagCloudDataSource</code> is a <code>TableModel</code> loader for an HTML Tag Cloud.
 */
public class HTMLTagCloudDataSource extends FileURLDataSource {

    public HTMLTagCloudDataSource(File file) {
        super(file);
    }

    public HTMLTagCloudDataSource(URL url) {
        super(url);
    }


    @Override
    public String getType() {
        return "HTMLTagCloud";
    }

    public TableModel load(Component parent) throws IOException, SQLException {
        final BufferedInputStream in = openBufferedStream(checkContentPane(parent));
        // The filter from getFileFilter goes to the table model with the stream, and the stream is
        // closed only after the model has been built.
        final TagCloudTableModel model = new TagCloudTableModel(in, getFileFilter());
        in.close();
        return model;
    }

    /**
     * @return the filter of the files that this source reads, which tells the table how to read them
     */
    FileFilter getFileFilter() {
        return new HtmlFileFilter();
    }

    @Override
    public Document getDocument(ApplicationModel applicationModel) {
        // Builds the tree <TreeMap><Layout><Algorithm name="Tag Cloud"/></Layout></TreeMap>; the
        // applicationModel argument is not consulted.
        final Element treeMapElement = new Element("TreeMap");

        final Element layoutElement = new Element("Layout");
        treeMapElement.appendChild(layoutElement);

        final Element algorithmNode = new Element("Algorithm");
        algorithmNode.addAttribute(new Attribute("name", "Tag Cloud"));
        layoutElement.appendChild(algorithmNode);

        return new Document(treeMapElement);
    }
}
