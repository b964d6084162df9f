/*
 * Reads a text stream once, in the constructor, and turns it into a three-column table of distinct
 * lowercase words with their occurrence counts and lengths. The file filter passed by the caller
 * decides how the stream is decoded: RTF and HTML go through a Swing editor kit into a document
 * whose plain text is then split, while any other filter reads the stream line by line. Every
 * token passes through addTag, which fills the word list and the count map together. The list is
 * sorted once at the end, so rows are alphabetical and the table getters only read.
 */
package com.daltevex.data.table;

import com.daltevex.util.file.filter.HtmlFileFilter;
import com.daltevex.util.file.filter.RtfFileFilter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.filechooser.FileFilter;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.rtf.RTFEditorKit;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.text.StrMatcher;
import org.apache.commons.lang.text.StrTokenizer;

public class TagCloudTableModel extends AbstractTableModel {
    /**
     * Distinct words, one per row; each word appears once because addTag appends only words not
     * yet in counts.
     */
    private final List<String> tags = new ArrayList<String>();
    /**
     * Occurrence count per word; its keys are exactly the entries of tags.
     */
    private final Map<String,Integer> counts = new HashMap<String, Integer>();

    public TagCloudTableModel(InputStream inputStream, FileFilter fileFilter) {
        if (fileFilter instanceof RtfFileFilter) {
            DefaultStyledDocument doc = new DefaultStyledDocument();
            RTFEditorKit kit = new RTFEditorKit();
            try {
                // Reading at the start offset of the new, empty document places all parsed text
                // from position zero; any exception is printed, and the words added before it stay
                // in the table.
                kit.read(inputStream, doc, doc.getStartPosition().getOffset());
                String content = doc.getText(doc.getStartPosition().getOffset(), doc.getLength());
                // The split matcher breaks on whitespace only, so punctuation attached to a word
                // survives here and is removed in addTag.
                StrTokenizer tokens = new StrTokenizer(content, StrMatcher.splitMatcher());
                while(tokens.hasNext()) {
                    addTag(tokens.nextToken());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (fileFilter instanceof HtmlFileFilter) {
            final HTMLDocument doc = new HTMLDocument();
            // Tells the HTML reader to ignore a charset named in a meta tag, so that tag does not
            // end the parse with a ChangedCharSetException.
            doc.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
            HTMLEditorKit kit = new HTMLEditorKit();

            try {
                kit.read(inputStream, doc, doc.getStartPosition().getOffset());
                String content = doc.getText(doc.getStartPosition().getOffset(), doc.getLength());
                StrTokenizer tokens = new StrTokenizer(content, StrMatcher.splitMatcher());
                while(tokens.hasNext()) {
                    addTag(tokens.nextToken());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Decodes with the platform default charset; an IOException ends reading and keeps
                // the words counted so far.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String str;
                while ((str = bufferedReader.readLine()) != null) {
                    StrTokenizer tokens = new StrTokenizer(str, StrMatcher.splitMatcher());
                    while(tokens.hasNext()) {
                        addTag(tokens.nextToken());
                    }
                }
                bufferedReader.close();
            } catch (IOException e) {
            }
        }

        // Sorting in natural String order makes row indices alphabetical; counts is keyed by word,
        // so it needs no reordering.
        Collections.sort(tags);
    }

    private void addTag(String tag) {
        // strip removes the listed characters only at both ends, so "(Hello!" becomes "hello"
        // while "don't" keeps its inner apostrophe.
        tag = StringUtils.lowerCase(StringUtils.strip(tag, "_,;!?.:()[]{}|\"'"));

        // A token that strips down to nothing, such as "...", is dropped and never creates a row.
        if (!StringUtils.isBlank(tag)) {
            if (counts.containsKey(tag)) {
                counts.put(tag, counts.get(tag)+1);
            } else {
                tags.add(tag);
                counts.put(tag,1);
            }
        }
    }

    public int getRowCount() {
        return tags.size();
    }

    public int getColumnCount() {
        return 3;
    }

    public String getColumnName(int column) {
        switch(column) {
            case 0: return "Tag";
            case 1: return "Frequency";
            case 2: return "Length";
        }
        // Column indices outside 0 to 2 yield null.
        return null;
    }

    public Class<?> getColumnClass(int column) {
        switch(column) {
            case 0: return String.class;
            case 1: return Integer.class;
            case 2: return Integer.class;
        }
        return null;
    }

    public Object getValueAt(int row, int column) {
        switch(column) {
            case 0: return tags.get(row);
            // Frequency is looked up by the word itself, so it stays correct after the sort.
            case 1: return counts.get(tags.get(row));
            // Length counts the characters of the stripped lowercase word, not of the original
            // token.
            case 2: return tags.get(row).length();
        }
        return null;
    }
}
