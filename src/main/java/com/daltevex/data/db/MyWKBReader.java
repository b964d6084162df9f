package com.daltevex.data.db;

import com.daltevex.data.table.TableHelper;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;

/**
 * Reads the WKB of MySQL, which puts the SRID in four bytes before the standard WKB.
 *
 */
public class MyWKBReader {

    public Geometry read(byte[] bytes) throws ParseException {
        return TableHelper.convertMySQLWKBtoGeometry(bytes);
    }
}
