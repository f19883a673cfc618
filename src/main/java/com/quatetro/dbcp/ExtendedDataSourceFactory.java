package com.quatetro.dbcp;

import java.sql.SQLException;
import java.util.Iterator;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.commons.pool.impl.GenericObjectPool;

/**
 * Builds an ExtendedDataSource from a commons-configuration Configuration keyed by the KEY_
 * constants. Missing pool settings get fixed defaults, while missing connection settings are left
 * unset on the data source.
 */
public class ExtendedDataSourceFactory {
	/**
	 * The property key for the "initialSize" setting.
	 */
	public final static String KEY_INITIAL_SIZE = "initial_size";
	
	/**
	 * The property key for the "maxActive" setting.
	 */
	public final static String KEY_MAX_ACTIVE = "max_active";
	
	/**
	 * The property key for the "maxIdle" setting.
	 */
	public final static String KEY_MAX_IDLE = "max_idle";
	
	/**
	 * The property key for the "minIdle" setting.
	 */
	public final static String KEY_MIN_IDLE = "min_idle";
	
	/**
	 * The property key for the "maxWait" setting.
	 */
	public final static String KEY_MAX_WAIT = "max_wait";
	
	/**
	 * The property key for the "minEvictableIdleTimeMillis"
	 * setting.
	 */
	public final static String KEY_MIN_EVICTABLE_IDLE_TIME_MILLIS = "min_evictable_idle_time_millis";
	
	/**
	 * The property key for the "numTestsPerEvictionRun"
	 * setting.
	 */
	public final static String KEY_NUM_TESTS_PER_EVICTION_RUN = "num_tests_per_eviction_run";
	
	/**
	 * The property key for the "testOnBorrow" setting.
	 */
	public final static String KEY_TEST_ON_BORROW = "test_on_borrow";
	
	/**
	 * The property key for the "testOnReturn" setting.
	 */
	public final static String KEY_TEST_ON_RETURN = "test_on_return";
	
	/**
	 * The property key for the "testWhileIdle" setting.
	 */
	public final static String KEY_TEST_WHILE_IDLE = "test_while_idle";
	
	/**
	 * The property key for the "timeBetweenEvictionRunsMillis"
	 * setting.
	 */
	public final static String KEY_TIME_BETWEEN_EVICTION_RUNS_MILLIS = "time_between_eviction_runs_millis";
	
	/**
	 * The property key for the "whenExhaustedAction"
	 * setting.
	 */
	public final static String KEY_WHEN_EXHAUSTED_ACTION = "when_exhausted_action";
	
	/**
	 * The property key for the "driverClassName" setting.
	 */
	public final static String KEY_DRIVER = "driver";
	
	/**
	 * The property key for the "url" setting.
	 */
	public final static String KEY_URL = "url";
	
	/**
	 * The property key for the "username" setting.
	 */
	public final static String KEY_USERNAME = "username";
	
	/**
	 * The property key for the "password" setting.
	 */
	public final static String KEY_PASSWORD = "password";
	
	/**
	 * The property key for the "validationQuery" setting.
	 */
	public final static String KEY_VALIDATION_QUERY = "validation_query";
	
	public final static String KEY_DEFAULT_AUTO_COMMIT = "default_auto_commit";

	public final static String KEY_DEFAULT_CATALOG = "default_catalog";

	public final static String KEY_DEFAULT_READONLY = "default_readonly";

	public final static String KEY_DEFAULT_TRANSACTION_ISOLATION = "default_transaction_isolation";
	
	public final static String KEY_LOGIN_TIMEOUT = "login_timeout";
	/**
	 * Factory method to create database connection source objects.
	 * 
	 * @param configuration the configuration to use for database connections
	 * @return an extended data source object
	 * @throws ConfigurationException if an error occurred while reading the
	 * 			configuration object
	 */
	public static ExtendedDataSource createDataSource(Configuration configuration)
	throws ConfigurationException {
		// A null configuration raises an IllegalArgumentException before anything is built.
		Validate.notNull(configuration,
				"The configuration is null");

		//-----------------------------------------------------------------
		// Extracts the configuration parameters of the data source
		//-----------------------------------------------------------------
		ExtendedDataSource connectionPoolDataSource = new ExtendedDataSource();
		int initialSize = configuration.getInt(KEY_INITIAL_SIZE, 1);
		int maxActive = configuration.getInt(KEY_MAX_ACTIVE, 25);
		int maxIdle = configuration.getInt(KEY_MAX_IDLE, 5);
		int minIdle = configuration.getInt(KEY_MIN_IDLE, 0);
		long maxWait = configuration.getLong(KEY_MAX_WAIT, -1);
		// The default is 10 * 60 * 1000 = 600000 ms, which is ten minutes. The eviction run
		// interval below uses the same default.
		long minEvictableIdleTimeMillis = configuration.getLong(KEY_MIN_EVICTABLE_IDLE_TIME_MILLIS, 10 * 60 * 1000);
		int numTestsPerEvictionRun = configuration.getInt(KEY_NUM_TESTS_PER_EVICTION_RUN, 3);
		boolean testOnBorrow = configuration.getBoolean(KEY_TEST_ON_BORROW, true);
		boolean testOnReturn = configuration.getBoolean(KEY_TEST_ON_RETURN, false);
		boolean testWhileIdle = configuration.getBoolean(KEY_TEST_WHILE_IDLE, false);
		long timeBetweenEvictionRunsMillis = configuration.getLong(KEY_TIME_BETWEEN_EVICTION_RUNS_MILLIS, 10 * 60 * 1000); 
		// The byte is passed through unchanged, so whatever value the configuration holds reaches
		// the data source as is.
		byte whenExhaustedAction = configuration.getByte(KEY_WHEN_EXHAUSTED_ACTION, GenericObjectPool.WHEN_EXHAUSTED_GROW);

		connectionPoolDataSource.setInitialSize(initialSize);
		connectionPoolDataSource.setMaxIdle(maxIdle);
		connectionPoolDataSource.setMinIdle(minIdle);
		connectionPoolDataSource.setMaxActive(maxActive);
		connectionPoolDataSource.setMaxWait(maxWait);
		connectionPoolDataSource.setWhenExhaustedAction(whenExhaustedAction);
		connectionPoolDataSource.setTestOnBorrow(testOnBorrow);
		connectionPoolDataSource.setTestOnReturn(testOnReturn);
		connectionPoolDataSource.setTestWhileIdle(testWhileIdle);
		connectionPoolDataSource.setTimeBetweenEvictionRunsMillis(timeBetweenEvictionRunsMillis);
		connectionPoolDataSource.setNumTestsPerEvictionRun(numTestsPerEvictionRun);
		connectionPoolDataSource.setMinEvictableIdleTimeMillis(minEvictableIdleTimeMillis);

		// Each key is first checked with getProperty, so an absent key leaves the data source's
		// own default in place instead of setting null.
		if(configuration.getProperty(KEY_DRIVER) != null) {
			connectionPoolDataSource.setDriverClassName(configuration.getString(KEY_DRIVER));
		}
		if(configuration.getProperty(KEY_USERNAME) != null) {
			connectionPoolDataSource.setUsername(configuration.getString(KEY_USERNAME));
		}
		if(configuration.getProperty(KEY_PASSWORD) != null) {
			connectionPoolDataSource.setPassword(configuration.getString(KEY_PASSWORD));
		}
		if(configuration.getProperty(KEY_URL) != null) {
			connectionPoolDataSource.setUrl(configuration.getString(KEY_URL));
		}
		if(configuration.getProperty(KEY_VALIDATION_QUERY) != null) {
			connectionPoolDataSource.setValidationQuery(configuration.getString(KEY_VALIDATION_QUERY));
		}
		if(configuration.getProperty(KEY_DEFAULT_AUTO_COMMIT) != null) {
			// Boolean.valueOf gives true only for "true", ignoring case. Any other text, including
			// a misspelling, yields false without an error.
			connectionPoolDataSource.setDefaultAutoCommit(Boolean.valueOf(configuration.getString(KEY_DEFAULT_AUTO_COMMIT)));
		}
		if(configuration.getProperty(KEY_DEFAULT_CATALOG) != null) {
			connectionPoolDataSource.setDefaultCatalog(configuration.getString(KEY_DEFAULT_CATALOG));
		}
		if(configuration.getProperty(KEY_DEFAULT_READONLY) != null) {
			connectionPoolDataSource.setDefaultReadOnly(Boolean.valueOf(configuration.getString(KEY_DEFAULT_READONLY)));
		}
		if(configuration.getProperty(KEY_DEFAULT_TRANSACTION_ISOLATION) != null) {
			// A non-numeric isolation value propagates as a NumberFormatException.
			connectionPoolDataSource.setDefaultTransactionIsolation(Integer.parseInt(configuration.getString(KEY_DEFAULT_TRANSACTION_ISOLATION)));
		}
		// Both a non-numeric timeout and a SQLException raised by the data source are wrapped into
		// a ConfigurationException.
		if(configuration.getProperty(KEY_LOGIN_TIMEOUT) != null) {
			try {
				connectionPoolDataSource.setLoginTimeout(Integer.parseInt(configuration.getString(KEY_LOGIN_TIMEOUT)));
			}
			catch(NumberFormatException nfe) {
				throw new ConfigurationException("Error when setting property <" 
						+ KEY_LOGIN_TIMEOUT + ">", nfe);
			}
			catch(SQLException se) {
				throw new ConfigurationException("Error when setting JDBC connection's login time-out", se);
			}
		}

		// Handle driver connection-properties
		for(Iterator<String> iter = configuration.getKeys(); iter.hasNext();) {
			String curPropertyNameKey = iter.next();

			if(!curPropertyNameKey.startsWith("property_name_")) {
				continue;
			}

			String curPropertyName = configuration.getString(curPropertyNameKey);

			String curSuffix = StringUtils.substringAfter(curPropertyNameKey, "property_name_");
			String curPropertyValue = configuration.getString("property_value_" + curSuffix);

			// A name key with no matching value key is skipped, so no property is added for it.
			if(curPropertyValue == null) {
				continue;
			}

			connectionPoolDataSource.addConnectionProperty(curPropertyName, curPropertyValue);
		}
		return connectionPoolDataSource;
	}		
}
