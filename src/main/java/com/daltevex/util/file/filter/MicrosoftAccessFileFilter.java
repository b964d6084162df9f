/*
 * Accepts .mdb and .accdb names, gzipped or not, plus directories; content unchecked.
 */
package com.daltevex.util.file.filter;

/**
 * Accepts Microsoft Access databases.
 */
public class MicrosoftAccessFileFilter extends AbstractFileFilter {

    public MicrosoftAccessFileFilter() {
        super("Microsoft Access databases", "mdb", "accdb");
    }
}
