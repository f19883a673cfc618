/*
 * Exercises the connection plumbing. ConnectionContext gives each thread its own connection and
 * closes it only once every getConnection on that thread has a matching releaseConnection.
 * ExtendedDataSourceFactory builds a pool from configuration keys, including connection properties
 * given as numbered name/value pairs and a login timeout applied to DriverManager.
 */
package com.quatetro.dbcp;

import static org.junit.Assert.*;

import com.quatetro.TestDatabase;
import com.quatetro.sql.DatabaseType;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.concurrent.CompletableFuture;

import org.apache.commons.configuration.BaseConfiguration;
import org.junit.Test;

public class DataSourceTest {

	@Test
	public void sharesOneConnectionPerThread() throws Exception {
		ConnectionContext context = ConnectionContext.getContext();
		// The MariaDB driver reaches the test database, yet the context reports ORACLE, the type
		// passed to this constructor.
		context.initialize(new HRDesignDataSource(new org.mariadb.jdbc.Driver(), TestDatabase.URL,
				TestDatabase.credentials(), DatabaseType.ORACLE));
		assertEquals(DatabaseType.ORACLE, context.getDatabaseManagerSystem());

		Connection connection = context.getConnection();
		assertSame(connection, context.getConnection());
		// supplyAsync runs on a pool thread, which gets its own connection; one release closes it
		// because that thread asked only once.
		Connection other = CompletableFuture.supplyAsync(() -> {
			try {
				Connection c = context.getConnection();
				context.releaseConnection();
				return c;
			}
			catch (SQLException e) {
				// Wrapped because the supplier lambda cannot throw the checked SQLException.
				throw new RuntimeException(e);
			}
		}).get();
		assertNotSame(connection, other);
		assertTrue(other.isClosed());
		// This thread called getConnection twice, so the first release keeps the connection open
		// and the second closes it.
		context.releaseConnection();
		assertFalse(connection.isClosed());
		context.releaseConnection();
		assertTrue(connection.isClosed());
	}

	@Test
	public void buildsAPooledDataSourceFromAConfiguration() throws Exception {
		BaseConfiguration configuration = new BaseConfiguration();
		configuration.setProperty("driver", "org.mariadb.jdbc.Driver");
		configuration.setProperty("url", TestDatabase.URL);
		configuration.setProperty("username", TestDatabase.USER);
		configuration.setProperty("password", TestDatabase.PASSWORD);
		configuration.setProperty("max_active", "1");
		configuration.setProperty("max_wait", "1000");
		configuration.setProperty("when_exhausted_action", "2");
		configuration.setProperty("login_timeout", "7");
		// Each numbered property_name_N / property_value_N pair becomes a connection property;
		// here it sets the session wait_timeout that the query reads back as 1234.
		configuration.setProperty("property_name_1", "sessionVariables");
		configuration.setProperty("property_value_1", "wait_timeout=1234");
		ExtendedDataSource dataSource = ExtendedDataSourceFactory.createDataSource(configuration);
		// max_active 1 with the grow action: a second borrow neither waits nor fails
		try (Connection connection = dataSource.getConnection(); Connection second = dataSource.getConnection()) {
			ResultSet resultSet = connection.createStatement().executeQuery("SELECT @@wait_timeout");
			assertTrue(resultSet.next());
			assertEquals(1234, resultSet.getInt(1));
			// The DriverManager login timeout is JVM-wide state, so the finally block resets it to
			// 0 to keep other tests unaffected.
			assertEquals(7, DriverManager.getLoginTimeout());
		}
		finally {
			dataSource.close();
			DriverManager.setLoginTimeout(0);
		}
	}
}
