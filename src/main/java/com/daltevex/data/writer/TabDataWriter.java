package com.daltevex.data.writer;

import java.io.BufferedWriter;

/**
 * Writes a data model as tab delimited text with a line of column names and a line of types.
 */
public class TabDataWriter extends GenericDataWriter {

    public TabDataWriter(BufferedWriter writer) {
        super(writer, "\t", true, true, "");
    }
}
