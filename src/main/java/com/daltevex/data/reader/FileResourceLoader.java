package com.daltevex.data.reader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Loads resources from a directory of the file system.
 *
 */
public class FileResourceLoader implements FileLoader
{

    /**
     * Creates a new loader for the given directory.
     * @param directory the directory holding the files
     *
     */
    public FileResourceLoader(final File directory)
    {
        this.directory = directory;
    }

    public InputStream load(final String file)
    {
        InputStream in;
        try
        {
            in = new FileInputStream(new File(directory.getAbsolutePath() + File.separator + file));
        }
        catch (FileNotFoundException e)
        {
            in = null;
        }
        return in;
    }

    private final File directory;

}
