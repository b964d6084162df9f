/*
 * Adapts the JDBC base for an HSQLDB driver. URLs have no host, VARBINARY columns are typed as
 * Geometry and decoded from WKB bytes, and table names are upper-cased before dropping.
 */
package com.daltevex.data.db;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKBReader;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class HSQLDBDatabaseDriver extends JDBCDatabaseDriver {

    public static boolean exist() {
        return isClassAvailable("org.hsqldb.jdbc.JDBCDriver");
    }

    @Override
    public String getClassName() {
        return "org.hsqldb.jdbc.JDBCDriver";
    }

    @Override
    public String getPrefix() {
        return "hsqldb";
    }

    @Override
    public String getURL(String host, String database, String user, String password) {
        // Host is ignored; "mem:db" gives "jdbc:hsqldb:mem:db", and null gives "jdbc:hsqldb:".
        String s = "jdbc:"  + getPrefix() + ":";
        if (database != null) {
            s += database;
        }
        return s;
    }

    @Override
    public Class getColumnType(ResultSetMetaData rsmd, int col) throws SQLException {
        // Only the exact type name VARBINARY matches; BINARY, BLOB and other binary types keep the
        // base mapping to byte[].
        if ("VARBINARY".equals(rsmd.getColumnTypeName(col))) {
            return Geometry.class;
        } else {
            return super.getColumnType(rsmd, col);
        }
    }

    @Override
    public Object getColumnValue(ResultSet rs, Class columnClass, int columnIndex) throws SQLException {
        if (columnClass == Geometry.class ) {
            try {
                // Null bytes mean SQL NULL; bytes that fail to parse are printed and also come
                // back as null.
                byte[] bytes = rs.getBytes(columnIndex);
                if (bytes == null) {
                    return null;
                } else {
                    WKBReader reader = new WKBReader();
                    return reader.read(bytes);
                }
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return super.getColumnValue(rs, columnClass, columnIndex);
        }
    }

    @Override
    public void dropTable(Connection connection, String table) throws SQLException {
        // The base drop compares the name exactly with metadata names, so "t1" is looked up and
        // dropped as "T1".
        super.dropTable(connection, table.toUpperCase());
    }

    @Override
    public String toString() {
        return "HSQLDB";
    }
}
