/*
 * Shared base for data sources that read either a local file or a URL, exactly one of which is set
 * by the constructor used. Subclasses call openBufferedStream in their load methods and close the
 * stream themselves. That stream shows a Swing progress monitor unless headless and is
 * decompressed when the name ends in ".gz". save writes where the data came from, and
 * getResourceLoader resolves related resources next to the file or against the URL.
 */
package com.daltevex.data.source;

import com.daltevex.application.ApplicationModel;
import com.daltevex.data.reader.FileLoader;
import com.daltevex.data.reader.FileResourceLoader;
import com.daltevex.data.reader.URLResourceLoader;
import com.daltevex.util.file.FileHelper;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import javax.swing.ProgressMonitor;
import javax.swing.ProgressMonitorInputStream;

import nu.xom.Attribute;
import nu.xom.Document;
import nu.xom.Element;

/**
 * <code>FileURLDataSource</code> is the base class for file or resource backed data sources.
 */
public abstract class FileURLDataSource extends AbstractDataSource {

    /**
     * Null when the source was built from a URL; every method here tests file first and otherwise
     * uses url.
     */
    protected final File file;
    protected final URL url;

    FileURLDataSource(File file) {
        this.file = file;
        this.url = null;
    }

    FileURLDataSource(URL url) {
        this.file = null;
        this.url = url;
    }

    @Override
    public void save(File databasePath, Element rootElement) {
        Element dataSource = new Element("DataSource");
        dataSource.addAttribute(new Attribute("type", getType()));
        if (file != null) {
            dataSource.addAttribute(new Attribute("path", file.getPath()));
            dataSource.addAttribute(new Attribute("absolutePath", file.getAbsolutePath()));
            if (databasePath != null) {
                try {
                    dataSource.addAttribute(new Attribute("relativePath", FileHelper.getRelativePath(file.getAbsolutePath(), databasePath.getAbsolutePath(), File.separator)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            dataSource.addAttribute(new Attribute("url", url.toExternalForm()));
        }
        rootElement.appendChild(dataSource);
    }

    protected abstract String getType();

    /**
     * Raw buffered stream with no progress monitor and no gzip decoding.
     */
    InputStream openStream() throws IOException {
        InputStream inputStream;
        if (file != null) {
            inputStream = new FileInputStream(file);
        } else {
            inputStream = url.openStream();
        }
        return new BufferedInputStream(inputStream);
    }

    /**
     * The progress monitor wraps the still-compressed stream, so it counts bytes as stored, and
     * the gzip decoder is layered on top; the caller owns the returned stream and must close it.
     */
    BufferedInputStream openBufferedStream(Component parent) throws IOException {
        InputStream inputStream = openStream();

        if (!GraphicsEnvironment.isHeadless()) {
            try {
                final ProgressMonitorInputStream in
                    = new ProgressMonitorInputStream(parent, "Reading " + getSourceName(), inputStream);

                // Initialize progress monitor
                final ProgressMonitor progressMonitor = in.getProgressMonitor();
                // Both delays are 50 ms, so the progress window can appear almost at once for a
                // slow read.
                progressMonitor.setMillisToDecideToPopup(50);
                progressMonitor.setMillisToPopup(50);

                inputStream = in;
            } catch (HeadlessException e) {
                // Ignore
            }
        }

        if (file != null) {
            // The check is case-sensitive: "data.csv.gz" is decompressed, "DATA.GZ" is not.
            if (file.getName().endsWith(".gz")) {
                inputStream = new GZIPInputStream(inputStream);
            }
        } else {
            if (url.getPath().endsWith(".gz")) {
                inputStream = new GZIPInputStream(inputStream);
            }
        }

        return new BufferedInputStream(inputStream);
    }

    /**
     * Used in the progress message, for example "Reading sales.xls" for a file, or the URL's path
     * part for a URL.
     */
    String getSourceName() {
        if (file != null) {
            return file.getName();
        } else {
            return url.getPath();
        }
    }

    FileLoader getResourceLoader() {
        if (file != null) {
            // Related resources are looked up in the file's parent directory; a bare relative name
            // such as "data.tm3" has no parent, so null is passed.
            return new FileResourceLoader(file.getParentFile());
        } else {
            return new URLResourceLoader(url);
        }
    }

    @Override
    public Document getDocument(ApplicationModel applicationModel) {
        return null;
    }
}
