/*
 * Accepts every .txt name, gzipped or not, and directories, whatever the content.
 */
package com.daltevex.util.file.filter;

/**
 * Accepts plain text.
 */
public class TextFileFilter extends AbstractFileFilter {

    public TextFileFilter() {
        super("Text", "txt");
    }
}
