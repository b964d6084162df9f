/*
 * Defines what the application needs from one database back end: building connection URLs and
 * queries, listing databases and tables, mapping result-set columns to Java classes and reading
 * their values, generating CREATE and DROP table SQL and small SQL expressions, and opening
 * connections.
 */
package com.daltevex.data.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import javax.swing.table.TableModel;

public interface DatabaseDriver {

    String getURL(String host, String database, String user, String password);

    String getQuery(String query);

    Iterable<String> getDatabases(String url, String user, String password) throws SQLException;

    Iterable<String> getTables(String url, String database, String user, String password) throws SQLException;

    Class getColumnType(ResultSetMetaData rsmd, int col) throws SQLException;

    Object getColumnValue(ResultSet rs, Class columnClass, int columnIndex) throws SQLException;

    String createTable(String tableName, TableModel model, ResultSetMetaData metaData, ResultSet keys) throws SQLException;

    String createTable(String tableName, TableModel model, String... keys) throws SQLException;

    void dropTable(Connection connection, String tableName) throws SQLException;

    Connection getConnection(String url, String user, String password) throws SQLException;

    String generateParseDate(String arg);

    String generateIsNull(String arg);

    /**
     * Tells whether the back end is reached over a network; the JDBC base answers true.
     */
    boolean isNetworkEnabled();
}
