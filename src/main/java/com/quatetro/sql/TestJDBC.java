/*
 * Checks a JDBC setup from the command line. main loads the properties file named by its single
 * argument and requires non-empty Driver, URL, User and Password values. It then instantiates the
 * driver class by name, connects and, when an SQL value is present, runs that query and reads all
 * its rows. Every detected problem prints a message and ends the process with exit code 1.
 * generatePropertiesFile writes a file with the same keys, which main can read back.
 */
package com.quatetro.sql;

import com.quatetro.io.GCodeDecoder;
import com.quatetro.io.GCodeEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

/**
 * This class is able to test a JDBC connection and generate the
 * properties file used to configure this test
 * 
 */
public class TestJDBC {

	/**
	 * These keys are shared by main and generatePropertiesFile, so renaming one stops main from
	 * finding values in files written with the old key.
	 */
	static private final String PROPERTY_DRIVER = "Driver";

	static private final String PROPERTY_URL = "URL";

	static private final String PROPERTY_USER = "User";

	static private final String PROPERTY_PASSWORD = "Password";
	/**
	 * Only the exact lower-case value "true" turns on decoding; any other text, or no entry at
	 * all, leaves Password used as written.
	 */
	static private final String PROPERTY_PASSWORDCRYPTED = "PasswordCrypted";

	static private final String PROPERTY_SQL = "SQL";

	static private final String PROPERTY_USEPREPAREDSTATEMENT = "UsePreparedStatement";

	/**
	 * @param args
	 *            the name of the file configuration as first parameter
	 */
	public static void main(String[] args) {

		try {

			// System.exit does not return normally, so the code below can rely on args[0]
			// existing.
			if (args.length != 1) {
				System.out.println("Error: you must specify a configuration file");
				System.out.println("TestJDBC v1.0 - Sample Software");
				System.out.println("Example: TestJDBC <path-to-jdbc-configuration-file>");
				System.exit(1);
			}

			Properties properties = new Properties();
			try (FileInputStream in = new FileInputStream(args[0])) {
				properties.load(in);
			}

			String sDriver = properties.getProperty(PROPERTY_DRIVER);
			if (sDriver == null || sDriver.equals("")) {
				System.out.println("Error: you must specify a " + PROPERTY_DRIVER
						+ " in the configuration file");
				System.exit(1);
			}

			String sURL = properties.getProperty(PROPERTY_URL);
			if (sURL == null || sURL.equals("")) {
				System.out.println("Error: you must specify a " + PROPERTY_URL
						+ " in the configuration file");
				System.exit(1);
			}

			String sUser = properties.getProperty(PROPERTY_USER);
			if (sUser == null || sUser.equals("")) {
				System.out.println("Error: you must specify a " + PROPERTY_USER
						+ " in the configuration file");
				System.exit(1);
			}

			String sPassword = properties.getProperty(PROPERTY_PASSWORD);
			if (sPassword == null || sPassword.equals("")) {
				System.out.println("Error: you must specify a " + PROPERTY_PASSWORD
						+ " in the configuration file");
				System.exit(1);
			}

			String cipheredPassword =
					properties.getProperty(PROPERTY_PASSWORDCRYPTED, "false");
			if ("true".equals(cipheredPassword)) {
				try {
					sPassword = GCodeDecoder.decode(sPassword);
				}
				catch (IOException e) {
					System.out.println("Error: Unable to decrypt password");
					e.printStackTrace(System.out);
					System.exit(1);
				}
			}

			System.out.println("Looking for JDBC driver " + sDriver + " ...");
			Driver driver = null;
			try {
				Class cls = Class.forName(sDriver);
				// newInstance needs an accessible no-argument constructor. Any reflective or cast
				// failure is caught below and reported as a missing driver.
				driver = (Driver) cls.newInstance();
				System.out.println("OK");
			}
			catch (Exception e) {
				System.out.println("Error: Unable to find JDBC driver " + sDriver);
				System.out
						.println("Verify that the name is correct and that the driver has been installed in the lib directory");
				System.out.println("Error detail :");
				e.printStackTrace(System.out);
				System.exit(1);
				return;
			}

			System.out.println("Testing connection...");
			Connection connection;
			Statement st;
			try {
				Properties info = new Properties();
				info.setProperty("user", sUser);
				info.setProperty("password", sPassword);
				// Credentials go in the standard "user" and "password" info keys. Driver.connect
				// returns null for a URL the driver does not accept, which then fails at
				// createStatement and is reported as a connection error.
				connection = driver.connect(sURL, info);
				st = connection.createStatement();
				connection.getMetaData();
				System.out.println("OK");
			}
			catch (Exception e) {
				System.out.println("Error: Unable to connect to the database");
				System.out
						.println("Verify that the URL, the user name and the password are correct");
				System.out.println("Error detail :");
				e.printStackTrace(System.out);
				System.exit(1);
				// The compiler does not know that System.exit never returns. This return lets it
				// treat connection and st as definitely assigned below.
				return;
			}

			String sSQL = properties.getProperty(PROPERTY_SQL);
			if (sSQL != null && !sSQL.equals("")) {
				System.out.println("Testing SQL " + sSQL + "...");
				ResultSet rs;
				String sUsePreparedStatement =
						properties.getProperty(PROPERTY_USEPREPAREDSTATEMENT, "false");
				// As with PasswordCrypted, only the exact value "true" selects a prepared
				// statement, and the SQL then runs without any bound parameters.
				if ("true".equals(sUsePreparedStatement)) {
					PreparedStatement pst = connection.prepareStatement(sSQL);
					rs = pst.executeQuery();
				}
				else {
					rs = st.executeQuery(sSQL);
				}
				// Each row's first column is fetched as a string, so errors reading that column
				// surface here and reach the outer catch.
				while (rs.next()) {
					rs.getString(1);
				}
				rs.close();
				System.out.println("OK");
			}

			st.close();
			connection.close();

			System.out.println("The JDBC connection is OK");
		}
		catch (Exception e) {
			// Any failure after the connect step ends here, with exit code 1.
			System.out.println("The JDBC connection test failed");
			System.out.println("Cause :");
			e.printStackTrace(System.out);
			System.exit(1);
		}
	}

	/**
	 * Generate a configuration file
	 * 
	 * @param _fProperties
	 *            the file to generate
	 * @param _sDriver
	 *            the driver class name
	 * @param _sURL
	 *            the URL
	 * @param _sUser
	 *            the user name
	 * @param _sPassword
	 *            the password
	 * @param _sSQL
	 *            the sql query
	 * @throws IOException
	 */
	public static void generatePropertiesFile(File _fProperties, String _sDriver,
			String _sURL, String _sUser, String _sPassword, String _sSQL)
			throws IOException {
		// Properties rejects null values, so _sDriver, _sURL, _sUser and the encoded password must
		// be non-null. A null _sSQL only leaves the SQL key out, which makes main skip the query
		// test.
		Properties prop = new Properties();
		prop.setProperty(PROPERTY_DRIVER, _sDriver);
		prop.setProperty(PROPERTY_URL, _sURL);
		prop.setProperty(PROPERTY_USER, _sUser);
		prop.setProperty(PROPERTY_PASSWORDCRYPTED, "true");
		prop.setProperty(PROPERTY_PASSWORD, GCodeEncoder.encode(_sPassword));
		if (_sSQL != null) {
			prop.setProperty(PROPERTY_SQL, _sSQL);
		}
		// Passing null to store writes no comment line besides its date header. The
		// try-with-resources block closes the stream even when writing fails.
		try (FileOutputStream out = new FileOutputStream(_fProperties)) {
			prop.store(out, null);
		}
	}

}
