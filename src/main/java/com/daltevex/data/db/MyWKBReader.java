package com.daltevex.data.db;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKBReader;

import java.util.Arrays;

/**
 * Reads the WKB of MySQL, which puts the SRID in four bytes before the standard WKB.
 *
 */
public class MyWKBReader {

    public Geometry read(byte[] bytes) throws ParseException {
        return new WKBReader().read(Arrays.copyOfRange(bytes, 4, bytes.length));
    }
}
