/*
 * Gives the tests a database, read from system properties with built-in defaults when they are
 * unset. dataSource wraps the URL and credentials in a DriverBasedDataSource over the MariaDB
 * driver, while connect and execute open connections through DriverManager directly.
 */
package com.quatetro;

import com.quatetro.dbcp.DriverBasedDataSource;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import javax.sql.DataSource;

/** The test server, from db.url, db.user and db.password. */
public final class TestDatabase {
	public static final String URL = System.getProperty("db.url", "jdbc:mariadb://localhost:3306/backend_test");
	public static final String USER = System.getProperty("db.user", "backend");
	public static final String PASSWORD = System.getProperty("db.password", "backend");

	private TestDatabase() {
	}

	public static Properties credentials() {
		Properties properties = new Properties();
		properties.setProperty("user", USER);
		properties.setProperty("password", PASSWORD);
		return properties;
	}

	public static DataSource dataSource() {
		return new DriverBasedDataSource(new org.mariadb.jdbc.Driver(), URL, credentials());
	}

	public static Connection connect() throws SQLException {
		return DriverManager.getConnection(URL, USER, PASSWORD);
	}

	/**
	 * Runs the statements in order on one statement of a fresh connection; both are closed by
	 * try-with-resources, and the first failing statement throws and skips the rest.
	 */
	public static void execute(String... sql) throws SQLException {
		try (Connection connection = connect(); Statement statement = connection.createStatement()) {
			for (String s : sql) {
				statement.execute(s);
			}
		}
	}
}
