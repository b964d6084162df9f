package com.daltevex.util.file.filter;

/**
 * Accepts Microsoft Project Exchange (MPX) files.
 */
public class MicrosoftProjectExchangeFileFilter extends AbstractFileFilter {

    public MicrosoftProjectExchangeFileFilter() {
        super("Microsoft Project Exchange", "mpx");
    }
}
