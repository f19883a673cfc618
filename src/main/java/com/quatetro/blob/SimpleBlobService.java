/*
 * Reads the records and content of stored BLOBs from two database tables through a DataSource, and
 * writes the decoded content into files in a work directory. Each lookup builds one SQL query from
 * the five parts of a BlobKey, opens its own connection, and closes the statement and then the
 * connection in a finally block, ignoring any failure to close. Rows of $$BX10 give existence, the
 * last-update stamp and the description. Rows of $$BX20, taken in NOLIGN order, hold the encoded
 * content that getBlob joins into a temporary file and passes to BlobUtils for decoding. A null
 * key makes each lookup return false or null without opening a connection.
 */
package com.quatetro.blob;

import com.quatetro.hrkernel.KERNLLogger;
import com.quatetro.logging.Log;
import com.quatetro.util.TFormatter;
import com.quatetro.wutil.WFile;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.sql.DataSource;

/**
 * Implementation du service de stockage des BLOBs qui lit les tables
 * <code>$$BX10</code> et <code>$$BX20</code> au travers d'une
 * <dfn>DataSource</dfn> et decode les BLOBs dans un repertoire de travail.
 */
public class SimpleBlobService implements IBlobService {

  /**
   * Shared logger of the BLOB module; every debug message is built only after isDebugEnabled() is
   * checked, so key serialization is skipped when debug is off.
   */
  private static final Log logger = KERNLLogger.blob;
  
  /** Repertoire de travail. */
  private File directory;
  
  /** <dfn>DataSource</dfn> d'acces a la base. */
  private DataSource dataSource;

  //=============================================================================
  //======== Constructeur =======================================================
  //=============================================================================
  
  /**
   * Creation d'une instance de <code>SimpleBlobService</code>.
   * @param directory <i>Repertoire</i> de travail.
   * @param dataSource <dfn>DataSource</dfn> d'acces a la base.
   * @throws IllegalArgumentException Si le repertoire ou la source de donnees n'est pas valide.
   */
  public SimpleBlobService(File directory,
                          DataSource dataSource) {
    // Arguments are checked in order (directory null, missing, not a directory, then datasource
    // null), so only the first failing rule is reported, and the fields are assigned only when all
    // checks pass.
    super();
    // Verification du repertoire
    if (directory == null) {
      throw new IllegalArgumentException("The given directory is null");
    }
    if (!directory.exists()) {
      throw new IllegalArgumentException("The given directory <" + directory.getAbsolutePath() + "> doesn't exist");
    }
    if (!directory.isDirectory()) {
      throw new IllegalArgumentException("The given path <" + directory.getAbsolutePath() + "> doesn't denote a directory");
    }
    if (dataSource == null) {
      throw new IllegalArgumentException("The given datasource is null");
    }
    // Temporary files from getBlob are created in this directory, and getWorkDirectory returns it
    // unchanged.
    this.directory = directory;
    this.dataSource = dataSource;
  }
  
  //=============================================================================
  //======== Methodes ===========================================================
  //=============================================================================
  
  @Override
  public boolean exists(BlobKey key) throws BlobException {
    // Stays false for a null key and when the query returns no row.
    boolean exists = false;
    if (key != null) {
      if (logger.isDebugEnabled()) {
        logger.debug("Testing whether BLOB <" + key.serialize() + "> exists ..."); //$NON-NLS-1$ //$NON-NLS-2$
      }
      Connection connection = null;
      Statement statement = null;
      try {
        connection = dataSource.getConnection();
        statement = connection.createStatement();
        // Matches on all five key parts; the three text parts go through escapeSql, while the two
        // numeric parts are concatenated as they are.
        ResultSet resultSet = statement.executeQuery("SELECT COUNT(*) FROM $$BX10 WHERE"
            + " NUDOSS=" + key.getNudoss()
            + " AND CDSTDO='" + escapeSql(key.getDataStructure()) + '\''
            + " AND CDINFO='" + escapeSql(key.getDataSection()) + '\''
            + " AND CDRUBR='" + escapeSql(key.getItem()) + '\''
            + " AND NULIGN=" + key.getNulign());
        if (resultSet.next()) {
          // The result is true only for a count of exactly 1, so a count of 0 or of 2 or more
          // gives false.
          exists = (1 == resultSet.getInt(1));
        }
        if (logger.isDebugEnabled()) {
          if (exists) {
            logger.debug("BLOB <" + key.serialize() + "> exists"); //$NON-NLS-1$ //$NON-NLS-2$
          }
          else {
            logger.debug("BLOB <" + key.serialize() + "> doesn't exist"); //$NON-NLS-1$ //$NON-NLS-2$
          }
        }
      }
      catch (SQLException e) {
        throw new BlobException("SQL error when testing whether BLOB <" + key.serialize() + "> exists", e); //$NON-NLS-1$ //$NON-NLS-2$
      }
      finally {
        // The statement is closed before the connection; by JDBC rules, closing the statement also
        // closes the result set that was never closed explicitly.
        if (statement != null) {
          try {
            statement.close();
          }
          catch (SQLException e) {
            // ignore
          }
        }
        if (connection != null) {
          try {
            connection.close();
          }
          catch (SQLException e) {
            // ignore
          }
        }
      }
    }
    return exists;
  }
  
  @Override
  public File getBlob(BlobKey key) throws BlobException {
    // Stays null for a null key or when $$BX20 has no row for the key, so a null result means
    // there is no content.
    File file = null;
    if (key != null) {
      if (logger.isDebugEnabled()) {
        logger.debug("Downloading BLOB <" + key.serialize() + "> ..."); //$NON-NLS-1$ //$NON-NLS-2$
      }
      Connection connection = null;
      Statement statement = null;
      try {
        connection = dataSource.getConnection();
        statement = connection.createStatement();
        // ORDER BY NOLIGN puts the encoded chunks in sequence, and the loop below writes them back
        // to back with no separator.
        ResultSet resultSet = statement.executeQuery("SELECT ZOBANA, NOLIGN FROM $$BX20 WHERE"
            + " NUDOSS=" + key.getNudoss()
            + " AND CDSTDO='" + escapeSql(key.getDataStructure()) + '\''
            + " AND CDINFO='" + escapeSql(key.getDataSection()) + '\''
            + " AND CDRUBR='" + escapeSql(key.getItem()) + '\''
            + " AND NULIGN=" + key.getNulign()
            + " ORDER BY NOLIGN");
        // The first next() decides whether the key exists; the do/while then writes that first row
        // before it advances again, so no row is skipped.
        if (resultSet.next()) {
          if (logger.isDebugEnabled()) {
            logger.debug("BLOB <" + key.serialize() + "> exist. Decoding BLOB ..."); //$NON-NLS-1$ //$NON-NLS-2$
          }
          // Both temporary files go into the work directory; the encoded one holds the raw
          // concatenated column text.
          File encodedFile = WFile.createTempFile("encoded-blob-", ".dat", directory);
          FileWriter fileWriter = new FileWriter(encodedFile);
          BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
          try {
            do {
              bufferedWriter.write(resultSet.getString(1));
            }
            while (resultSet.next());
          }
          finally {
            // The writers must be closed before decoding so the buffered text reaches the encoded
            // file that BlobUtils reads, and also when a row fails.
            bufferedWriter.close();
            fileWriter.close();
          }
          File blobFile = WFile.createTempFile("blob-", ".dat", directory);
          // Decodes the joined text into the second file; any IOException it throws is wrapped in
          // BlobException by the catch below.
          BlobUtils.decodeContent(encodedFile, blobFile);
          // The encoded file is removed only after decoding returns, and the decoded file is left
          // in place for the caller.
          encodedFile.delete();
          if (logger.isDebugEnabled()) {
            logger.debug("BLOB <" + key.serialize() + "> decoded to <" + blobFile.getAbsolutePath() + ">"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
          }
          file = blobFile;
        }
        else {
          // Le BLOB n'existe pas
          if (logger.isDebugEnabled()) {
            logger.debug("BLOB <" + key.serialize() + "> doesn't exist"); //$NON-NLS-1$ //$NON-NLS-2$
          }
        }
      }
      catch (SQLException e) {
        throw new BlobException("SQL error when loading BLOB <" + key.serialize() + ">", e); //$NON-NLS-1$ //$NON-NLS-2$
      }
      catch (IOException e) {
        throw new BlobException("I/O error when loading BLOB <" + key.serialize() + ">", e); //$NON-NLS-1$ //$NON-NLS-2$
      }
      finally {
        if (statement != null) {
          try {
            statement.close();
          }
          catch (SQLException e) {
            // ignore
          }
        }
        if (connection != null) {
          try {
            connection.close();
          }
          catch (SQLException e) {
            // ignore
          }
        }
      }
    }
    return file;
  }
  
  @Override
  public Timestamp getLastUpdateTimestamp(BlobKey key) throws BlobException {
    // Stays null for a null key or a missing row.
    Timestamp lastUpdateTimestamp = null;
    if (key != null) {
      if (logger.isDebugEnabled()) {
        logger.debug("Reading last update timestamp for BLOB <" + key.serialize() + "> ..."); //$NON-NLS-1$ //$NON-NLS-2$
      }
      Connection connection = null;
      Statement statement = null;
      try {
        connection = dataSource.getConnection();
        statement = connection.createStatement();
        ResultSet resultSet = statement.executeQuery("SELECT TIMODI FROM $$BX10 WHERE"
            + " NUDOSS=" + key.getNudoss()
            + " AND CDSTDO='" + escapeSql(key.getDataStructure()) + '\''
            + " AND CDINFO='" + escapeSql(key.getDataSection()) + '\''
            + " AND CDRUBR='" + escapeSql(key.getItem()) + '\''
            + " AND NULIGN=" + key.getNulign());
        // The type of TIMODI is read from the metadata before any row is fetched, because the
        // column can be a SQL date/timestamp or character text.
        ResultSetMetaData metaData = resultSet.getMetaData();
        int type = -1;
        for (int i = 1; i <= metaData.getColumnCount(); i++) {
          // The comparison is exact and case-sensitive, so a driver that reports the name in
          // another case leaves type at -1.
          if ("TIMODI".equals(metaData.getColumnName(i))) {
            type = metaData.getColumnType(i);
            break;
          }
        }
        if (type == -1) {
          // This is an unchecked exception, so it is not wrapped in BlobException; the finally
          // block still closes the resources.
          throw new RuntimeException("Unable to retrieve TIMODI column's type. Column can't be read.");
        }
        if (resultSet.next()) {
          if (type == Types.TIMESTAMP || type == Types.DATE) {
            lastUpdateTimestamp = resultSet.getTimestamp(1);
          }
          else if (type == Types.CHAR) {
            // A CHAR column is parsed by parseTimestamp; any other type falls back to
            // getTimestamp, as for DATE and TIMESTAMP.
            lastUpdateTimestamp = parseTimestamp(resultSet.getString(1));
          }
          else {
            lastUpdateTimestamp = resultSet.getTimestamp(1);
          }
          if (logger.isDebugEnabled()) {
            logger.debug("BLOB <" + key.serialize() + ">'s last update timestamp is <" + TFormatter.getIsoTimestampFormat().format(lastUpdateTimestamp) + ">"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
          }
        }
        else {
          // Le BLOB n'existe pas
          if (logger.isDebugEnabled()) {
            logger.debug("BLOB <" + key.serialize() + "> doesn't exist"); //$NON-NLS-1$ //$NON-NLS-2$
          }
        }
      }
      catch (SQLException e) {
        throw new BlobException("SQL error when retrieving last update timestamp for BLOB <" + key.serialize() + ">", e); //$NON-NLS-1$ //$NON-NLS-2$
      }
      finally {
        if (statement != null) {
          try {
            statement.close();
          }
          catch (SQLException e) {
            // ignore
          }
        }
        if (connection != null) {
          try {
            connection.close();
          }
          catch (SQLException e) {
            // ignore
          }
        }
      }
    }
    return lastUpdateTimestamp;
  }
  
  @Override
  public BlobDescription getDescription(BlobKey key) throws BlobException {
    BlobDescription description = null;
    if (key != null) {
      if (logger.isDebugEnabled()) {
        logger.debug("Reading description for BLOB <" + key.serialize() + "> ..."); //$NON-NLS-1$ //$NON-NLS-2$
      }
      Connection connection = null;
      Statement statement = null;
      try {
        connection = dataSource.getConnection();
        statement = connection.createStatement();
        // SELECT * is needed because the description reads several columns by name, TIMODI among
        // them.
        ResultSet resultSet = statement.executeQuery("SELECT * FROM $$BX10 WHERE"
            + " NUDOSS=" + key.getNudoss()
            + " AND CDSTDO='" + escapeSql(key.getDataStructure()) + '\''
            + " AND CDINFO='" + escapeSql(key.getDataSection()) + '\''
            + " AND CDRUBR='" + escapeSql(key.getItem()) + '\''
            + " AND NULIGN=" + key.getNulign());
        ResultSetMetaData metaData = resultSet.getMetaData();
        int type = -1;
        for (int i = 1; i <= metaData.getColumnCount(); i++) {
          if ("TIMODI".equals(metaData.getColumnName(i))) {
            type = metaData.getColumnType(i);
            break;
          }
        }
        // As in getLastUpdateTimestamp, TIMODI must appear in the metadata under that exact name,
        // or the lookup fails before any row is read.
        if (type == -1) {
          throw new RuntimeException("Unable to retrieve TIMODI column's type. Column can't be read.");
        }
        if (resultSet.next()) {
          // A description is built only from the first row returned; any further rows are not
          // read.
          description = new BlobDescription();
          description.setDataSection(resultSet.getString("CDINFO"));
          description.setDataStructure(resultSet.getString("CDSTDO"));
          description.setFilename(resultSet.getString("NOMFIC"));
          description.setItem(resultSet.getString("CDRUBR"));
          description.setNudoss(resultSet.getInt("NUDOSS"));
          description.setNulign(resultSet.getInt("NULIGN"));
          description.setStorage(resultSet.getString("TYBLOB"));
          description.setTheme(resultSet.getString("THEMEB"));
          // The same type choice as in getLastUpdateTimestamp, but the column is read by name.
          if (type == Types.TIMESTAMP || type == Types.DATE) {
            description.setLastUpdateTimestamp(resultSet.getTimestamp("TIMODI"));
          }
          else if (type == Types.CHAR) {
            description.setLastUpdateTimestamp(parseTimestamp(resultSet.getString("TIMODI")));
          }
          else {
            description.setLastUpdateTimestamp(resultSet.getTimestamp("TIMODI"));
          }
          if (logger.isDebugEnabled()) {
            logger.debug("BLOB <" + key.serialize() + ">'s description successfully retrieved"); //$NON-NLS-1$ //$NON-NLS-2$
          }
        }
        else {
          // Le BLOB n'existe pas
          if (logger.isDebugEnabled()) {
            logger.debug("BLOB <" + key.serialize() + "> doesn't exist"); //$NON-NLS-1$ //$NON-NLS-2$
          }
        }
      }
      catch (SQLException e) {
        throw new BlobException("SQL error when retrieving description for BLOB <" + key.serialize() + ">", e); //$NON-NLS-1$ //$NON-NLS-2$
      }
      finally {
        if (statement != null) {
          try {
            statement.close();
          }
          catch (SQLException e) {
            // ignore
          }
        }
        if (connection != null) {
          try {
            connection.close();
          }
          catch (SQLException e) {
            // ignore
          }
        }
      }
    }
    return description;
  }

  @Override
  public File getWorkDirectory() {
    return directory;
  }
  
  /**
   * Double les apostrophes d'une valeur inseree dans un litteral SQL.
   * Une valeur <code>null</code> donne <code>"null"</code>, comme une concatenation.
   */
  private static String escapeSql(Object value) {
    // For example, a'b becomes a''b, so the value stays inside the single-quoted SQL literal that
    // the queries build.
    return String.valueOf(value).replace("'", "''");
  }
  
  /**
   * Reads fixed character positions and never checks the separators. A 19-character text is taken
   * as year, month, day, hour, minute and second. Any other length is read as a date at midnight,
   * with the day running to the end of the text. The calendar uses the JVM default time zone.
   */
  private Timestamp parseTimestamp(String text) {
    if (text.length() == 19) {
      // On a un timestamp au format ISO 8601
      int nYear = Integer.parseInt(text.substring(0, 4));
      // GregorianCalendar months start at zero, hence nMonth-1 below: month text 03 gives 2.
      int nMonth = Integer.parseInt(text.substring(5, 7));
      int nDay = Integer.parseInt(text.substring(8, 10));
      int nHour = Integer.parseInt(text.substring(11, 13));
      int nMinutes = Integer.parseInt(text.substring(14, 16));
      // substring(17) reads the last two characters, because the length is known to be 19.
      int nSeconds = Integer.parseInt(text.substring(17));
      Calendar cal = new GregorianCalendar(nYear, nMonth-1, nDay, nHour, nMinutes, nSeconds);
      return new Timestamp(cal.getTime().getTime());
    }
    // On a une date au format aaaa-mm-jj
    int nYear = Integer.parseInt(text.substring(0, 4));
    int nMonth = Integer.parseInt(text.substring(5, 7));
    // substring(8) takes every character after the second separator, so the day is read correctly
    // only when the text ends there; text shorter than 8 characters throws
    // StringIndexOutOfBoundsException.
    int nDay = Integer.parseInt(text.substring(8));
    Calendar cal = new GregorianCalendar(nYear, nMonth-1, nDay, 0, 0, 0);
    return new Timestamp(cal.getTime().getTime());
  }

  
}
