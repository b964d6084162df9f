/*
 * Accepts .infoscope names, gzipped or not, and directories, by name only.
 */
package com.daltevex.util.file.filter;

/**
 * Accepts InfoScope files.
 */
public class DaltevexInfoScopeFileFilter extends AbstractFileFilter {

    public DaltevexInfoScopeFileFilter() {
        super("InfoScope files", "infoscope");
    }
}
