package com.quatetro.dbcp;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.pool.impl.GenericObjectPool;

/**
 * A <code>BasicDataSource</code> whose pool also takes the action to run when it is
 * exhausted, and which keeps its login time-out and hands it on to the JDBC drivers.
 */
public class ExtendedDataSource extends BasicDataSource {
	/**
	 * The action of the pool when it is exhausted, one of the
	 * <code>GenericObjectPool.WHEN_EXHAUSTED_*</code> values.
	 */
	protected byte whenExhaustedAction = GenericObjectPool.DEFAULT_WHEN_EXHAUSTED_ACTION;

	/**
	 * The login time-out, in seconds.
	 */
	protected int loginTimeout = 0;

	public synchronized void setWhenExhaustedAction(byte whenExhaustedAction) {
		this.whenExhaustedAction = whenExhaustedAction;
		if (connectionPool != null) {
			connectionPool.setWhenExhaustedAction(whenExhaustedAction);
		}
	}

	/**
	 * Creates the pool of the base class, then applies the when-exhausted action to it.
	 */
	@Override
	protected void createConnectionPool() {
		super.createConnectionPool();
		connectionPool.setWhenExhaustedAction(whenExhaustedAction);
	}

	@Override
	public int getLoginTimeout() throws SQLException {
		return loginTimeout;
	}

	/**
	 * Keeps the time-out and hands it on to the drivers through the
	 * <code>DriverManager</code>, by which the pool's connections are opened.
	 */
	@Override
	public void setLoginTimeout(int loginTimeout) throws SQLException {
		this.loginTimeout = loginTimeout;
		DriverManager.setLoginTimeout(loginTimeout);
	}

	public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException("The data source does not use java.util.logging");
	}
}
