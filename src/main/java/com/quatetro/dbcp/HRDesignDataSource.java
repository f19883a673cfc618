package com.quatetro.dbcp;

import com.quatetro.sql.DatabaseType;

import java.sql.Driver;
import java.util.Properties;

/**
 * A <code>DriverBasedDataSource</code> that knows the DBMS it connects to.
 */
public class HRDesignDataSource extends DriverBasedDataSource {
    /**
     * The DBMS of the underlying database
     */
    private DatabaseType databaseManagerSystem;

    public HRDesignDataSource(Driver driver, String url, Properties properties, DatabaseType databaseManagerSystem) {
        super(driver, url, properties);
        this.databaseManagerSystem = databaseManagerSystem;
    }

    /**
     * @return the DBMS of the underlying database
     */
    public DatabaseType getDatabaseManagerSystem() {
        return databaseManagerSystem;
    }
}
