/*
 * Extends the PostgreSQL driver so that columns whose database type name is geometry are reported
 * as JTS Geometry and read into Geometry objects; every other column falls back to the PostgreSQL
 * behaviour.
 */
package com.daltevex.data.db;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKBReader;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Driver for PostgreSQL with PostGIS: geometry columns, which PostGIS hands out as hex EWKB, become JTS geometries.
 *
 */
public class PostGISDatabaseDriver extends PostgreSQLDatabaseDriver {

    @Override
    public Class getColumnType(ResultSetMetaData rsmd, int col) throws SQLException {
        // The match is on the exact type name "geometry", so any other type name goes to the
        // superclass.
        if ("geometry".equals(rsmd.getColumnTypeName(col))) {
            return Geometry.class;
        } else {
            return super.getColumnType(rsmd, col);
        }
    }

    @Override
    public Object getColumnValue(ResultSet rs, Class columnClass, int columnIndex) throws SQLException {
        if (columnClass == Geometry.class) {
            try {
                // PostGIS returns the value as a hex string, which WKBReader.hexToBytes turns into
                // bytes before parsing; a SQL NULL gives null.
                String hex = rs.getString(columnIndex);
                if (hex == null) {
                    return null;
                } else {
                    return new WKBReader().read(WKBReader.hexToBytes(hex));
                }
            } catch (ParseException e) {
                // A value that does not parse is printed and read as null, so the rest of the
                // result set can still be read.
                e.printStackTrace();
                return null;
            }
        } else {
            return super.getColumnValue(rs, columnClass, columnIndex);
        }
    }

    @Override
    public String toString() {
        return "PostGIS";
    }
}
