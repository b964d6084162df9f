/*
 * Tests file filters that recognise a format from the start of a file's content. Each test writes
 * small files into a JUnit temporary folder, gzipping those whose names end in .gz, and checks
 * which filters accept them. A tab in the first line marks a file as tab-delimited, while a tab
 * only in a later line does not. An XML tree document is told apart from a project XML file.
 */
package com.daltevex.util.file.filter;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Formats that share an extension are told apart by the start of the content.
 */
class FileFilterTest {

    /**
     * JUnit creates a fresh folder before each test and deletes it afterwards.
     */
    @TempDir
    Path folder;

    private File write(String name, String content) throws Exception {
        final File file = folder.resolve(name).toFile();
        // A name ending in .gz is written through GZIPOutputStream, so the file holds compressed
        // bytes. Closing the stream writes the gzip trailer.
        try (OutputStream out = name.endsWith(".gz") ? new GZIPOutputStream(Files.newOutputStream(file.toPath())) : Files.newOutputStream(file.toPath())) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    @Test
    void textWithTabsInItsFirstLineIsTabDelimited() throws Exception {
        final File table = write("table.txt", "Name\tSize\nA\t1\n");
        final File prose = write("prose.txt", "Once upon a time\tthere was\n");
        final File compressed = write("table.txt.gz", "Name\tSize\nA\t1\n");
        final File words = write("words.txt", "Once upon a time\nthere\twas\n");

        assertTrue(new TabDelimitedFileFilter().accept(table));
        // accept also takes a URL. Prose with a tab in its first line counts as tab-delimited.
        assertTrue(new TabDelimitedFileFilter().accept(prose.toURI().toURL()));
        assertTrue(new DaltevexTabDelimitedFileFilter().accept(compressed));
        // Here the tab is only in the second line, so the file is plain text but not
        // tab-delimited.
        assertFalse(new TabDelimitedFileFilter().accept(words));
        assertTrue(new TextFileFilter().accept(words));
        // A file that does not exist is refused rather than raising an exception.
        assertFalse(new TabDelimitedFileFilter().accept(folder.resolve("missing.txt").toFile()));
    }

    @Test
    void xmlWithATreeIsTreeML() throws Exception {
        final File tree = write("tree.xml", "<?xml version=\"1.0\"?>\n<!DOCTYPE tree SYSTEM \"treeml.dtd\">\n<tree><leaf/></tree>");
        final File project = write("project.xml", "<?xml version=\"1.0\"?>\n<Project xmlns=\"http://schemas.microsoft.com/project\"><Tasks/></Project>");

        assertTrue(new TreeMLTreeMapFileFilter().accept(tree));
        assertFalse(new TreeMLTreeMapFileFilter().accept(project));
        assertTrue(new MicrosoftProjectDataInterchangeFileFilter().accept(project));
    }
}
