package com.daltevex.util.file.filter;

/**
 * Accepts the text output of tcpdump.
 */
public class TcpdumpFileFilter extends AbstractFileFilter {

    public TcpdumpFileFilter() {
        super("tcpdump output", "tcpdump");
    }
}
