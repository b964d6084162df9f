package com.daltevex.data.type;

import java.io.File;
import java.io.Serializable;

/**
 * A file that holds a data set.
 */
public class DataFile implements Serializable {
    private final File file;

    public DataFile(File file) {
        this.file = file;
    }

    @Override
    public String toString() {
        return file.getPath();
    }
}
