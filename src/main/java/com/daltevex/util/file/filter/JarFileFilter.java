/*
 * Accepts .jar names, gzipped or not, and directories; content unchecked.
 */
package com.daltevex.util.file.filter;

/**
 * Accepts Java archives.
 */
public class JarFileFilter extends AbstractFileFilter {

    public JarFileFilter() {
        super("Java archives", "jar");
    }
}
