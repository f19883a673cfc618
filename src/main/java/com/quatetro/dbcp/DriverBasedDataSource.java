/*
 * Adapts one JDBC Driver into a DataSource, with no pooling: each getConnection call asks the
 * driver to open a new connection to the stored URL. The no-argument form sends the properties
 * given to the constructor, while the credential form sends only a user and a password.
 */
package com.quatetro.dbcp;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;

import javax.sql.DataSource;

/**
 * Implementation of the <code>DataSource</code> interface where
 * the underlying <code>Driver</code> is simply passed as a constructor argument.  
 */
public class DriverBasedDataSource implements DataSource {
    /**
     * The underlying driver
     */
    private Driver driver;
    
    /**
     * The driver based URL
     */
    private String url;
    
    /**
     * The properties to be used to establish a connection
     * using the underlying <code>driver</code>
     */
    private Properties properties;
    
    /**
     * The properties reference is kept as given, so the same object is passed on every no-argument
     * connection request.
     */
    public DriverBasedDataSource(Driver driver, String url, Properties properties) {
        this.driver = driver;
        this.url = url;
        this.properties = properties;
    }

    public Connection getConnection() throws SQLException {
        // Under JDBC, Driver.connect returns null rather than throwing when the driver does not
        // accept the URL, so callers may receive null.
        return driver.connect(url, properties);
    }

    public Connection getConnection(String username, String password)
    throws SQLException {
        // Built fresh, so constructor properties are not sent here; Properties rejects a null
        // username or password with a NullPointerException.
        Properties props = new Properties();
        props.setProperty("user", username); 
        props.setProperty("password", password);
        return driver.connect(url, props);
    }

    public int getLoginTimeout() throws SQLException {
        throw new RuntimeException("Not yet implemented");
    }

    public PrintWriter getLogWriter() throws SQLException {
        throw new RuntimeException("Not yet implemented");
    }

    public void setLoginTimeout(int seconds) throws SQLException {
        throw new RuntimeException("Not yet implemented");
    }

    public void setLogWriter(PrintWriter out) throws SQLException {
        throw new RuntimeException("Not yet implemented");
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        throw new RuntimeException("Not yet implemented");
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        throw new RuntimeException("Not yet implemented");
    }

    public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new RuntimeException("Not yet implemented");
    }
}
