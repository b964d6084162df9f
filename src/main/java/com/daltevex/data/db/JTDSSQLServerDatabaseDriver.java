/*
 * Adapts the JDBC base to the jTDS driver. Databases are listed from catalogs rather than schemas,
 * tables come back schema-qualified, and the URL has no trailing slash when no database is given.
 */
package com.daltevex.data.db;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class JTDSSQLServerDatabaseDriver extends JDBCDatabaseDriver {

    public static boolean exist() {
        return isClassAvailable("net.sourceforge.jtds.jdbc.Driver");
    }

    @Override
    public String getClassName() {
        return "net.sourceforge.jtds.jdbc.Driver";
    }

    @Override
    public String getPrefix() {
        return "jtds:sqlserver";
    }

    @Override
    public Iterable<String> getDatabases(String url, String user, String password) throws SQLException {
        try (Connection connection = getConnection(getURL(url, null, user, password), user, password)) {
            List<String> databases = new ArrayList<String>();
            // Get metadata
            DatabaseMetaData meta = connection.getMetaData();
            try (ResultSet resultSet = meta.getCatalogs()) {
                while (resultSet.next()) {
                   databases.add(resultSet.getString(1));
                }
            }
            return databases;
        }
    }

    @Override
    public Iterable<String> getTables(String url, String database, String user, String password) throws SQLException {
        try (Connection connection = getConnection(url, user, password)) {
            List<String> tables = new ArrayList<String>();

            // Get metadata
            DatabaseMetaData meta = connection.getMetaData();
            // Lists base tables only, not views; the "%" pattern matches every name, and the
            // database argument is ignored.
            try (ResultSet resultSet = meta.getTables(null, null, "%", new String[]{"TABLE"})) {
                while (resultSet.next()) {
                    String table = resultSet.getString("TABLE_NAME");
                    String schema = resultSet.getString("TABLE_SCHEM");
                    // Names are returned as schema.table, e.g. dbo.orders, or bare when the driver
                    // reports no schema.
                    if (schema != null) {
                        table = schema + '.' + table;
                    }
                    tables.add(table);
                }
            }
            return tables;
        }
    }

    @Override
    public String toString() {
        return "Microsoft SQL Server (jTDS)";
    }

    @Override
    public String getURL(String host, String database, String user, String password) {
        String s = "jdbc:"  + getPrefix() + ":";
        if (host != null) {
            s += "//" + host;
        }
        if (database != null) {
            s += "/" + database;
        }
        return s;
    }
}
