/*
 * Adapts the JDBC base for a driver whose variable-length binary columns hold geometry in
 * Well-Known Binary form. getColumnType tags such columns as Geometry, and getColumnValue then
 * decodes their bytes with a JTS WKBReader, so the two must agree on that class. The URL has no
 * host part, table creation quotes certain keyword column names, and drops upper-case the table
 * name.
 */
package com.daltevex.data.db;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKBReader;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import javax.swing.table.TableModel;

public class H2DatabaseDriver extends JDBCDatabaseDriver {

    public static boolean exist() {
        return isClassAvailable("org.h2.Driver");
    }

    @Override
    public String getClassName() {
        return "org.h2.Driver";
    }

    @Override
    public String getPrefix() {
        return "h2";
    }

    /**
     * Both type-name spellings map to Geometry, so every such binary column is read as geometry
     * and never as byte[].
     */
    @Override
    public Class getColumnType(ResultSetMetaData rsmd, int col) throws SQLException {
        // H2 2 names VARBINARY "BINARY VARYING"
        if ("VARBINARY".equals(rsmd.getColumnTypeName(col)) || "BINARY VARYING".equals(rsmd.getColumnTypeName(col))) {
            return Geometry.class;
        } else {
            return super.getColumnType(rsmd, col);
        }
    }

    @Override
    public Object getColumnValue(ResultSet rs, Class columnClass, int columnIndex) throws SQLException {
        if (columnClass == Geometry.class ) {
            try {
                byte[] bytes = rs.getBytes(columnIndex);
                // SQL NULL gives a null array, returned as null without parsing.
                if (bytes == null) {
                    return null;
                } else {
                    WKBReader reader = new WKBReader();
                    return reader.read(bytes);
                }
            } catch (ParseException e) {
                // Bytes that are not valid WKB are printed and read as null, so a corrupt value
                // looks the same as SQL NULL.
                e.printStackTrace();
                return null;
            }
        } else {
            return super.getColumnValue(rs, columnClass, columnIndex);
        }
    }

    @Override
    public String getURL(String host, String database, String user, String password) {
        // Host is ignored; "mem:test" gives "jdbc:h2:mem:test", and null gives "jdbc:h2:".
        String s = "jdbc:"  + getPrefix() + ":";
        if (database != null) {
            s += database;
        }
        return s;
    }

    /**
     * Unlike the base version, writes no NULL or NOT NULL, auto_increment or primary key clause,
     * and ignores keys. Model column c pairs with metadata column c+1; the type comes from the
     * model's class for c and the metadata precision.
     */
    @Override
    public String createTable(String tableName, TableModel model, ResultSetMetaData metaData, ResultSet keys) throws SQLException {
        StringBuffer buffer = new StringBuffer();

        buffer.append("CREATE TABLE ");
        buffer.append(tableName);
        buffer.append(" ( ");
        for (int c = 0; c < model.getColumnCount(); c++) {
            int column = c + 1;   // JDBC index convention
            if (column != 1) {
                buffer.append(',');
            }
            String name = metaData.getColumnName(column);
            // Only these five names are quoted, matched case-insensitively. Dots become
            // underscores either way, so "a.b" becomes a_b and "Group" becomes "Group" in double
            // quotes.
            if (name.equalsIgnoreCase("location")
                    || name.equalsIgnoreCase("case")
                    || name.equalsIgnoreCase("group")
                    || name.equalsIgnoreCase("check")
                    || name.equalsIgnoreCase("comment")) {
                // Quote column names that are SQL keywords
                name = "\"" + name.replace('.', '_') + "\"";
                buffer.append(name);
            } else {
                buffer.append(name.replace('.', '_'));
            }
            buffer.append(' ');
            buffer.append(getColumnType(model.getColumnClass(c), metaData.getPrecision(column)));
        }
        buffer.append(")");

        return buffer.toString();
    }

    @Override
    public void dropTable(Connection connection, String table) throws SQLException {
        super.dropTable(connection, table.toUpperCase());
    }

    @Override
    public String toString() {
        return "H2";
    }
}
