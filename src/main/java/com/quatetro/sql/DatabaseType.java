/*
 * Maps a one-character database code to a DatabaseType constant through byValue. Any code outside
 * the eight handled characters raises IllegalArgumentException. Deprecated constants are still
 * returned for their codes.
 */
package com.quatetro.sql;

/**
 * Database Type enum
 */
public enum DatabaseType {
    DB2, ORACLE, 
    @Deprecated
    DBM, 
    @Deprecated
    SYBASE, 
    @Deprecated
    INGRES, 
    @Deprecated
    INFORMIX,
    DB2_6000,
    SQL_SERVER;

    public static DatabaseType byValue(final char _chType) {
        switch (_chType) {
        case '2':
            return DatabaseType.DB2;
        case 'O':
            return DatabaseType.ORACLE;
        case 'B':
            return DatabaseType.DBM;
        case 'E':
            return DatabaseType.SYBASE;
        case 'G':
            return DatabaseType.INGRES;
        case 'F':
            return DatabaseType.INFORMIX;
        case '6':
            return DatabaseType.DB2_6000;
        case 'R':
            return DatabaseType.SQL_SERVER;
        default :
            // Matching is case-sensitive, so lower-case 'o' or 'r' end up here.
            throw new IllegalArgumentException("Unsupported value <" + _chType + ">. Supported values are [2,O,B,E,G,F,6,R]");
        }
    }
}
