/*
 * Accepts .rtf names, gzipped or not, and directories, by name only.
 */
package com.daltevex.util.file.filter;

/**
 * Accepts RTF documents.
 */
public class RtfFileFilter extends AbstractFileFilter {

    public RtfFileFilter() {
        super("Rich text", "rtf");
    }
}
