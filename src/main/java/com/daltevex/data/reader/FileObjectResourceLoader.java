/*
 * Opens named files as children of a Commons VFS FileObject, reading each one through the child's
 * URL stream.
 */
package com.daltevex.data.reader;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.vfs2.FileObject;

public class FileObjectResourceLoader implements FileLoader
{

    public FileObjectResourceLoader(final FileObject fileObject)
    {
        this.fileObject = fileObject;
    }

    public InputStream load(final String file)
    {
        try
        {
            return fileObject.getChild(file).getURL().openStream();
        }
        catch (IOException e)
        {
            // An IOException while resolving or opening the file yields null instead of an
            // exception.
            return null;
        }
    }

    private final FileObject fileObject;

}
