/*
 * Checks the SQL text helpers. SQLBuilder rewrites tagged SQL into one database's form, covering
 * quoting, table prefix, decimal separator and current time. SQLUtils builds "older than N
 * minutes" conditions per database type and escapes quote characters, and closeQuietly swallows
 * close failures for each JDBC resource type and ignores null.
 */
package com.quatetro.sql;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.Test;

public class SQLBuilderTest
{
	@Test
	public void turnsTaggedSqlIntoDatabaseSql()
	{
		// $$ becomes the prefix HR in $$T but stays literal inside quote tags, <D> becomes the
		// comma separator, and a quote inside the tags is doubled once: it's becomes it''s, while
		// x''y is kept as is.
		SQLBuilder builder = new SQLBuilder(DatabaseType.byValue('O'), "HR", '\'', ',');
		assertEquals("SELECT '$$X' FROM HRT WHERE A='it''s' AND B='x''y' AND C>1,5 AND D<SYSDATE",
				builder.createDatabaseSQL("SELECT <QB>$$X<QE> FROM $$T WHERE A=<QB>it's<QE> AND B=<QB>x''y<QE> AND C>1<D>5 AND D<<CURRENTTIME>"));
		// null comes back null and an empty string stays empty.
		assertNull(builder.createDatabaseSQL(null));
		assertEquals("", builder.createDatabaseSQL(""));

		// Each code character pairs with the current-time expression at the same index; quote and
		// separator don't affect the bare <CURRENTTIME> tag.
		String codes = "2O6REFGB";
		String[] now = { "CURRENT TIMESTAMP", "SYSDATE", "CURRENT TIMESTAMP", "GETDATE()", "GETDATE()", "CURRENT YEAR TO SECOND", "SYSDATE", "SYSDATE" };
		for (int i = 0; i < codes.length(); i++)
			assertEquals(now[i], new SQLBuilder(DatabaseType.byValue(codes.charAt(i)), "", '"', '.').createDatabaseSQL("<CURRENTTIME>"));
		assertEquals(DatabaseType.DB2_6000, DatabaseType.byValue('6'));
		// Lowercase o and the unknown X are both rejected, so byValue is case sensitive.
		for (char c : new char[] { 'o', 'X' })
		{
			try
			{
				DatabaseType.byValue(c);
				fail();
			}
			catch (IllegalArgumentException expected)
			{
			}
		}
	}

	@Test
	public void buildsOlderThanConditionsAndEscapesValues()
	{
		// SQL Server and Oracle conditions are final SQL, while the DB2 condition is only compared
		// after it passes through SQLBuilder.
		assertEquals("GETDATE() > DATEADD(MINUTE,5, T)", SQLUtils.getOlderThanSql("T", 5, DatabaseType.SQL_SERVER));
		// 5/1440 is five minutes expressed as a fraction of a 1440-minute day.
		assertEquals("CURRENT_DATE > T + 5/1440", SQLUtils.getOlderThanSql("T", 5, DatabaseType.ORACLE));
		assertEquals("CURRENT TIMESTAMP > T + 5 MINUTE",
				new SQLBuilder(DatabaseType.DB2, "", '\'', '.').createDatabaseSQL(SQLUtils.getOlderThanSql("T", 5, DatabaseType.DB2)));

		// Traced: the tags become quotes giving 'it's', then every quote is doubled, giving
		// ''it''s''.
		assertEquals("''it''s''", SQLUtils.escapeValue("<QB>it's<QE>", '\''));
		assertEquals("say \"\"hi\"\"", SQLUtils.escapeValue("say \"hi\"", '"'));
		assertNull(SQLUtils.escapeValue(null, '\''));
		try
		{
			// A backquote is refused as the quote character even for an empty value.
			SQLUtils.escapeValue("", '`');
			fail();
		}
		catch (IllegalArgumentException expected)
		{
		}
	}

	@Test
	public void closesQuietly()
	{
		// A one-element array serves as a counter that the proxy lambda can update.
		int[] closed = { 0 };
		SQLUtils.closeQuietly(failingClose(Connection.class, closed));
		SQLUtils.closeQuietly(failingClose(Statement.class, closed));
		SQLUtils.closeQuietly(failingClose(PreparedStatement.class, closed));
		SQLUtils.closeQuietly(failingClose(CallableStatement.class, closed));
		SQLUtils.closeQuietly(failingClose(ResultSet.class, closed));
		SQLUtils.closeQuietly((Connection) null);
		SQLUtils.closeQuietly((ResultSet) null);
		// Each of the five proxies was closed once, and the two nulls reached no proxy.
		assertEquals(5, closed[0]);
	}

	/**
	 * Every call on the proxy is expected to be close; each one is counted and then fails with
	 * SQLException.
	 */
	private static <T> T failingClose(Class<T> type, int[] closed)
	{
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			assertEquals("close", method.getName());
			closed[0]++;
			throw new SQLException("close failed");
		}));
	}
}
