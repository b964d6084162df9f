/*
 * Accepts .mpp names, gzipped or not, and directories, by name only.
 */
package com.daltevex.util.file.filter;

/**
 * Accepts Microsoft Project files.
 */
public class MicrosoftProjectFileFilter extends AbstractFileFilter {

    public MicrosoftProjectFileFilter() {
        super("Microsoft Project", "mpp");
    }
}
