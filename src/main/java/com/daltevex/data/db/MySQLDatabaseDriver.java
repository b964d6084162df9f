/*
 * Adapts the generic JDBC driver to MySQL by naming the driver class and URL prefix, by mapping
 * MySQL geometry columns to JTS Geometry in both directions, and by decoding those column values
 * from byte arrays. Connections are opened with credentials plus fixed driver properties, with a
 * fallback to the bare URL. Database names are listed as the server's catalogs.
 */
package com.daltevex.data.db;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * DB property driver for MySQL.
 *
 */
@SuppressWarnings("rawtypes")
public class MySQLDatabaseDriver extends JDBCDatabaseDriver {

	/**
	 * True only when the MySQL driver class can be loaded, so a caller can check before offering
	 * this driver.
	 */
	public static boolean exist() {
		return isClassAvailable("com.mysql.jdbc.Driver");
	}

	@Override
	public String getClassName() {
		return "com.mysql.jdbc.Driver";
	}

	@Override
	public String getPrefix() {
		return "mysql";
	}

	@Override
	public String toString() {
		return "MySQL";
	}

	@Override
	public Class getColumnType(ResultSetMetaData rsmd, int i) throws SQLException {
		// The type names "UNKNOWN" and "GEOMETRY" both map to Geometry, and every other name is
		// resolved by the superclass.
		String columnTypeName = rsmd.getColumnTypeName(i);
		if ("UNKNOWN".equals(columnTypeName) || "GEOMETRY".equals(columnTypeName))
			return Geometry.class;
		else
			return super.getColumnType(rsmd, i);
	}

	@Override
	public String getColumnType(Class type, int columnLength) {
		// Any Geometry subtype becomes the SQL type "geometry", and the column length is ignored
		// in that case.
		if (Geometry.class.isAssignableFrom(type)) {
			return "geometry";
		} else {
			return super.getColumnType(type, columnLength);
		}
	}

	@Override
	public Object getColumnValue(ResultSet rs, Class type, int column) throws SQLException {
		// Only an exact match counts, so a Geometry subclass passed as type goes to the superclass
		// instead of the byte decoder.
		if (type == Geometry.class)
            return convert2JTS(rs.getObject(column));
		else
			return super.getColumnValue(rs, type, column);
	}

    /**
     * Converts a WKB byte array into a JTS geometry; anything else yields null.
     */
    public Geometry convert2JTS(Object geometry)  {
        if (geometry == null) {
            return null;
        }
        // Only raw byte arrays are decoded, and a value of any other class yields null rather than
        // an error.
        if (byte[].class.isAssignableFrom(geometry.getClass())) {
            MyWKBReader myWKBReader = new MyWKBReader();
            try {
                return(myWKBReader.read((byte[])geometry));
            } catch (ParseException ex) {
                // A parse failure is printed and swallowed, so a malformed value reads as a null
                // geometry.
                ex.printStackTrace();
            }
            return null;
        }

        return(null);
    }

    @Override
	public Connection getConnection(String url, String userName, String password) throws SQLException {
		Connection connection = null;

		Properties properties = new Properties();
		// Credentials are added only when non-null, because Properties rejects null values with a
		// NullPointerException.
		if (userName != null) {
			properties.put("user", userName);
		}
		if (password != null) {
			properties.put("password", password);
		}

		// These settings take effect only in the credentialed branch, because with no user name
		// the connection uses the URL alone.
		properties.setProperty("cacheResultSetMetaData", "true");
		properties.setProperty("autoReconnect", "true");

		if (userName != null) {
			try {
				connection = DriverManager.getConnection(url, properties);
			} catch (SQLException e) {
				try {
					connection = DriverManager.getConnection(url);
				} catch (SQLException e1) {
					throw e;
				}
			}
		} else {
			connection = DriverManager.getConnection(url);
		}

		return connection;
	}

	@Override
	public Iterable<String> getDatabases(String hostName, String userName, String password) throws SQLException {
		Properties properties = new Properties();
		if (userName != null) {
			properties.put("user", userName);
		}
		if (password != null) {
			properties.put("password", password);
		}
		properties.setProperty("useInformationSchema", "true");

		// Get connection
		String url = getURL(hostName, null, userName, password);
		try (Connection connection = getConnection(url, properties)) {

			// Fetch databases
			final List<String> databases = new ArrayList<String>();
			if (connection != null) {
				DatabaseMetaData metaData = connection.getMetaData();
				// The first column of each catalog row is a database name, and try-with-resources
				// closes both the result set and the connection.
				try (ResultSet databasesResultSet = metaData.getCatalogs()) {
					while (databasesResultSet.next()) {
						databases.add(databasesResultSet.getString(1));
					}
				}
			}
			return databases;
		}
	}

}
