package com.quatetro.sql;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;

public class SQLUtils {

    /**
     * SQLBuilder searches for its own literal strings, not these constants. Changing a value here
     * does not change how SQL is parsed there.
     */
    public static final String TAG_TABLE_PREFIX = "$$";
    public static final String TAG_QUOTE_BEGIN = "<QB>";
    public static final String TAG_QUOTE_END = "<QE>";
    public static final String TAG_DECIMAL_SEPARATOR = "<D>";
    public static final String TAG_CURRENT_TIME = "<CURRENTTIME>";

    /**
     * Escape value for database request. Quote tags are replaced with the
     * given quote, then each quote is escaped (replaced with 2 quotes).
     *
     * @param value
     * @param quote : must be single quote or double quote
     * @return the escaped value
     */
    public static String escapeValue(String value, char quote) {
        // Checked before the empty test, so an invalid quote throws even for a null or empty
        // value.
        Validate.isTrue(quote == '\'' || quote == '"', "The given quote <" + quote + "> is invalid");

        if (StringUtils.isEmpty(value)) {
            return value;
        }

        String quote1 = Character.toString(quote);
        String quote2 = quote1 + quote1;

        // Both tags become one plain quote before doubling, so <QB>a<QE> ends up as ''a'' rather
        // than a quoted literal.
        value = StringUtils.replace(value, "<QB>", quote1);
        value = StringUtils.replace(value, "<QE>", quote1);
        // Unlike SQLBuilder, a pair that is already doubled is doubled again: it's gives it''s,
        // and it''s gives it''''s.
        value = StringUtils.replace(value, quote1, quote2);
        return value;
    }

    /**
     * Computes the SQL condition to determine whether the given number of
     * minutes has passed since the time in the given column.
     * <br> <br>Other databases: <pre>&lt;CURRENTTIME&gt; &gt; &lt;SQLCOLUMN&gt; + 5 minute </pre>
     *
     * @param column the column containing the old time
     * @param minutes the duration of the interval
     * @param dbType the database type
     *
     * @return the boolean SQL condition
     */
    public static String getOlderThanSql(String column, int minutes, DatabaseType dbType) {
        // The column name and minute count are inserted verbatim into the SQL text.
        String sql;
        if (dbType == DatabaseType.SQL_SERVER) {
            sql = "GETDATE() > DATEADD(MINUTE," + minutes + ", " + column + ")";
        } else if (dbType == DatabaseType.ORACLE) {
            // Date arithmetic here is in days, so minutes are divided by 1440, the number of
            // minutes in a day. With 5, the result is CURRENT_DATE > T + 5/1440.
            sql =  "CURRENT_DATE > " + column + " + " + minutes + "/1440";
        } else {
            // Other databases
            sql =  "<CURRENTTIME> > " + column + " + " + minutes + " MINUTE";
        }
        // Only the fallback branch leaves a <CURRENTTIME> tag. That result must go through
        // SQLBuilder.createDatabaseSQL before it can run, e.g. DB2 with T and 5 gives
        // <CURRENTTIME> > T + 5 MINUTE.
        return sql;
    }

    /**
     * Silently closes a connection by calling method {@link Connection#close()}.
     *
     * @param connection the connection to close.
     */
    public static void closeQuietly(Connection connection) {
        // A null argument does nothing. Only SQLException is swallowed; runtime exceptions from
        // close still propagate.
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException e) {
                // ignored
            }
        }
    }

    /**
     * Silently closes a statement by calling method {@link Statement#close()}.
     *
     * @param statement the statement to close.
     */
    public static void closeQuietly(Statement statement) {
        if (statement != null) {
            try {
                statement.close();
            } catch (SQLException e) {
                // ignored
            }
        }
    }

    /**
     * Silently closes a result set by calling method {@link ResultSet#close()}.
     *
     * @param resultSet the result set to close.
     */
    public static void closeQuietly(ResultSet resultSet) {
        if (resultSet != null) {
            try {
                resultSet.close();
            } catch (SQLException e) {
                // ignored
            }
        }
    }

    /**
     * Silently closes a prepared statement by calling method {@link PreparedStatement#close()}.
     *
     * @param statement the prepared statement to close.
     */
    public static void closeQuietly(PreparedStatement statement) {
        // The overload is chosen by the static type at the call site. Every variant behaves the
        // same way.
        if (statement != null) {
            try {
                statement.close();
            } catch (SQLException e) {
                // ignored
            }
        }
    }

    /**
     * Silently closes a callable statement by calling method {@link CallableStatement#close()}.
     *
     * @param statement the callable statement to close.
     */
    public static void closeQuietly(CallableStatement statement) {
        if (statement != null) {
            try {
                statement.close();
            } catch (SQLException e) {
                // ignored
            }
        }
    }

}
