package com.quatetro.blob;

import com.quatetro.hrkernel.KERNLLogger;
import com.quatetro.logging.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.sql.DataSource;

/**
 * This class is a decorator a BLOB service to add cache capability. It uses the
 * file system to work.
 * 
 */
public class CachedBlobService implements IBlobService {
	private static final Log logger = KERNLLogger.blob;

	/**
	 * A cache entry holds the file returned by the decorated service and the timestamp read just
	 * before fetching it. It is Serializable because saveCache writes the whole map.
	 */
	private static final class Blob implements Serializable {
		private static final long serialVersionUID = 4011792234022223853L;

		private File file;
		private Timestamp lastUpdateTimestamp;

		public Blob(File file, Timestamp lastUpdateTimestamp) {
			super();
			this.file = file;
			this.lastUpdateTimestamp = lastUpdateTimestamp;
		}

		public Blob() {
			super();
		}
	}

	private IBlobService decorated;

	/**
	 * Each single map call is synchronized. loadCache replaces this reference with a fresh map
	 * built from the stored one.
	 */
	private Map<BlobKey, Blob> cache = Collections.synchronizedMap(new HashMap<BlobKey, Blob>());

	/**
	 * Creates a new BLOB cache service to use to retrieve BLOBs.
	 * 
	 * @param decorated
	 *            The decorated BLOB service to a add cache
	 */
	public CachedBlobService(IBlobService decorated) {
		super();
		// Wrapping a cache in a cache reuses the inner decorated service, so a call never passes
		// through two caches. The new instance starts with its own empty map, and the entries of
		// the given cache are not carried over.
		if (decorated == null) {
			throw new IllegalArgumentException("The given BLOB service is null");
		} else
		if (decorated instanceof CachedBlobService) {
			this.decorated = ((CachedBlobService) decorated).decorated;
		} else {
			this.decorated = decorated;
		}
	}

	/**
	 * Creates a new BLOB cache service to use to retrieve BLOBs.<br>
	 * This constructor is equivalent to the following code:
	 * <code>new CachedBlobService(new SimpleBlobService(directory, dataSource))</code>
	 * 
	 * @param directory
	 *            The work directory used to store BLOBs to retrieve
	 * @param dataSource
	 *            The data source that accesses to the BLOB database data section
	 * @see SimpleBlobService#SimpleBlobService(File, DataSource)
	 */
	public CachedBlobService(File directory, DataSource dataSource) {
		this(new SimpleBlobService(directory, dataSource));
	}

	/**
	 * This method indicates if the BLOB matching the given key exists.
	 * 
	 * @param key
	 *            The BLOB information as a key.
	 * @return <code>True</code> is the BLOB exists,<code>false</code>
	 *         otherwise
	 * @throws BlobException
	 *             If we are not able to determine if the BLOB exists or not
	 */
	@Override
	public boolean exists(BlobKey key) throws BlobException {
		// Existence is always asked of the decorated service and never answered from the cache.
		return this.decorated.exists(key);
	}

	/**
	 * This method indicates if the cached entry for a BLOB matching the given
	 * key is up-to-date or not. This means that we will retrieve the last
	 * modification date stored in the database.
	 * 
	 * @param key
	 *            The BLOB information as a key.
	 * @param lastUpdateTimestamp
	 *            The last modification date for the BLOB entry in the cache.
	 * @return <code>True</code> if it is up-to-date, <code>False</code>
	 *         otherwise.
	 * @throws BlobException
	 *             If we are not able to determine if the BLOB is up-to-date or
	 *             not
	 */
	protected boolean isUpToDate(BlobKey key, Timestamp lastUpdateTimestamp) throws BlobException {
		// A null stored timestamp always counts as out-of-date, so a BLOB whose service returns no
		// timestamp is fetched again on every getBlob call. Each check costs one timestamp lookup,
		// even on a cache hit.
		boolean upToDate = lastUpdateTimestamp != null
				&& lastUpdateTimestamp.equals(getLastUpdateTimestamp(key));
		if (logger.isDebugEnabled()) {
			if (upToDate) {
				logger.debug("BLOB <" + key.serialize() + "> is up-to-date");
			} else {
				logger.debug("BLOB <" + key.serialize() + "> is out-of-date");
			}
		}
		return upToDate;
	}

	/**
	 * This method searches to retrieve a BLOB given the key describing it. If it
	 * is not present or out-of-date in the cache, it uses the decorated BLOB
	 * service to retrieve it and stores the resulting file in the cache for
	 * future use.
	 * 
	 * @param key
	 *            The BLOB information as a key.
	 * @return The retrieved BLOB file.
	 * @throws BlobException
	 *             If we are not able to retrieve the requested BLOB
	 */
	@Override
	public File getBlob(BlobKey key) throws BlobException {
		// One map for the whole call, as loadCache may install another meanwhile.
		Map<BlobKey, Blob> cache = this.cache;
		if (logger.isDebugEnabled()) {
			logger.debug("Processing a download request for BLOB <" + key.serialize()
					+ "> ...");
		}
		// The BLOB is present in the cache
		if (cache.containsKey(key)) {
			// Check if the BLOB is up-to-date
			Blob blob = cache.get(key);
			// On an out-of-date hit the timestamp is read a second time below, because the value
			// used by isUpToDate is not kept.
			if (!isUpToDate(key, blob.lastUpdateTimestamp)) {
				// The timestamp is read before the file is fetched. If the BLOB changes between
				// the two calls, the stored timestamp is the older one, and the next call fetches
				// again instead of keeping a stale file.
				Timestamp lastUpdateTimestamp = getLastUpdateTimestamp(key);
				File file = this.decorated.getBlob(key);
				if (logger.isDebugEnabled()) {
					logger.debug("Refreshed BLOB <" + key.serialize() + "> in cache");
				}
				cache.put(key, new Blob(file, lastUpdateTimestamp));
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("BLOB <" + key.serialize() + "> retrieved from cache");
				}
			}
		} else {
			// A miss follows the same order as a refresh: timestamp first, then file.
			Timestamp lastUpdateTimestamp = getLastUpdateTimestamp(key);
			File file = this.decorated.getBlob(key);
			if (logger.isDebugEnabled()) {
				logger.debug("BLOB <" + key.serialize() + "> stored in cache");
			}
			cache.put(key, new Blob(file, lastUpdateTimestamp));
		}
		// Returns the file of the entry just checked or stored.
		return cache.get(key).file;
	}

	/**
	 * This method stores all the cache entries to the given file.
	 * 
	 * @param file
	 *            The file to save the cache entries to
	 * @throws IOException
	 *             If some I/O errors occur when saving the cache entries to the
	 *             given file
	 */
	public void saveCache(File file) throws IOException {
		if (file == null) {
			throw new IllegalArgumentException("The given file is null");
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Saving BLOB cache to file <" + file.getAbsolutePath() + "> ...");
		}
		FileOutputStream fileOutputStream = null;
		BufferedOutputStream bufferedOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(file);
			bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
			saveCache(bufferedOutputStream);
		} finally {
			// Closing the buffered stream first flushes its content into the file stream before
			// that one is closed.
			if (bufferedOutputStream != null) {
				bufferedOutputStream.close();
			}
			if (fileOutputStream != null) {
				fileOutputStream.close();
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("BLOB cache saved to file <" + file.getAbsolutePath() + ">");
		}
	}

	/**
	 * This method stores all the cache entries to the given output stream
	 * 
	 * @param outputStream
	 *            The output stream to write to
	 * @throws IOException
	 *             If some I/O errors occur when saving the cache entries to the
	 *             given object output stream
	 */
	public void saveCache(OutputStream outputStream) throws IOException {
		if (outputStream == null) {
			throw new IllegalArgumentException("The given output stream is null");
		}
		ObjectOutputStream objectOutputStream = null;
		try {
			// Closing the object stream also closes the given stream, so a caller cannot write to
			// it afterwards.
			objectOutputStream = new ObjectOutputStream(outputStream);
			saveCache(objectOutputStream);
		} finally {
			if (objectOutputStream != null) {
				objectOutputStream.close();
			}
		}
	}

	/**
	 * This method stores all the cache entries to the given object output stream.
	 * 
	 * @param outputStream
	 *            The object output stream to write to
	 * @throws IOException
	 *             If some I/O errors occur when saving the cache entries to the
	 *             given object output stream
	 */
	public void saveCache(ObjectOutputStream outputStream) throws IOException {
		if (outputStream == null) {
			throw new IllegalArgumentException("The given object output stream is null");
		}
		// Writes the synchronized map itself. loadCache(ObjectInputStream) reads back exactly this
		// map of BlobKey to entries.
		outputStream.writeObject(this.cache);
	}

	/**
	 * This method loads the entries from the given file into the cache. Of
	 * course, the file content has to be readable. In particular, you must have
	 * stored a set of entries using the saving cache entries methods.
	 * 
	 * @param file
	 *            The file to load the cache entries from. The given file must
	 *            exist and denote a readable file.
	 * @throws BlobException
	 *             If some I/O errors occur when reading the cache entries from
	 *             the given file
	 */
	public void loadCache(File file) throws BlobException {
		if (file == null) {
			throw new IllegalArgumentException("The given file is null");
		}
		// A missing path or a directory fails with IllegalArgumentException before any stream is
		// opened. Only I/O failures become BlobException.
		if (!file.exists()) {
			throw new IllegalArgumentException("The given file <" + file.getAbsolutePath()
					+ "> doesn't exist");
		}
		if (!file.isFile()) {
			throw new IllegalArgumentException("The given path <" + file.getAbsolutePath()
					+ "> doesn't denote a file");
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Loading BLOB cache from file <" + file.getAbsolutePath() + "> ...");
		}
		FileInputStream fileInputStream = null;
		BufferedInputStream bufferedInputStream = null;
		try {
			fileInputStream = new FileInputStream(file);
			bufferedInputStream = new BufferedInputStream(fileInputStream);
			loadCache(bufferedInputStream);
		} catch (FileNotFoundException e) {
			throw new BlobException("Unable to find file <" + file.getAbsolutePath()
					+ "> to load cache content", e);
		} finally {
			// Close failures are ignored, so they never replace an exception already thrown while
			// loading.
			if (bufferedInputStream != null) {
				try {
					bufferedInputStream.close();
				} catch (IOException e) {}
			}
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {}
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("BLOB cache loaded from file <" + file.getAbsolutePath() + ">");
		}
	}

	/**
	 * This method loads the entries from the given input stream into the cache.
	 * 
	 * @param inputStream
	 *            The input stream to load the cache entries from. The given input
	 *            stream has to expose a readable content. In particular, you must
	 *            have stored a set of entries using the saving cache entries
	 *            methods.
	 * @throws BlobException
	 *             If some I/O errors occur when reading the cache entries from
	 *             the given input stream
	 */
	public void loadCache(InputStream inputStream) throws BlobException {
		if (inputStream == null) {
			throw new IllegalArgumentException("The given input stream is null");
		}
		ObjectInputStream objectInputStream = null;
		try {
			// Closing the object stream also closes the given input stream.
			objectInputStream = new ObjectInputStream(inputStream);
			loadCache(objectInputStream);
		} catch (IOException e) {
			throw new BlobException("I/O error when loading cache content", e);
		} finally {
			if (objectInputStream != null) {
				try {
					objectInputStream.close();
				} catch (IOException e) {}
			}
		}
	}

	/**
	 * This method loads the entries from the given object input stream into the
	 * cache.
	 * 
	 * @param inputStream
	 *            The object input stream to load the cache entries from. The
	 *            given input stream has to expose a readable content. In
	 *            particular, you must have stored a set of entries using the
	 *            saving cache entries methods.
	 * @throws BlobException
	 *             If some I/O errors occur when reading the cache entries from
	 *             the given object input stream
	 */
	public void loadCache(ObjectInputStream inputStream) throws BlobException {
		if (inputStream == null) {
			throw new IllegalArgumentException("The given object input stream is null");
		}
		try {
			// The stored map is copied into a fresh synchronized map that replaces the current
			// cache. Entries held before the load are dropped, not merged.
			this.cache = Collections.synchronizedMap(new HashMap<BlobKey, Blob>(
					(Map<BlobKey, Blob>) inputStream.readObject()));
		} catch (IOException e) {
			throw new BlobException("I/O error when reading cache content", e);
		} catch (ClassNotFoundException e) {
			throw new BlobException("Error when reading cache content", e);
		}
		if (!this.cache.isEmpty()) {
			if (logger.isDebugEnabled()) {
				logger.debug("Validating cache entries ...");
			}
			// Each loaded entry is kept only if the BLOB still exists and its file is an existing
			// regular file. Timestamps are not checked here; getBlob checks them on first use.
			Iterator<BlobKey> iter = this.cache.keySet().iterator();
			while (iter.hasNext()) {
				BlobKey curKey = iter.next();
				Blob curBlob = this.cache.get(curKey);
				// This makes one call to the decorated service per entry. A BlobException here
				// stops validation with the new map already installed and the remaining entries
				// unchecked.
				if (exists(curKey)) {
					if (curBlob.file == null) {
						if (logger.isDebugEnabled()) {
							logger.debug("There is no file associated to BLOB <"
									+ curKey.serialize() + ">. Discarding BLOB entry from cache ...");
						}
						// Removal must go through the iterator. Removing from the map while
						// iterating its key set would fail with ConcurrentModificationException.
						iter.remove();
						continue;
					} else {
						if (!curBlob.file.exists()) {
							if (logger.isDebugEnabled()) {
								logger.debug("The file <" + curBlob.file.getAbsolutePath()
										+ "> associated to BLOB <" + curKey.serialize()
										+ "> doesn't exist. Discarding BLOB entry from cache ...");
							}
							iter.remove();
							continue;
						} else {
							if (!curBlob.file.isFile()) {
								if (logger.isDebugEnabled()) {
									logger.debug("The path <" + curBlob.file.getAbsolutePath()
											+ "> associated to BLOB <" + curKey.serialize()
											+ "> doesn't denote a file. Discarding BLOB"
											+ " entry from cache ...");
								}
								iter.remove();
								continue;
							} else {
								if (logger.isDebugEnabled()) {
									logger.debug("BLOB entry <" + curKey.serialize()
											+ ">, mapped to file <"
											+ curBlob.file.getAbsolutePath() + ">, is valid");
								}
							}
						}
					}
				} else {
					if (logger.isDebugEnabled()) {
						logger.debug("The BLOB <" + curKey.serialize() + "> doesn't exist any more. "
								+ "Discarding BLOB entry from cache ...");
					}
					iter.remove();
					continue;
				}
			}
		}
	}

	/**
	 * This method retrieves the BLOB service last update timestamp regarding the
	 * content of the BLOB matching the given key.
	 * 
	 * @param key
	 *            The BLOB information as a key.
	 * @return The last update timestamp if it is available. Otherwise the method
	 *         returns <code>null</code>
	 * @throws BlobException
	 *             If we are not able to evaluate the last update timestamp of the
	 *             BLOB matching the given key
	 */
	@Override
	public Timestamp getLastUpdateTimestamp(BlobKey key) throws BlobException {
		return this.decorated.getLastUpdateTimestamp(key);
	}

	/**
	 * This method retrieves the work directory used by the underlying BLOB
	 * service to store retrieved BLOBs.
	 * 
	 * @return The work directory.
	 */
	@Override
	public File getWorkDirectory() {
		return this.decorated.getWorkDirectory();
	}

	/**
	 * This method retrieves the description of the BLOB related to the given BLOB
	 * key.
	 * 
	 * @param key
	 *            The BLOB information as a key
	 * @return The BLOB description if it exists. Otherwise <code>null</code>
	 *         is returned.
	 * @throws BlobException
	 *             If we are not able to perform this retrieval
	 */
	@Override
	public BlobDescription getDescription(BlobKey key) throws BlobException {
		return this.decorated.getDescription(key);
	}
}
