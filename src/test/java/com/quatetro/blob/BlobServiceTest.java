/*
 * Checks the database-backed BLOB services against two tables that are rebuilt before each test: a
 * header table holding file name, storage, theme and modification time per key, and a row table
 * holding the content as numbered base64 chunks. store() writes a seeded random payload for a key.
 * The first test reads that payload back through SimpleBlobService. The second uses
 * CachedBlobService to check that a file is reused while the rows are unchanged, that a new file
 * appears after a rewrite with a later timestamp, and that a saved and reloaded cache refetches an
 * entry whose header row was deleted in between.
 */
package com.quatetro.blob;

import static org.junit.Assert.*;

import com.quatetro.TestDatabase;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Base64;
import java.util.Random;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BlobServiceTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * NUDOSS 123 is the value store() deletes and inserts by; the missing key in
	 * readsBlobsFromTheTables differs from this one only there.
	 */
	private final BlobKey key = new BlobKey(123, "S1", "D2", "PHOTO", 0);

	/**
	 * Recreating both tables gives each test empty tables and undoes the column type change that
	 * readsBlobsFromTheTables makes to TIMODI.
	 */
	@Before
	public void createTables() throws Exception {
		// Both tables share the same five key columns, so header and chunk rows for one key match
		// on identical values.
		String columns = "NUDOSS INT, CDSTDO CHAR(2), CDINFO CHAR(2), CDRUBR VARCHAR(6), NULIGN INT";
		TestDatabase.execute("DROP TABLE IF EXISTS $$BX10", "DROP TABLE IF EXISTS $$BX20",
				"CREATE TABLE $$BX10 (" + columns + ", TIMODI TIMESTAMP NULL, NOMFIC VARCHAR(64), TYBLOB VARCHAR(8), THEMEB VARCHAR(32))",
				"CREATE TABLE $$BX20 (" + columns + ", NOLIGN INT, ZOBANA VARCHAR(40))");
	}

	/** Stores the BLOB in rows of 40 base64 characters, inserted last row first. */
	private static byte[] store(BlobKey key, int size, String timodi) throws Exception {
		// Seeding Random with the size makes the payload depend only on the size, so storing the
		// same size twice yields identical bytes.
		byte[] bytes = new byte[size];
		new Random(size).nextBytes(bytes);
		String base64 = Base64.getEncoder().encodeToString(bytes);
		try (Connection c = TestDatabase.connect()) {
			// Any earlier rows for this NUDOSS are removed from both tables, so a second store for
			// a key replaces its chunks instead of adding to them.
			for (String table : new String[] {"$$BX10", "$$BX20"}) {
				PreparedStatement del = c.prepareStatement("DELETE FROM " + table + " WHERE NUDOSS=?");
				del.setInt(1, key.getNudoss());
				del.execute();
			}
			PreparedStatement row = c.prepareStatement("INSERT INTO $$BX20 VALUES (?,?,?,?,?,?,?)");
			// Runs from the last chunk index down to 0. For example, 1000 bytes encode to 1336
			// characters and (1336-1)/40 = 33, which gives 34 rows inserted in reverse order, so
			// the bytes only come back right if a reader orders chunks by their line number.
			for (int i = (base64.length() - 1) / 40; i >= 0; i--) {
				row.setInt(1, key.getNudoss());
				row.setString(2, key.getDataStructure());
				row.setString(3, key.getDataSection());
				row.setString(4, key.getItem());
				row.setInt(5, key.getNulign());
				// NOLIGN is 1-based while i is 0-based.
				row.setInt(6, i + 1);
				// Math.min trims the final chunk; in the 1000-byte case it holds 1336-1320 = 16
				// characters.
				row.setString(7, base64.substring(i * 40, Math.min(base64.length(), i * 40 + 40)));
				row.execute();
			}
			// File name, storage and theme are fixed literals that the description assertions
			// compare against.
			PreparedStatement head = c.prepareStatement("INSERT INTO $$BX10 VALUES (?,?,?,?,?,?,'photo.png','DB','THEME')");
			head.setInt(1, key.getNudoss());
			head.setString(2, key.getDataStructure());
			head.setString(3, key.getDataSection());
			head.setString(4, key.getItem());
			head.setInt(5, key.getNulign());
			// The timestamp is bound as text into the TIMESTAMP column.
			head.setString(6, timodi);
			head.execute();
		}
		return bytes;
	}

	@Test
	public void readsBlobsFromTheTables() throws Exception {
		File dir = temp.newFolder();
		SimpleBlobService service = new SimpleBlobService(dir, TestDatabase.dataSource());
		byte[] bytes = store(key, 1000, "2010-03-15 08:30:05");
		Timestamp time = Timestamp.valueOf("2010-03-15 08:30:05");

		assertTrue(service.exists(key));
		File file = service.getBlob(key);
		assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
		// getBlob must leave nothing but the decoded file in the directory.
		assertArrayEquals("only the decoded file stays", new String[] {file.getName()}, dir.list());
		assertEquals(time, service.getLastUpdateTimestamp(key));
		BlobDescription description = service.getDescription(key);
		assertEquals("photo.png", description.getFilename());
		assertEquals("DB", description.getStorage());
		assertEquals("THEME", description.getTheme());
		assertEquals("PHOTO", description.getItem());
		assertEquals(time, description.getLastUpdateTimestamp());

		// NUDOSS 124 has no rows, so every lookup must report absence with false or null rather
		// than throw.
		BlobKey missing = new BlobKey(124, "S1", "D2", "PHOTO", 0);
		assertFalse(service.exists(missing));
		assertNull(service.getBlob(missing));
		assertNull(service.getLastUpdateTimestamp(missing));
		assertNull(service.getDescription(missing));

		// TIMODI as CHAR text, a timestamp or a date
		TestDatabase.execute("ALTER TABLE $$BX10 MODIFY TIMODI CHAR(19)");
		// With TIMODI now CHAR(19) text, both the timestamp getter and the description must still
		// parse it to the same instant.
		assertEquals(time, service.getLastUpdateTimestamp(key));
		assertEquals(time, service.getDescription(key).getLastUpdateTimestamp());
		// A date without a time part is expected to read back as midnight of that day.
		TestDatabase.execute("UPDATE $$BX10 SET TIMODI='2010-03-15'");
		assertEquals(Timestamp.valueOf("2010-03-15 00:00:00"), service.getLastUpdateTimestamp(key));
	}

	@Test
	public void cachesBlobFiles() throws Exception {
		File dir = temp.newFolder();
		CachedBlobService cache = new CachedBlobService(dir, TestDatabase.dataSource());
		BlobKey gone = new BlobKey(7, "S1", "D2", "PHOTO", 0);
		store(key, 100, "2010-03-15 08:30:05");
		store(gone, 50, "2010-03-15 08:30:05");

		File first = cache.getBlob(key);
		// Unchanged rows must give back the very same File instance.
		assertSame(first, cache.getBlob(key));
		// Storing 200 bytes with a later TIMODI replaces the rows, and the cache has to decode a
		// new file holding the new bytes.
		byte[] bytes = store(key, 200, "2011-01-01 00:00:00");
		File second = cache.getBlob(key);
		assertNotEquals(first, second);
		assertArrayEquals(bytes, Files.readAllBytes(second.toPath()));

		// Puts the second key into the cache before it is saved.
		File goneFile = cache.getBlob(gone);
		File saved = temp.newFile();
		cache.saveCache(saved);
		// Only the header row of key 7 is deleted, and this happens between save and load; its
		// chunk rows stay.
		TestDatabase.execute("DELETE FROM $$BX10 WHERE NUDOSS=7");
		CachedBlobService loaded = new CachedBlobService(dir, TestDatabase.dataSource());
		loaded.loadCache(saved);
		assertEquals(second, loaded.getBlob(key));
		// The re-store uses the same size and timestamp, so bytes and TIMODI are identical; a
		// different file can therefore only mean the loaded cache no longer held this entry.
		store(gone, 50, "2010-03-15 08:30:05");
		assertNotEquals("dropped entry is fetched again", goneFile, loaded.getBlob(gone));
	}
}
