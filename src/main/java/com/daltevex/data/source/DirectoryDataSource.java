/*
 * Presents a directory tree as a table data source. Loading scans the file system into a table
 * model with an optional progress dialog; saving writes path, absolutePath and relativePath into
 * session XML; and the Element constructor reads them back with relativePath first. getDocument
 * provides a bare default TreeMap layout for a new session.
 */
package com.daltevex.data.source;

import com.daltevex.application.ApplicationModel;
import com.daltevex.data.table.DirectoryStructureTableModel;
import com.daltevex.data.table.NIODirectoryStructureTableModel;
import com.daltevex.util.file.FileHelper;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

import javax.swing.ProgressMonitor;
import javax.swing.table.TableModel;

import nu.xom.Attribute;
import nu.xom.Document;
import nu.xom.Element;

public class DirectoryDataSource extends AbstractDataSource {

    /**
     * Fixed at construction; load and save both work from this one value.
     */
    private final File directory;

    public DirectoryDataSource(File directory) {
        this.directory = directory;
    }

    /**
     * @param sessionDirectory the directory of the session file, to which a relative path is resolved
     */
    public DirectoryDataSource(File sessionDirectory, Element element) {
        // Tries relativePath against sessionDirectory, then absolutePath, each only if it exists,
        // then path unconditionally. A null sessionDirectory makes relativePath resolve against
        // the working directory.
        String relativePath = element.getAttributeValue("relativePath");
        if (relativePath != null) {
            File file = new File(sessionDirectory, relativePath);
            if (file.exists()) {
                directory = file;
                return;
            }
        }

        String absolutePath = element.getAttributeValue("absolutePath");
        if (absolutePath != null) {
            File file = new File(absolutePath);
            if (file.exists()) {
                directory = file;
                return;
            }
        }

        String path = element.getAttributeValue("path");
        directory = new File(path);
    }

    @Override
    public void save(final File sessionFile, final Element parent) {
        Element element = new Element("DataSource");
        element.addAttribute(new Attribute("type", getType()));
        // All three forms are written so a reader can fall back when the directory or session has
        // moved. If computing the relative path throws, that attribute is left out but the element
        // is still appended.
        element.addAttribute(new Attribute("path", directory.getPath()));
        element.addAttribute(new Attribute("absolutePath", directory.getAbsolutePath()));
        try {
            element.addAttribute(new Attribute("relativePath", FileHelper.getRelativePath(directory.getAbsolutePath(), sessionFile.getAbsolutePath(), File.separator)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        parent.appendChild(element);
    }

    @Override
    String getType() {
        return "Directory";
    }

    @Override
    public TableModel load(Component component) throws IOException, SQLException {
        // The dialog is created only when a display is available. A HeadlessException leaves the
        // monitor null, and both table models accept null.
        ProgressMonitor progressMonitor = null;
        if (!GraphicsEnvironment.isHeadless()) {
            try {
                // The maximum is Integer.MAX_VALUE because the number of entries is unknown before
                // the scan; the dialog decides and appears after 50 ms.
                progressMonitor = new ProgressMonitor(component, "Scanning file system", "", 0, Integer.MAX_VALUE);
                progressMonitor.setMillisToDecideToPopup(50);
                progressMonitor.setMillisToPopup(50);
            } catch (HeadlessException e) {
            }
        }
        try {
            // Only NoClassDefFoundError triggers the fallback; IO and other errors from the scan
            // propagate to the caller.
            return new NIODirectoryStructureTableModel(directory, progressMonitor);
        } catch (NoClassDefFoundError e) {
            // Fall back when the NIO-based model cannot be loaded
            return new DirectoryStructureTableModel(directory, progressMonitor);
        }
    }

    @Override
    public Document getDocument(ApplicationModel model) {
        // Ignores the model and always builds TreeMap, then Layout, then Labeling with name None,
        // so a directory opens with labeling turned off.
        Element rootElement = new Element("TreeMap");
        Element layoutElement = new Element("Layout");
        rootElement.appendChild(layoutElement);
        Element labelingElement = new Element("Labeling");
        labelingElement.addAttribute(new Attribute("name", "None"));
        layoutElement.appendChild(labelingElement);
        return new Document(rootElement);
    }
}
