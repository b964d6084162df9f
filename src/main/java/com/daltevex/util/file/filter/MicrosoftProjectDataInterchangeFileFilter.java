package com.daltevex.util.file.filter;

/**
 * Accepts Microsoft Project XML (MSPDI) files.
 */
public class MicrosoftProjectDataInterchangeFileFilter extends AbstractFileFilter {

    public MicrosoftProjectDataInterchangeFileFilter() {
        super("Microsoft Project XML", "xml");
    }
}
