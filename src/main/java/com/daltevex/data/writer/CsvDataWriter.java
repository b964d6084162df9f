package com.daltevex.data.writer;

import java.io.BufferedWriter;

/**
 * Writes a data model as comma separated text with a line of column names and a line of types.
 */
public class CsvDataWriter extends GenericDataWriter {

    public CsvDataWriter(BufferedWriter writer) {
        super(writer, ",", true, true, "");
    }
}
