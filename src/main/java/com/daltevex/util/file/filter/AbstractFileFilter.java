package com.daltevex.util.file.filter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import javax.swing.filechooser.FileFilter;

/**
 * A file filter for file choosers and for {@link File#listFiles(java.io.FileFilter)} that accepts files,
 * and URLs, by their extensions. A compressed file, such as "data.txt.gz", is judged by the extension before ".gz".
 * A filter may also look at the start of the content, so that formats which share an extension are told apart.
 */
public abstract class AbstractFileFilter extends FileFilter implements java.io.FileFilter {
    private final boolean acceptDirectories;
    private final String description;
    private final String[] extensions;

    /**
     * @param acceptDirectories whether directories are accepted, so that a file chooser can open them
     * @param description       the description shown in a file chooser
     * @param extensions        the accepted extensions, without the dot
     */
    protected AbstractFileFilter(boolean acceptDirectories, String description, String... extensions) {
        this.acceptDirectories = acceptDirectories;
        this.description = description;
        this.extensions = extensions;
    }

    protected AbstractFileFilter(String description, String... extensions) {
        this(true, description, extensions);
    }

    @Override
    public boolean accept(File file) {
        if (file.isDirectory()) {
            return acceptDirectories;
        }
        try {
            return accept(file.getName()) && acceptContent(file.toURI().toURL());
        } catch (MalformedURLException e) {
            return false;
        }
    }

    public boolean accept(URL url) {
        return accept(url.getPath()) && acceptContent(url);
    }

    /**
     * Checks the content of a file or URL whose name is accepted. This filter accepts any content.
     */
    protected boolean acceptContent(URL url) {
        return true;
    }

    /**
     * @return the first bytes of a file or URL as Latin-1 text, uncompressed if its name ends with ".gz",
     * or "" if it cannot be read
     */
    protected static String readStart(URL url, int length) {
        try (InputStream in = url.getPath().endsWith(".gz") ? new GZIPInputStream(url.openStream()) : url.openStream()) {
            return new String(in.readNBytes(length), StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * @param name a file name or path
     */
    protected boolean accept(String name) {
        String lowerCase = name.toLowerCase(Locale.ENGLISH);
        if (lowerCase.endsWith(".gz")) {
            lowerCase = lowerCase.substring(0, lowerCase.length() - 3);
        }
        for (String extension : extensions) {
            if (lowerCase.endsWith("." + extension)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDescription() {
        StringBuilder text = new StringBuilder(description).append(" (");
        for (int i = 0; i < extensions.length; i++) {
            text.append(i > 0 ? ", *." : "*.").append(extensions[i]);
        }
        return text.append(")").toString();
    }
}
