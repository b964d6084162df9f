/*
 * Supplies default JDBC behaviour that each database subclass adjusts by overriding a few methods.
 * Subclasses name their driver class and URL prefix; the constructor loads that class, and getURL
 * combines the prefix with host and database to feed getConnection, which getDatabases and
 * getTables use to read metadata. Column classes flow both ways: getColumnType(ResultSetMetaData,
 * int) maps JDBC types to Java classes, getColumnValue reads values by that class, and
 * getColumnType(Class, int) maps classes back to SQL type names for the createTable generators.
 */
package com.daltevex.data.db;

import com.vividsolutions.jts.geom.Geometry;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.table.TableModel;

/**
 * A JDBC database driver specifies how to access database over JDBC which may vary by database.
 *
 */
public abstract class JDBCDatabaseDriver implements DatabaseDriver {

    /**
     * Package-private, so only classes in this package can extend it. Loading the named class lets
     * a standard JDBC driver register itself with DriverManager. The three caught failures are
     * printed, not thrown, so construction still succeeds and connecting fails later. getClassName
     * runs before subclass fields are set, so it must return a constant.
     */
    JDBCDatabaseDriver() {
        try {
            Class.forName(getClassName()).newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * With a user, tries the credentials first and, if that fails, retries the bare URL; if the
     * retry also fails, the first error is rethrown. Without a user, only the bare URL is tried.
     */
    public Connection getConnection(String url, String user, String password) throws SQLException {
        Connection connection = null;
        if (user != null) {
            try {
                connection = DriverManager.getConnection(url, user, password);
            } catch (SQLException e) {
                try {
                    connection = DriverManager.getConnection(url);
                } catch (SQLException e2) {
                    throw e;
                }
            }
        } else {
            connection = DriverManager.getConnection(url);
        }
        return connection;
    }

    /**
     * Same fallback as the credential form, using properties in place of user and password.
     */
    public Connection getConnection(String url, Properties info) throws SQLException {
        Connection connection = null;
        try {
            connection = DriverManager.getConnection(url, info);
        } catch (SQLException e) {
            try {
                connection = DriverManager.getConnection(url);
            } catch (SQLException e2) {
                throw e;
            }
        }
        return connection;
    }

    public Class getColumnType(ResultSetMetaData rsmd, int col) throws SQLException {
        return JDBCTypes.getType(rsmd.getColumnType(col));
    }

    /**
     * Maps a Java class back to a SQL type name for generated tables; an unlisted class throws
     * UnsupportedOperationException. Both byte[] and any Geometry subclass become binary.
     */
    public String getColumnType(Class columnClass, int columnLength) {
        if (columnClass == Boolean.class) {
            return "boolean";
        } else if (columnClass == Integer.class) {
            return "int";
        } else if (columnClass == Short.class) {
            return "smallint";
        } else if (columnClass == Byte.class) {
            return "tinyint";
        } else if (columnClass == Long.class) {
            return "bigint";
        } else if (columnClass == Float.class) {
            return "real";
        } else if (columnClass == Double.class) {
            return "double";
        } else if (columnClass == BigDecimal.class) {
            return "decimal";
        } else if (columnClass == String.class) {
            // A length of 0 or less means unknown and gives plain varchar; 1 to 255 gives
            // varchar(n), e.g. 40 gives varchar(40); above 255 gives text.
            if (columnLength > 0) {
                if (columnLength > 255) {
                    return "text";
                } else {
                    return "varchar(" + columnLength +")";
                }
            } else {
                return "varchar";
            }
        } else if (columnClass == Date.class) {
            return "date";
        } else if (columnClass == Timestamp.class) {
            return "timestamp";
        } else if (columnClass == Time.class) {
            return "time";
        } else if (columnClass == byte[].class) {
            return "binary";
        } else if (Geometry.class.isAssignableFrom(columnClass)) {
            return "binary";
        } else {
            throw new UnsupportedOperationException("Unknown type " + columnClass);
        }
    }

    /**
     * Reads one value with the getter matching columnClass. Unlisted classes, including byte[] and
     * Time, fall back to getObject and print a warning on standard error.
     */
    public Object getColumnValue(ResultSet rs, Class columnClass, int columnIndex) throws SQLException {
        Object o;
        if (columnClass.equals(String.class)) {
            o = rs.getString(columnIndex);
        } else if (columnClass.equals(Integer.class)) {
            o = rs.getInt(columnIndex);
        } else if (columnClass.equals(Byte.class)) {
            o = rs.getByte(columnIndex);
        } else if (columnClass.equals(Short.class)) {
            o = rs.getShort(columnIndex);
        } else if (columnClass.equals(Long.class)) {
            o = rs.getLong(columnIndex);
        } else if (columnClass.equals(Float.class)) {
            o = rs.getFloat(columnIndex);
        } else if (columnClass.equals(Double.class)) {
            o = rs.getDouble(columnIndex);
        } else if (columnClass.equals(BigDecimal.class)) {
            o = rs.getBigDecimal(columnIndex);
        } else if (columnClass.equals(Boolean.class)) {
            o = rs.getBoolean(columnIndex);
        } else if (columnClass.equals(Date.class)) {
            o = rs.getDate(columnIndex);
        } else if (columnClass.equals(Timestamp.class)) {
            o = rs.getTimestamp(columnIndex);
        } else {
            o = rs.getObject(columnIndex);
            Class valueClass = o != null ? o.getClass() : null;
            System.err.println("Unknown class " + columnClass + " for value " + valueClass);
        }

        // Primitive getters return 0 or false for SQL NULL, so wasNull turns those back into null;
        // a NULL int column yields null, not 0.
        if (rs.wasNull()) {
            o = null;
        }

        return o;
    }

    /**
     * Checks presence without initializing the class, using the current thread's context class
     * loader.
     */
    static boolean isClassAvailable(String className) {
        try {
            return Class.forName(className, false, Thread.currentThread().getContextClassLoader()) != null;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    protected abstract String getClassName();
    protected abstract String getPrefix();

    @Override
    public String getURL(String host, String database, String user, String password) {
        String s = "jdbc:"  + getPrefix() + ":";
        if (host != null) {
            s += "//" + host;
        }
        if (database != null) {
            s += "/" + database;
        } else if (host != null) {
            s += "/";
        }
        return s;
    }

    /**
     * Appends a terminator without checking, so a query already ending in ";" gets a second one.
     */
    @Override
    public String getQuery(String query) {
        return query + ";";
    }

    /**
     * The first parameter is a host: a URL is built with no database, and the schema names from
     * metadata are returned as the database list.
     */
    public Iterable<String> getDatabases(String host, String user, String password) throws SQLException {
        try (Connection connection = getConnection(getURL(host, null, user, password), user, password)) {
            List<String> databases = new ArrayList<String>();
            // Get metadata
            DatabaseMetaData meta = connection.getMetaData();
            try (ResultSet resultSet = meta.getSchemas()) {
                while (resultSet.next()) {
                   databases.add(resultSet.getString(1));
                }
            }
            return databases;
        }
    }

    /**
     * Connects to the URL as given; the database argument is not used. Returns unqualified names
     * of tables and views.
     */
    public Iterable<String> getTables(String url, String database, String user, String password) throws SQLException {
        try (Connection connection = getConnection(url, user, password)) {
            return getTableNames(connection, new String[] { "TABLE", "VIEW"});
        }
    }

    private List<String> getTableNames(Connection connection, String[] types) throws SQLException {
        List<String> tables = new ArrayList<String>();
        // Get metadata
        DatabaseMetaData meta = connection.getMetaData();
        try (ResultSet resultSet = meta.getTables(null, null, null, types)) {
            while (resultSet.next()) {
               tables.add(resultSet.getString("TABLE_NAME"));
            }
        }
        return tables;
    }

    /**
     * Builds CREATE TABLE to copy a source result set. Names are back-quoted, types come from the
     * model's column class and the metadata precision, and nullability and auto_increment come
     * from the metadata. Model column c pairs with metadata column c+1, so both must describe the
     * same columns in the same order.
     */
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
            buffer.append('`' + metaData.getColumnName(column) + '`');
            buffer.append(' ');
            buffer.append(getColumnType(model.getColumnClass(c), metaData.getPrecision(column)));
            // Only columnNoNulls gives NOT NULL; columnNullableUnknown is written as NULL.
            if (metaData.isNullable(column) == ResultSetMetaData.columnNoNulls) {
                buffer.append(" NOT NULL");
            } else {
                buffer.append(" NULL");
            }
            if (metaData.isAutoIncrement(column)) {
                buffer.append(" auto_increment");
            }
        }

        // Define primary key
        int keyCount = 0;
        // keys is read as rows with a COLUMN_NAME field, as DatabaseMetaData.getPrimaryKeys
        // returns, and its cursor is advanced to the end. Key rows a and b add ",PRIMARY
        // KEY(`a`,`b`)" before the closing parenthesis.
        if (keys != null) {
            while (keys.next()) {
                keyCount++;
                if (keyCount == 1) {
                    buffer.append(',');
                    buffer.append("PRIMARY KEY(");
                } else {
                    buffer.append(",");
                }
                buffer.append('`' + keys.getString("COLUMN_NAME") + '`');
            }
            if (keyCount > 0) {
                buffer.append(')');
            }
        }


        buffer.append(")");

        return buffer.toString();
    }

    /**
     * Builds CREATE TABLE from the model alone: names come from the model's column names and types
     * from getColumnSqlType, which scans the data. A null or empty keys array adds no primary key
     * clause.
     */
    public String createTable(String tableName, TableModel model, String...keys) throws SQLException {
        StringBuffer buffer = new StringBuffer();

        buffer.append("CREATE TABLE `");
        buffer.append(tableName);
        buffer.append("` (");
        for (int c = 0; c < model.getColumnCount(); c++) {
            int column = c + 1;   // JDBC index convention
            if (column != 1) {
                buffer.append(',');
            }
            buffer.append("`");
            buffer.append(model.getColumnName(c));
            buffer.append("` ");
            buffer.append(getColumnSqlType(model, c));
        }

        // Define primary key
        int keyCount = 0;
        if (keys != null) {
            for (String key : keys) {
                keyCount++;
                if (keyCount == 1) {
                    buffer.append(',');
                    buffer.append("PRIMARY KEY(");
                } else {
                    buffer.append(",");
                }
                buffer.append('`' + key + '`');
            }
            if (keyCount > 0) {
                buffer.append(')');
            }
        }

        buffer.append(")");
        return buffer.toString();
    }

    /**
     * String columns are sized from their data. When no value is null and all share one nonzero
     * length, char(n) is used, e.g. all values of length 3 give char(3); otherwise a longest value
     * up to 255 gives varchar(255) and beyond that text. An empty model gives varchar(255). Other
     * classes use getColumnType with an unknown length.
     */
    private final String getColumnSqlType(TableModel model, int column) {
        if (model.getColumnClass(column) == String.class) {
            int minLength = Integer.MAX_VALUE;
            int maxLength = 0;
            int countNull = 0;

            for (int r = 0; r < model.getRowCount(); r++) {
                String value = (String)model.getValueAt(r, column);
                if (value != null) {
                    int length = value.length();
                    if (length > maxLength) {
                        maxLength = length;
                    }
                    if (length < minLength) {
                        minLength = length;
                    }
                } else {
                    countNull++;
                }
            }

            if (countNull == 0 && minLength > 0 && minLength == maxLength) {
                return "char(" +maxLength + ")";
            } else {
                if (maxLength < 256) {
                    return "varchar(255)";
                } else {
                    return "text";
                }
            }
        } else {
            return getColumnType(model.getColumnClass(column), 0);
        }
    }

    /**
     * Drops only when the exact name appears among the base tables in metadata; a view, or a name
     * in a different case, is left in place without error.
     */
    public void dropTable(Connection connection, String table) throws SQLException {
        if (getTableNames(connection, new String[]{"TABLE"}).contains(table)) {
            PreparedStatement preparedStatement = connection.prepareStatement("DROP TABLE " + table);
            preparedStatement.execute();
        }
    }

    /**
     * Places s between single quotes in a PARSEDATETIME call with the fixed pattern yyyy-MM-dd.
     */
    public String generateParseDate(String s) {
        return "PARSEDATETIME('" + s + "', 'yyyy-MM-dd')";
    }

    /**
     * Produces a null test for the given expression, e.g. "col" gives "col IS NULL".
     */
    public String generateIsNull(String s) {
        return s + " IS NULL";
    }

    public boolean isNetworkEnabled() {
        return true;
    }

}
