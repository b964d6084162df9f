/*
 * Adapts the generic JDBC driver to ODBC data sources. The URL is just the prefix plus a data
 * source name, and the available sources are read from the Windows registry with the reg command.
 * Each connection or table listing swaps the process-wide DriverManager log writer for one that
 * discards output, then puts the previous writer back after the call.
 */
package com.daltevex.data.db;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * DB property driver for ODBC data bases. ODBC requires the database to be available as an ODBC "Data source".
 *
 */
public class ODBCDatabaseDriver extends JDBCDatabaseDriver {
	/**
	 * Writer over a stream that drops every byte, installed as the DriverManager log target while
	 * a call runs.
	 */
	private PrintWriter logWriter = new PrintWriter(new OutputStream(){
		@Override
		public void write(int b) throws IOException {
		}
	});

	public static boolean exist() {
		return isClassAvailable("sun.jdbc.odbc.JdbcOdbcDriver");
	}

	@Override
	public String getClassName() {
		return "sun.jdbc.odbc.JdbcOdbcDriver";
	}

	@Override
	public String getPrefix() {
		return "odbc";
	}

	@Override
	public String toString() {
		return "ODBC";
	}

	@Override
	public String getURL(String hostName, String databaseName, String userName, String password) {
		// Host, user and password never enter the URL, so the data source "Sales" gives
		// "jdbc:odbc:Sales" and a null name gives "jdbc:odbc:".
		StringBuilder b = new StringBuilder("jdbc:");
		b.append(getPrefix()).append(":");
		if (databaseName != null) {
			b.append(databaseName);
		}
		return b.toString();
	}

	@Override
	public Connection getConnection(String url, String userName, String password) throws SQLException {
		// Silence driver logging
		PrintWriter printWriter = DriverManager.getLogWriter();
		// DriverManager's log writer is shared by the whole JVM, so the previous writer is saved
		// and set again once the call returns.
		DriverManager.setLogWriter(logWriter);
		Connection connection = super.getConnection(url, userName, password);
		DriverManager.setLogWriter(printWriter);
		return connection;
	}

	@Override
	public Connection getConnection(String url, Properties info) throws SQLException {
		// Silence driver logging
		PrintWriter printWriter = DriverManager.getLogWriter();
		// Same swap and restore as the credential-based overload, here for property-based
		// connections.
		DriverManager.setLogWriter(logWriter);
		Connection connection = super.getConnection(url, info);
		DriverManager.setLogWriter(printWriter);
		return connection;
	}

	@Override
	public Iterable<String> getDatabases(String hostName, String userName, String password) throws SQLException {
		final List<String> databases = new ArrayList<String>();
		// User-level sources are listed before machine-level ones, so a name defined in both
		// appears twice.
		databases.addAll(listRegistryKeys("HKEY_CURRENT_USER\\SOFTWARE\\ODBC\\ODBC.INI"));
		databases.addAll(listRegistryKeys("HKEY_LOCAL_MACHINE\\SOFTWARE\\ODBC\\ODBC.INI"));
		return databases;
	}

	private List<String> listRegistryKeys(String parentKey) {
		final String[] command = {"reg", "query", parentKey};
		final List<String> databases = new ArrayList<String>();

		try {
			// This runs the Windows reg tool; where the tool cannot be started, exec throws
			// IOException and this key contributes an empty list.
			final Process regRead = Runtime.getRuntime().exec(command);
			BufferedReader outputReader = new BufferedReader(new InputStreamReader(regRead.getInputStream()));
			String line = "";
			while ((line = outputReader.readLine()) != null) {
				// Only lines naming a subkey of parentKey count, and the text after the last
				// backslash is kept, so a line ending in ODBC.INI\MyDsn yields MyDsn.
				if (line.indexOf(parentKey + "\\") != -1) {
					String value = line.substring(line.lastIndexOf("\\") + 1);
					// The subkey "ODBC Data Sources" is not reported as a data source name.
					if (!"ODBC Data Sources".equals(value)) {
						databases.add(value);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return databases;
	}

	@Override
	public Iterable<String> getTables(String hostname, String databaseName, String userName, String password) throws SQLException {
		// Silence driver logging
		PrintWriter printWriter = DriverManager.getLogWriter();
		// Table listing opens a connection through the superclass, so logging is silenced around
		// it in the same way.
		DriverManager.setLogWriter(logWriter);
		Iterable<String> tables = super.getTables(hostname, databaseName, userName, password);
		DriverManager.setLogWriter(printWriter);
		return tables;
	}

	@Override
	public boolean isNetworkEnabled() {
		// Returns false because the URL built here never contains a host name.
		return false;
	}

	/**
	 * Manual check that builds a URL for a test data source, connects, prints its tables and runs
	 * one query, printing any SQL error.
	 */
	public static void main(String[] args) {
		ODBCDatabaseDriver odbc = new ODBCDatabaseDriver();
		String url = odbc.getURL("localhost", "PostgreSQLTest", null, null);
		try {
			System.err.println(url);
			Connection connection = odbc.getConnection(url, null, null);
			System.err.println(connection);
			for (String string : odbc.getTables(url, "PostgreSQLTest", null, null)) {
				System.out.println(string);
			}
			connection.prepareStatement("SELECT * FROM test").executeQuery();
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}
}
