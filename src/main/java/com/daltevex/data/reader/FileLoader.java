package com.daltevex.data.reader;

import java.io.InputStream;

/**
 * Loader that gives access to resources by name.
 *
 */
public interface FileLoader
{

    /**
     * Loads the given file and returns an {@code InputStream} to read its content.
     *
     * @param file the file name, relative to the loader's location
     * @return an {@code InputStream} for the file requested.
     */
    public InputStream load(final String file);

}
