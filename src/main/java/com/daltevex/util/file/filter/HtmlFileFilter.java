/*
 * Accepts .html and .htm names and directories, by name only.
 */
package com.daltevex.util.file.filter;

/**
 * Accepts HTML pages.
 */
public class HtmlFileFilter extends AbstractFileFilter {

    public HtmlFileFilter() {
        super("HTML", "html", "htm");
    }
}
