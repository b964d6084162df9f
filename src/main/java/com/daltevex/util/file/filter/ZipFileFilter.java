/*
 * Accepts .zip names, gzipped or not, and directories; content unchecked.
 */
package com.daltevex.util.file.filter;

/**
 * Accepts ZIP archives.
 */
public class ZipFileFilter extends AbstractFileFilter {

    public ZipFileFilter() {
        super("ZIP archives", "zip");
    }
}
