package com.quatetro.sql;

import org.apache.commons.lang.StringUtils;

// ------------------------------------------------------------------------
// ----- Explanation on tags used in SQL request
// ------------------------------------------------------------------------
//
// <QB>   --> Quote begin - Replaced by the configured quote
// <QE>   --> Quote end - Replaced by the configured quote
// $$     --> Table prefix replacement
// <D>    --> Decimal separator of the external system
// <CURRENTTIME>    --> Current time expression of the database (SYSDATE for oracle, CURRENT TIMESTAMP for DB2, ...)
//
public class SQLBuilder {


// ------------------------------------------------------------------------
// ----- Private attributes
// ------------------------------------------------------------------------

    public DatabaseType getDatabaseType() {
        return this.databaseType;
    }

    /** Database used */
    private final DatabaseType databaseType;

    // ------------------------------------------------------------------------
    // ----- Accessors
    // ------------------------------------------------------------------------

    public String getTablePrefix() {
        return this.tablePrefix;
    }

    /** Table prefix used to access external system tables */
    private final String tablePrefix;

    public char getQuote() {
        return this.quote;
    }

    /** Quote used */
    private final char quote;

    public char getDecimalSeparator() {
        return this.decimalSeparator;
    }

    /** Decimal separator of the external system */
    private final char decimalSeparator;
    
    // ------------------------------------------------------------------------
    // ----- Constructors
    // ------------------------------------------------------------------------

    public SQLBuilder(DatabaseType databaseType, String tablePrefix, char quote, char decimalSeparator) {
        // Nothing is validated here. A null database type only fails later, when a <CURRENTTIME>
        // tag reaches the switch on it and throws NullPointerException.
        this.databaseType = databaseType;
        this.tablePrefix = tablePrefix;
        this.quote = quote;
        this.decimalSeparator = decimalSeparator;
    }

    // ------------------------------------------------------------------------
    // ----- Public methods
    // ------------------------------------------------------------------------
    
    /**
     * Create Data base SQL
     * 
     * @param sql SQL containing tags
     * @return SQL effective
     */
    public String createDatabaseSQL(String sql) {
        // Don't parse empty sql
        if (null == sql || "".equals(sql)) { 
            // Null comes back as null and empty as empty. The tags are neither parsed nor
            // replaced.
            return sql;
        }
        // Holds the text not yet processed. Each loop pass consumes everything up to and including
        // one <QE>, so $$, <D> and <CURRENTTIME> inside a quoted section are never replaced.
        String sqlBuffer = sql;
        StringBuilder sqlBuilder = new StringBuilder(sql.length());
        int iQB = 0; // Index begin quote
        int iQE = 0; // Index end quote
        // Look for begin and end tag of quotes
        while ((iQB = sqlBuffer.indexOf("<QB>")) >= 0) {
          // Copy the text before the begin tag
          sqlBuilder.append(replaceKeyWords(sqlBuffer.substring(0, iQB)));
          // Look for the corresponding end quotes
          iQE = sqlBuffer.indexOf("<QE>", iQB);
          // If we don't found the end tag, we don't parse what comes after
          if (iQE < 0) {
            // With no matching <QE>, the rest of the text from <QB> on, tag included, still gets
            // keyword replacement at the end. It is emitted unquoted and the literal <QB> stays in
            // the output.
            sqlBuffer = sqlBuffer.substring(iQB);
            break;
          }
          // Parse string between quote begin and end 
          // A single quote is doubled, an already doubled quote is kept as is
          sqlBuilder.append(this.quote);
          // Starts just after the four-character <QB> tag. With quote ': <QB>it's<QE> gives
          // 'it''s', and <QB>it''s<QE> also gives 'it''s' instead of quadrupling the pair.
          for (int i = iQB + 4; i < iQE; i++) {
              char ch = sqlBuffer.charAt(i);
              if (this.quote != ch) {
                  sqlBuilder.append(ch);
              } else {
                  sqlBuilder.append(this.quote);
                  sqlBuilder.append(this.quote);
                  // Skips the second quote of an existing pair so the pair is emitted only once.
                  // The bounds check stops the look-ahead at the last character before <QE>.
                  if (i != iQE - 1 && this.quote == sqlBuffer.charAt(i + 1)) {
                      i++;
                  }
              }
          }
          sqlBuilder.append(this.quote);
          // Next loop with the substring that starts after the end tag
          sqlBuffer = sqlBuffer.substring(iQE + 4);
        }
        // Handles the text after the last <QE>, or the whole input when it has no <QB> at all.
        sqlBuilder.append(replaceKeyWords(sqlBuffer));
        return sqlBuilder.toString();
    }
    
    // ------------------------------------------------------------------------
    // ----- Private methods
    // ------------------------------------------------------------------------
    
    private String replaceKeyWords(String sql) {
        // Order matters: $$ is replaced first, so a table prefix that itself contains <D> or
        // <CURRENTTIME> is replaced again. Replacement runs left to right without overlap, so $$$
        // gives prefix followed by $.
        String sRet = sql;
        // Replace table prefix
        if (sRet.indexOf("$$") >= 0) {
          sRet = StringUtils.replace(sRet, "$$", this.tablePrefix);
        }
        // Replace decimal separator
        if (sRet.indexOf("<D>") >= 0) {
          sRet = StringUtils.replace(sRet, "<D>", String.valueOf(this.decimalSeparator));
        }
        // Replace current time
        if (sRet.indexOf("<CURRENTTIME>") >= 0) {
            String sTimestamp;
            switch(this.databaseType) {
            case ORACLE:
                sTimestamp =  "SYSDATE";
                break;
            case DB2:
            case DB2_6000:
                sTimestamp =  "CURRENT TIMESTAMP"; 
                break;
            case SQL_SERVER:
            case SYBASE:
                sTimestamp =  "GETDATE()"; 
                break;
            case INFORMIX:
                sTimestamp =  "CURRENT YEAR TO SECOND"; 
                break;
            // DBM and INGRES fall here and get SYSDATE, the same as ORACLE.
            default:
                sTimestamp = "SYSDATE";
                break;
            }
            sRet = StringUtils.replace(sRet, "<CURRENTTIME>", sTimestamp);
        }
        return sRet;
    }
}
