package com.quatetro.dbcp;

import com.quatetro.hrkernel.KERNLLogger;
import com.quatetro.logging.Log;
import com.quatetro.sql.DatabaseType;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * Gives each thread one shared JDBC connection and counts nested getConnection calls on it. The
 * connection is closed only when matching releaseConnection calls on the same thread bring the
 * count back to zero.
 */
public class ConnectionContext {
	/**
	 * The internal logger object. Its use is guarded by the
	 * <code>traceEnabled</code> flag.
	 */
	private final static Log logger = KERNLLogger.sql;
	
	/**
	 * Per-thread mapped connection.
	 */
	private ThreadLocal<CheckedConnection> checkedConnections = 
		new ThreadLocal<CheckedConnection>(); 
	
	/**
	 * The single instance of the current class
	 */
	private static ConnectionContext context = null;

	/**
	 * The underlying data source. This variable is initialized
	 * by the <code>initialize</code> method.
	 *
	 * @see #initialize(DataSource)
	 */
	private DataSource dataSource = null;
	
	/**
	 * Must the tracing be enabled or not.
	 */
	private static boolean traceEnabled = false;
	
	private static class CheckedConnection {
		/**
		 * The mapped connection. A Connection which is 
		 * managed by this class.
		 */
		private Connection connection;
		
		/**
		 * Number of references on the connection. It is 
		 * incremented by calls to the <code>getConnection()</code>
		 * method and decremented by calls to the
		 * <code>releaseConnection()</code> one. 
		 */
		private int referenceCount = 0;
		
		/**
		 * Increments the reference count
		 */
		public void incReferenceCount() {
			referenceCount++;
		}

		/**
		 * Decrements the reference count
		 */
		public void decReferenceCount() {
			referenceCount--;
		}
	}
	
	/**
	 * Private default constructor. This class instances are 
	 * only managed by a single instance method (the Singleton
	 * pattern). 
	 */
	private ConnectionContext() {}

	/**
	 * Creates the single context lazily. The method is synchronized so that concurrent first calls
	 * cannot create two instances.
	 */
	public synchronized static ConnectionContext getContext() {
		if(context == null) {
			if(traceEnabled && logger.isDebugEnabled()) {
				logger.debug("Creating a new " + ConnectionContext.class.getName());
			}
			context = new ConnectionContext();
		}
		return context;
	}
	
	/**
	 * Must be called before the first getConnection. The data source is shared by every thread.
	 */
	public void initialize(DataSource dataSource) {
		if(traceEnabled && logger.isDebugEnabled()) {
			logger.debug("Initializing " + ConnectionContext.class.getName());
		}
		this.dataSource = dataSource;
	}

	public Connection getConnection() throws SQLException {
		if(traceEnabled && logger.isDebugEnabled()) {
			logger.debug(Thread.currentThread().toString() 
					+ " -> getConnection() called");
		}
		
		// A thread with no mapped connection opens a new one. Later calls on the same thread reuse
		// it until it is released.
		CheckedConnection singleton = checkedConnections.get();

		if(singleton == null) {
			if(traceEnabled && logger.isDebugEnabled()) {
				logger.debug(Thread.currentThread().toString() 
						+ " -> Creating a new Connection mapped to this thread"); 
			}
			singleton = new CheckedConnection();
			// If the data source throws here, nothing is mapped and no count is taken.
			singleton.connection = dataSource.getConnection();
			
			synchronized(checkedConnections) {
				checkedConnections.set(singleton);				
			}
		}
		
		// Two nested calls give a count of 2, so two releases are needed before the connection is
		// closed.
		singleton.incReferenceCount();

		if(traceEnabled && logger.isDebugEnabled()) {
			logger.debug(Thread.currentThread().toString()
						+ " -> Handles on the mapped Connection: "
						+ Integer.toString(singleton.referenceCount)); 
		}
		
		return singleton.connection;
	}
	
	/**
	 * Releases the connection associated to the current <code>Thread</code>
	 * instance. The final connection release happens when the reference count
	 * of the connection reaches 0. 
	 * 
	 * @throws SQLException if an error occurred while closing the JDBC connection
	 */
	public void releaseConnection() throws SQLException {
		CheckedConnection singleton = checkedConnections.get();
		
		if(traceEnabled && logger.isDebugEnabled()) {
			logger.debug(Thread.currentThread().toString()
					+ " -> releaseConnection()");
		}
		
		if(singleton != null) {
			singleton.decReferenceCount();
			
			if(traceEnabled && logger.isDebugEnabled()) {
				logger.debug(Thread.currentThread().toString()
						+ " -> Handles on the mapped Connection: "
						+ Integer.toString(singleton.referenceCount));
			}
			
			if(singleton.referenceCount <= 0) {
				if(traceEnabled && logger.isDebugEnabled()) {
					logger.debug(Thread.currentThread().toString()
							+ " -> No more handle, releasing Connection");
				}
				// The mapping is cleared before closing. If close throws, the thread is already
				// unmapped and its next getConnection opens a new connection.
				synchronized(checkedConnections) {
					checkedConnections.set(null);
				}
				singleton.connection.close();
			}
		}
		else if(traceEnabled) {
			// A release with no mapped connection does nothing. It is only reported when tracing
			// is enabled.
			logger.warn(Thread.currentThread().toString()
					+ " -> No Connection mapped to this thread, unable to release Connection");
		}
	}
	
	/**
	 * Returns the DBMS system of the underlying data source.
	 * 
	 * @return the DBMS system of the underlying <code>HRDesignDataSource</code>
	 */
	public DatabaseType getDatabaseManagerSystem() {
		// Only HRDesignDataSource reports a DBMS. A data source of any other class raises a
		// RuntimeException.
		if(dataSource instanceof HRDesignDataSource) {
			return ((HRDesignDataSource) dataSource).getDatabaseManagerSystem();
		}
		else {
			throw new RuntimeException("Unexpected DataSource class: " + dataSource.getClass());
		}
	}
	
	/**
	 * @return Returns the traceEnabled.
	 */
	public static boolean isTraceEnabled() {
		return traceEnabled;
	}

	/**
	 * Enabled, or not, the tracing. 
	 * 
	 * @param traceEnabled The traceEnabled to set.
	 */
	public static void setTraceEnabled(boolean traceEnabled) {
		ConnectionContext.traceEnabled = traceEnabled;
	}
}
