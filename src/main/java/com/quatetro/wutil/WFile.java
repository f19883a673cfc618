/*
 * Static helpers for working with the file system: deleting and emptying directory trees, copying
 * between files, streams, readers and directories, building and extracting zip archives, creating
 * temporary files and directories, reading and writing whole files, and computing CRC32 or MD5
 * checksums. Most file and stream copies end in copyStreamToStream, which neither flushes nor
 * closes, so each caller opens and closes its own streams. Archiving recurses through directories
 * and builds entry names as "/"-joined prefixes. Extraction checks every path it builds against
 * the canonical target directory before writing. The only shared state is the class lock held by
 * the two synchronized temporary-file creators.
 */
package com.quatetro.wutil;

import com.quatetro.hrkernel.KERNLLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.StringTokenizer;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;

/**
 * Help class to manage files
 */
public class WFile {
  ////////////////////////////////////////////////////////////////////////////////
  // Interface Enumerations & Classes

  /**
   * FileFilter to bring back files with the same name but ignoring the extension case
   * exemple: abcd.exe and abcd.EXE
   */
  public static class IgnoreExtCaseFilter implements FileFilter {
    ////////////////////////////////////////////////////////////////////////////////
    // Attributes

    /**
     * File name without extention and without directory
     */
    private String m_sFileName ;
    /**
     * The file extention
     */
    private String m_sFileExt ;

    ////////////////////////////////////////////////////////////////////////////////
    // Constructors

    /**
     * To us the class
     * @param _sFileName the file + extention to search like abcd.dat
     */
    public IgnoreExtCaseFilter(String _sFileName) {
      // The split happens at the last dot, and the dot stays with the extension: "abcd.dat" gives
      // name "abcd" and extension ".dat", while "a.b.dat" gives "a.b" and ".dat".
      int iPoint = _sFileName.lastIndexOf('.') ;

      if (iPoint != -1) {
        m_sFileName = _sFileName.substring(0,iPoint) ;
        m_sFileExt = _sFileName.substring(iPoint) ;
      } else {
        // A name without a dot keeps an empty extension, so it only matches candidate files that
        // also have no dot.
        m_sFileName = _sFileName ;
        m_sFileExt = "" ;
      }
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Implementation of FileFilter

    /**
     * Accept or not a file
     * @param _f the file to test
     * @return true: accept it
     *         false: not accept it
     */
    @Override
    public boolean accept(File _f) {
      String sFileName ;
      String sFileExt ;

      // Candidates are split the same way as the constructor argument so that both sides compare
      // like with like.
      int iPoint = _f.getName().lastIndexOf('.') ;

      if (iPoint != -1) {
        sFileName = _f.getName().substring(0,iPoint) ;
        sFileExt = _f.getName().substring(iPoint) ;
      } else {
        sFileName = _f.getName() ;
        sFileExt = "" ;
      }

      // The base name must match exactly, including case, and only the extension ignores case:
      // "abcd.EXE" matches "abcd.exe", but "ABCD.exe" does not.
      return (sFileName.equals(m_sFileName) && sFileExt.equalsIgnoreCase(m_sFileExt)) ;
    }
  }

  ////////////////////////////////////////////////////////////////////////////////
  // Public

  public static void deleteDirectory(File _oDir, boolean _bRecurse) throws IOException {
    // The method removes the contents first and then the directory itself. With _bRecurse false,
    // subdirectories are left in place, so the final delete of _oDir fails whenever any exist and
    // is only logged.
    if (!_oDir.isDirectory())
      throw new IOException(_oDir + " must be a directory");

    File[] subFiles = _oDir.listFiles();
    for(int i=0; i<subFiles.length; i++) {
      File f = subFiles[i] ;

      if (!f.getName().equals(".") && !f.getName().equals("..")) {
        if (f.isDirectory()) {
          if (_bRecurse)
            deleteDirectory(f, _bRecurse);
        }
        else { // Delete file
          // A file that cannot be deleted is logged and skipped rather than thrown, so the loop
          // goes on with the remaining entries.
          if (!f.delete()) {
            KERNLLogger.main.warn("2006",f.getAbsolutePath()) ;
          }
        }
      }
    }
    if (!_oDir.delete())
      KERNLLogger.main.warn("2007",_oDir.getAbsolutePath()) ;
  }

  /**
   * Unlike deleteDirectory, this keeps _oDir itself and always recurses into subdirectories. Plain
   * files that fail to delete are ignored without a log entry.
   */
  public static void cleanDirectory(File _oDir) throws IOException {
    // delete subdirs and files
    if (!_oDir.isDirectory())
      throw new IOException(_oDir + " must be a directory");

    File[] subFiles = _oDir.listFiles();
    for(int i=0; i<subFiles.length; i++) {
      File f = subFiles[i] ;

      // avoid recursive calls on "." and ".." directories
      if (!f.getName().equals(".") && !f.getName().equals("..")) {
        if (f.isDirectory()) {
          deleteDirectory(f, true);
        }
        else {// Delete file
          f.delete();
        }
      }
    }
  }

  /**
   * File.mkdir returns false when the directory already exists or its parent is missing, so both
   * cases end in this exception.
   */
  public static void mkdir(File _oDir) throws IOException {
    boolean b = _oDir.mkdir() ;
    if (!b)
      throw new IOException("Unable to create " + _oDir.toString() + " directory...");
  }

  /**
   * mkdirs also returns false for an existing directory, so callers get an IOException there as
   * well, not a silent success.
   */
  public static void mkdirs(File _oDir) throws IOException {
    boolean b = _oDir.mkdirs() ;
    if (!b)
      throw new IOException("Unable to create " + _oDir.toString() + " directory...");
  }

  /**
   * Only the input's existence is checked up front. The output is opened, which creates or
   * truncates it, before the input is opened.
   */
  public static void copyFileToFile(File input, File output) throws IOException {
    if (!input.exists())
      throw new IllegalArgumentException("File "+input.toString()+" does not exist...");

    FileOutputStream outputStream = null ;
    FileInputStream inputStream = null ;

    try {
      outputStream = new FileOutputStream(output);
      inputStream = new FileInputStream(input);
      copyStreamToStream(inputStream, outputStream);
    } finally {
      if (null != inputStream)
        inputStream.close();
      if (null != outputStream)
        outputStream.close();
    }
  }

  /**
   * The loop ends only when read returns a negative value, so a zero-byte read simply loops again.
   * Neither stream is flushed or closed here, so both stay open for the caller.
   */
  public static void copyStreamToStream(InputStream inputStream, OutputStream outputStream) throws IOException {
    // Read by steps of 4096 bytes
    byte[] buffer = new byte[4096];
    int r;
    while ((r = inputStream.read(buffer)) >= 0) {
      outputStream.write(buffer, 0, r);
    }
  }

  /**
   * The caller's inputStream is read to its end but never closed here.
   */
  public static void copyStreamToFile(InputStream inputStream, File file) throws IOException {
    FileOutputStream outputStream = null ;
    BufferedOutputStream bufferedOutputStream = null ;

    try {
      outputStream = new FileOutputStream(file) ;
      bufferedOutputStream = new BufferedOutputStream(outputStream);
      copyStreamToStream( inputStream, bufferedOutputStream );
    } finally {
      // The buffered stream must be closed before the raw one, because closing it writes the last
      // buffered bytes to the file.
      if ( bufferedOutputStream != null )
        bufferedOutputStream.close();
      if ( outputStream != null )
        outputStream.close();
    }
  }

  public static void copyFileToStream(File file, OutputStream outputStream) throws IOException {
    FileInputStream inputStream = null ;
    BufferedInputStream bufferedInputStream = null ;

    try {
      inputStream = new FileInputStream(file) ;
      bufferedInputStream = new BufferedInputStream(inputStream);
      copyStreamToStream( inputStream, outputStream ) ;
    } finally {
      if ( bufferedInputStream != null )
        bufferedInputStream.close();
      if ( inputStream != null )
        inputStream.close();
    }
  }

  /**
   * This is the character twin of copyStreamToStream, with the same 4096 buffer and the same rule
   * that neither side is closed.
   */
  public static void copyReaderToWriter(Reader reader, Writer writer ) throws IOException {
    char[] buffer = new char[4096];
    int r;
    while ((r = reader.read(buffer)) >= 0) {
      writer.write(buffer, 0, r);
    }
  }

  public static void copyFileToDir(File file, File directory ) throws IOException {

    if ( !directory.exists() || !directory.isDirectory() )
      throw new IOException("File " + directory.toString() + " does not exist or is not a directory.");

    // The destination keeps the source's simple name, so an existing file of that name in the
    // directory is overwritten.
    File oDstFile = new File(directory, file.getName() );

    copyFileToFile(file, oDstFile);
  }

  /**
   * Copies data from source directory to destination directory.
   *
   * @param srcDir the source directory.
   * @param destDir the destination directory
   * @throws IOException if a file cannot be copied, or if a sub-directory to
   *          create already exists in the destination as a non-directory.
   */
  public static void copyDirContentToDir(File srcDir, File destDir) throws IOException {
    // These checks throw IllegalArgumentException before any copying starts, so a bad argument
    // leaves the destination untouched.
    Validate.isTrue(srcDir.exists(), "File "+srcDir.getAbsolutePath()+" does not exist");
    Validate.isTrue(srcDir.isDirectory(), "File "+srcDir.getAbsolutePath()+" is not a drectory");
    Validate.isTrue(destDir.exists(), "File "+destDir.getAbsolutePath()+" does not exist");
    Validate.isTrue(destDir.isDirectory(), "File "+destDir.getAbsolutePath()+" is not a drectory");

    File[] files = srcDir.listFiles();
    if (files == null) { // null if the directory cannot be listed
      return;
    }
    for (int i = 0; i < files.length; i++) {
      File file = files[i];
      if (file.isDirectory()) { // recursive call for this sub-directory
        File newDir = new File(destDir, file.getName());
        if (!newDir.exists()) {
          // The result of mkdir is not checked, and a failure surfaces later when files are copied
          // into the missing directory.
          newDir.mkdir();
        } else if (!newDir.isDirectory()) {
          throw new IOException(newDir.getAbsoluteFile() + " already exists in the destination directory" + " and is not a directory");
        }
        copyDirContentToDir(file, newDir);
      } else {
        // Plain files overwrite any file of the same name already present in destDir.
        copyFileToDir(file, destDir);
      }
    }
  }

  public static boolean existsIgnoreExtCase(File file) {
    // Directories are tested as they are. Anything else is looked up among its siblings through
    // IgnoreExtCaseFilter, so "abcd.EXE" on disk makes "abcd.exe" count as existing. A relative
    // name is looked up in the working directory, and a missing parent gives false.
    if (file.isDirectory())
      return file.exists() ;

    File fParent = file.getAbsoluteFile().getParentFile() ;
    File[] lstFiles = fParent.listFiles(new IgnoreExtCaseFilter(file.getName())) ;

    return (lstFiles != null && lstFiles.length > 0) ;
  }

  /**
   * A null or empty path is treated as not existing instead of being passed to File.
   */
  public static boolean exists( final String path ) {
    if ( null == path )
      return false;

    if ( "".equals( path ))
      return false ;

    return new File( path ).exists() ;
  }

  /**
   * Closing the ZipOutputStream writes the archive's central directory and closes the
   * FileOutputStream beneath it, even when archiving fails.
   */
  public static void archiveDirectory(File archive, File directory, boolean recursive) throws IOException {
    ZipOutputStream oZOS = new ZipOutputStream(new FileOutputStream(archive));

    try {
      archiveDirectory(oZOS, directory, recursive) ;
    } finally {
      // Close archive file
      oZOS.close();
    }
  }

  /**
   * The starting prefix is empty, so the directory's own name does not appear in the archive and
   * its files sit at the root, with subdirectory contents under "sub/".
   */
  public static void archiveDirectory(ZipOutputStream zipOutputStream, File directory, boolean recursive) throws IOException {
    archiveDirectory("", zipOutputStream, directory, recursive) ;
  }

  public static void archiveFiles(File archive, File[] files, boolean recursive) throws IOException {
    ZipOutputStream oZOS = new ZipOutputStream(new FileOutputStream(archive));

    try {
      archiveFiles(oZOS, files, recursive) ;
    } finally {
      // Close archive file
      oZOS.close();
    }
  }

  /**
   * A directory passed here is also archived with an empty prefix, so two given directories that
   * contain files of the same name produce duplicate entry names, and ZipOutputStream rejects the
   * second with an exception.
   */
  public static void archiveFiles(ZipOutputStream zipOutputStream, File[] files, boolean recursive) throws IOException {
    // For each file
    for ( int i = 0 ; i < files.length ; i++) {
      // if it's a directory : recursive call to readd directory contents
      if (files[i].isDirectory())
        archiveDirectory("", zipOutputStream, files[i], recursive);
      else  // Add file to the zip
        archiveFile("", zipOutputStream, files[i]);
    }
  }

  /**
   * The entry name is the prefix plus the simple file name, for example "sub/inner/a.txt" for a
   * file two levels down.
   */
  private static void archiveFile(String _sArchivePrefix, ZipOutputStream _oZOS, File _oFileToArchive) throws IOException {
    byte[] buffer = new byte[2048];

    // Add the file to the zip
    _oZOS.putNextEntry(new ZipEntry(_sArchivePrefix + _oFileToArchive.getName()));

    // Write the contents of the file
    InputStream oIS = new FileInputStream(_oFileToArchive);
    try {
      int nRead = -1;
      while ((nRead=oIS.read(buffer))!=-1) {
        _oZOS.write(buffer, 0, nRead);
      }
    } finally {
      // The file stream is closed before closeEntry, so the input is released even if writing the
      // entry fails.
      oIS.close();
    }

    // All the file is added
    _oZOS.closeEntry();
  }

  /**
   * The prefix always ends with "/" once it is non-empty, so each level appends "name/" to form
   * nested entry paths.
   */
  private static void archiveDirectory(String _sArchivePrefix, ZipOutputStream _oZOS, File _oDir, boolean _bRecurse) throws IOException {
    if (!_oDir.isDirectory())
      throw new IllegalArgumentException(_oDir + " is not a directory");

    // get all files in directory
    File[] aFiles = _oDir.listFiles();

    // For each file
    for( int i = 0 ; i < aFiles.length ; i++) {
      if ((!aFiles[i].getName().equals(".")) && (!aFiles[i].getName().equals(".."))) {
        // if it's a directory : recursive call to readd directory contents
        if (aFiles[i].isDirectory()) {
          // Without _bRecurse, subdirectories are skipped entirely, and not even an empty
          // directory entry is written.
          if (_bRecurse) {
            if (StringUtils.isNotBlank(_sArchivePrefix)) {
              archiveDirectory(_sArchivePrefix + aFiles[i].getName()+"/", _oZOS, aFiles[i], _bRecurse) ;
            }
            else {
              archiveDirectory(aFiles[i].getName()+"/", _oZOS, aFiles[i], _bRecurse) ;
            }
          }
        }
        else {// Add file to the zip
          archiveFile(_sArchivePrefix, _oZOS, aFiles[i]);
        }
      }
    }
  }

  /**
   * A null directory lets File.createTempFile use the default temporary directory given by
   * java.io.tmpdir.
   */
  public static File createTempFile(String prefix, String suffix) throws IOException {
    return createTempFile(prefix, suffix, null);
  }

  public static synchronized File createTempFile(String prefix, String suffix, File directory) throws IOException {
    File file = null;
    // Up to five attempts are made. The first four IOExceptions are swallowed and the fifth is
    // rethrown, and File.createTempFile either returns a file or throws, so the first success ends
    // the loop.
    for (int i = 0; i < 5; i++) {
      try {
        file = File.createTempFile(prefix, suffix, directory);
      } catch (IOException e) {
        if (i == 4) {
          throw e; // rethrow exception
        }
      }
      if (file != null) {
        break;
      }
    }
    return file;
  }

  public static File createTempDirectory(String prefix, String suffix) throws IOException {
    return createTempDirectory(prefix, suffix, null);
  }

  /**
   * The name is reserved by creating an empty temporary file, which is then deleted and recreated
   * as a directory. The results of delete and mkdir are not checked.
   */
  public static synchronized File createTempDirectory(String prefix, String suffix, File directory) throws IOException {
    File f = null;
    for (int i = 0; i < 5; i++) {
      try {
        f = File.createTempFile(prefix, suffix, directory);
      } catch (IOException e) {
        if (i == 4) {
          throw e; // rethrow exception
        }
      }
      if (f != null) {
        break;
      }
    }
    // Replace the temporary file by a directory of the same name
    f.delete() ;
    f.mkdir() ;
    return f;
  }

  public static String fileToString(File _f) throws FileNotFoundException, IOException {
    StringWriter sw = new StringWriter();
    // FileReader decodes with the platform's default charset.
    FileReader fr = new FileReader(_f);
    char[] s = new char[1024];
    int iRead;
    
    try {
      while ((iRead = fr.read(s,0,s.length)) != -1) {
        sw.write(s,0,iRead);
      }
    } finally {
      fr.close();
    }
    return sw.toString();
  }
  
  /**
   * The whole file is read first, then up to _iNbLines lines are taken from the start
   * (_bFirstLines true) or the end and joined with the platform line separator. For "a\nb\nc" with
   * separator "\n" and 2 lines, the first lines give "a\nb" and the last lines give "b\nc". A
   * count of zero or less returns "".
   */
  public static String fileToString(File _f, int _iNbLines, boolean _bFirstLines) throws FileNotFoundException, IOException {
    StringWriter sw = new StringWriter();
    FileReader fr = new FileReader(_f);
    char[] ch = new char[1024];
    int iRead;
    
    try {
      while ((iRead = fr.read(ch,0,ch.length)) != -1) {
        sw.write(ch,0,iRead);
      }
    } finally {
      fr.close();
    }
    
    String s = sw.toString() ;
    String sLog = "";
    // Lines are split on the platform separator only, so a file whose line endings differ from it
    // is seen as one single line.
    String sLineSep = System.getProperty("line.separator") ;
    int iSepLen = sLineSep.length() ;
    
    int i = 0 ;
    while (i < _iNbLines) {
      // Taking the first lines cuts from the front of s and taking the last lines cuts from the
      // back, so s shrinks each turn and lines are never taken twice.
      int iIdx = _bFirstLines ? s.indexOf(sLineSep) : s.lastIndexOf(sLineSep);
      if (iIdx >= 0) {
        if (_bFirstLines) {
          if (i!=0)
            sLog += sLineSep;
          sLog += s.substring(0,iIdx);
          s = s.substring(iIdx+iSepLen);
        }
        else {
          if (i!=0)
            sLog = sLineSep+sLog;
          // Lines taken from the end are prepended, which keeps them in file order in the result.
          sLog = s.substring(iIdx+iSepLen)+sLog;
          s = s.substring(0,iIdx);
        }
        i++ ;
      }
      else {
        // The rest is the last line taken, so it is joined with a separator like the others.
        if (i!=0)
          sLog = _bFirstLines ? sLog + sLineSep : sLineSep + sLog;
        // Once no separator is left, the remainder counts as one more line and ends the loop even
        // if fewer than _iNbLines were taken. For "a\n" and 2 first lines, this gives "a\n", with
        // an empty last line.
        if (_bFirstLines)
          sLog += s;
        else
          sLog = s + sLog; 
        break ;
      }
    }
    return sLog;
  }

  /**
   * The whole file is buffered in memory before the array is returned.
   */
  public static byte[] fileToBytes(File _f) throws IOException {
    FileInputStream fis = new FileInputStream(_f);
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    byte[] b = new byte[1024];
    int iRead;

    try {
      while ((iRead = fis.read(b,0,b.length)) != -1) {
        bos.write(b,0,iRead);
      }
    } finally {
      fis.close();
    }
    return bos.toByteArray();
  }

  /**
   * Returns the text after the last dot, without the dot: "x.tar.gz" gives "gz", a name without a
   * dot gives "", and ".bashrc" gives "bashrc".
   */
  public static String getFileExt(File file) {
    String fileName = file.getName() ;
    int iPoint = fileName.lastIndexOf('.') ;

    return iPoint==-1 ? "" : fileName.substring(iPoint+1) ;
  }

  /**
   * Return the file name without extension.
   * @param file the file
   * @return the name without extension (if any)
   */
  public static String getFileBaseName(File file) {
    String fileName = file.getName() ;
    int iPoint = fileName.lastIndexOf('.') ;

    // "x.tar.gz" gives "x.tar", and ".bashrc" gives an empty string.
    return iPoint==-1 ? fileName : fileName.substring(0, iPoint) ;
  }

  /**
   * Only the direct children that the filter accepts are checked, and their CRC32 values are added
   * together. Because the total is a sum, it is the same in any listing order and does not change
   * when contents are swapped between files. A missing or unlistable directory gives 0.
   */
  public static long getDirectoryCRC(String _sDir, FileFilter filter) throws IOException {
    long lTotal = 0L;

    File f = new File(_sDir);
    File[] aFiles = f.listFiles(filter);

    for (int i = 0; (aFiles != null) && (i < aFiles.length); i++) {
      // Subdirectories are skipped, contents included.
      long l = aFiles[i].isDirectory() ? 0L : getFileCRC(aFiles[i].getAbsolutePath());

      lTotal += l;
    }
    return lTotal;
  }

  /**
   * Return the tmp directory as defined by java.io.tmpdir system property.
   * @return the tmp directory as defined by java.io.tmpdir system property.
   */
  public static File getTempDirectory() {
    return new File(System.getProperty("java.io.tmpdir"));
  }

  public static long getDirectoryCRC(File _fDir, FileFilter filter) throws IOException {
    return getDirectoryCRC(_fDir.getAbsolutePath(), filter);
  }

  /**
   * CRC32.getValue returns the 32-bit checksum as a non-negative long.
   */
  public static long getFileCRC( String path ) throws IOException {
    CRC32 crc = new CRC32() ;

    InputStream inputStream = null ;
    BufferedInputStream bufferedInputStream = null ;

    try {
      inputStream = new FileInputStream( path ) ;
      bufferedInputStream = new BufferedInputStream( inputStream ) ;

      byte[] buffer = new byte[8192] ;

      int n = -1 ;
      // The loop stops at end of stream, since read returns -1 there, and a non-empty buffer never
      // returns 0.
      while ((n=bufferedInputStream.read(buffer))>0)
        crc.update( buffer, 0, n ) ;

      return crc.getValue() ;
    } finally {
      if ( bufferedInputStream != null )
        bufferedInputStream.close() ;

      if ( inputStream != null )
        inputStream.close() ;
    }
  }

  public static long getFileCRC(File _fFile) throws IOException {
    return getFileCRC(_fFile.getAbsolutePath());
  }

  /**
   * A missing MD5 algorithm is turned into an unchecked exception, so callers only need to handle
   * I/O failures.
   */
  public static BigInteger getFileMD5( File file ) throws IOException {
    Validate.notNull(file, "The given file is null");

    MessageDigest digest;
    try {
      digest = MessageDigest.getInstance("MD5");
    }
    catch (NoSuchAlgorithmException e) {
      throw new RuntimeException("Unable to retrieve message digest for MD5", e);
    }

    InputStream inputStream = null;
    BufferedInputStream bufferedInputStream = null;

    try {
      inputStream = new FileInputStream(file);
      bufferedInputStream = new BufferedInputStream(inputStream);

      byte[] buffer = new byte[8192];

      int n = -1;
      while ((n = bufferedInputStream.read(buffer)) > 0) {
        digest.update(buffer, 0, n);
      }

      byte[] md5sum = digest.digest();
      // Signum 1 makes the 16 digest bytes read as an unsigned number. Leading zero bytes do not
      // appear in its value, so a hex form of it can be shorter than 32 digits.
      return new BigInteger(1, md5sum);
    }
    finally {
      if (bufferedInputStream != null) {
        bufferedInputStream.close();
      }

      if (inputStream != null) {
        inputStream.close();
      }
    }
  }

  /**
   * Decodes with the platform default charset through FileReader. The overload below takes an
   * explicit charset.
   */
  public static String readString(File _f) throws IOException {
    StringBuffer sbf = new StringBuffer("");
    FileReader fr = null;

    try {
      fr = new FileReader(_f);

      char[] chunk = new char[8192];

      int nRead = -1;
      while ((nRead = fr.read(chunk)) > 0)
        sbf.append(chunk, 0, nRead);
    }
    finally {
      if (fr != null)
        fr.close();
    }
    return sbf.toString();
  }

  public static String readString(File file, String charset) throws IOException {
    FileInputStream fileInputStream = null;
    BufferedInputStream bufferedInputStream = null;
    InputStreamReader inputStreamReader = null;

    try {
      fileInputStream = new FileInputStream(file);
      bufferedInputStream = new BufferedInputStream(fileInputStream);
      inputStreamReader = new InputStreamReader(bufferedInputStream, charset);
      // The byte length only sets the starting capacity. Decoded characters can number fewer than
      // the bytes, and the buffer grows if there are more.
      StringBuffer buffer = new StringBuffer((int) file.length());
      char[] chars = new char[4096];
      int count = -1;
      while ((count = inputStreamReader.read(chars)) != -1) {
        buffer.append(chars, 0, count);
      }
      return buffer.toString();
    } finally {
      // The reader is closed first, which also closes the streams under it. The later closes
      // repeat on already closed streams.
      if (inputStreamReader != null) {
        inputStreamReader.close();
      }
      if (bufferedInputStream != null) {
        bufferedInputStream.close();
      }
      if (fileInputStream != null) {
        fileInputStream.close();
      }
    }
  }

  /**
   * FileWriter truncates the file and encodes with the platform default charset.
   */
  public static void writeString(File f, String _s) throws IOException {
    FileWriter fw = null;

    try {
      fw = new FileWriter(f);

      fw.write(_s);
    }
    finally {
      if (fw != null)
        fw.close();
    }
  }

  public static void writeBytes(File _f, byte[] buf) throws IOException {
    FileOutputStream fos = null ;

    try {
      fos = new FileOutputStream(_f) ;

      fos.write(buf) ;
    }
    finally {
      if ( null != fos )
        fos.close() ;
    }
  }

  /**
   * Closing zos finishes the archive and also closes _os, so the caller's stream cannot be written
   * to afterwards.
   */
  public static void zipFile(File _f, OutputStream _os) throws IOException {
    FileInputStream fis = new FileInputStream(_f);
    ZipOutputStream zos = new ZipOutputStream(_os);
    try {
      zos.putNextEntry(new ZipEntry(_f.getName()));

      copyStreamToStream(fis,zos);
    } finally {
      fis.close();
      zos.close();
    }
  }

  public static void zipDirectory( File _fDir, OutputStream _os ) throws IOException {
    zipDirectory( _fDir, _os, _fDir.getName() ) ;
  }

  /**
   * As in zipFile, closing zos also closes os. It is not closed if addDirToZip throws.
   */
  public static void zipDirectory( File dir, OutputStream os, String dirNameInZip ) throws IOException {
    ZipOutputStream zos = new ZipOutputStream( os );
    addDirToZip( dir, zos, dirNameInZip ) ;
    zos.close();
  }

  /**
   * Only files become entries, named with "/" after dirNameInZip, for example "root/sub/a.txt".
   * Empty directories leave no trace in the archive. A null dirNameInZip places the top-level
   * files at the archive root.
   */
  public static void addDirToZip( File fDir, ZipOutputStream zos, String dirNameInZip ) throws IOException {
    File[] files = fDir.listFiles() ;

    for ( int i = 0 ; i < files.length ; i++ ) {
      // Entry name
      String entryName = files[i].getName() ;
      if ( dirNameInZip != null )
        entryName = dirNameInZip + "/" + entryName ;

      if ( files[i].isDirectory() )
        addDirToZip( files[i], zos, entryName ) ;
      else {
        FileInputStream fis = new FileInputStream( files[i] ) ;

        try {
          // Add the file into the zip file
          zos.putNextEntry( new ZipEntry( entryName ) ) ;

          // Copy file content to the zip
          copyStreamToStream( fis, zos ) ;
        } finally {
          fis.close() ;
        }
      }
    }
  }

  /**
   * Each entry name is split on "/" and turned into a path under directory. In flat mode each part
   * replaces the last, so only the final name is kept and every file lands directly in directory,
   * where equal names overwrite each other. Otherwise the parts nest and missing parent
   * directories are created along the way.
   */
  public static void unzip( ZipInputStream zis, File directory, boolean flat ) throws IOException {
    ZipEntry entry ;
    // The canonical base is computed once and each built path is compared against it in
    // checkInsideDirectory.
    String basePath = directory.getCanonicalPath() ;

    // Read zip entries
    while( (entry=zis.getNextEntry()) != null ) {
      String name = entry.getName() ;

      // Entries without a name are logged and skipped rather than ending the extraction.
      if ( name == null ) {
        KERNLLogger.main.warn( "2008" ) ;
        continue ;
      }

      // Create zip entries folders
      StringTokenizer tokenizer = new StringTokenizer( name, "/" ) ;
      File f = directory ;
      while( tokenizer.hasMoreElements() ) {
        name = tokenizer.nextToken() ;
        if ( flat ) {
          f = new File( directory, name ) ;
          // Every step is checked, so a part such as ".." that resolves outside the target stops
          // the whole extraction with an IOException before anything is written for that entry.
          checkInsideDirectory( basePath, f, entry.getName() ) ;
        }
        else {
          f = new File( f, name ) ;
          checkInsideDirectory( basePath, f, entry.getName() ) ;

          // Only intermediate parts become directories here. The last part is left for the
          // directory or file handling below.
          if ( tokenizer.hasMoreElements() && !f.exists() )
            f.mkdir() ;
        }
      }

      if ( entry.isDirectory() ) {
        // In flat mode directory entries create nothing, since all files go straight into
        // directory.
        if ( !flat )
          f.mkdir() ;
      } else {
        // Write entry content to the file
        FileOutputStream fos = new FileOutputStream(f) ;
        try {
          // copyStreamToStream reads only the current entry's data, because ZipInputStream reports
          // end of stream at the end of each entry.
          copyStreamToStream( zis, fos ) ;
        } finally {
          fos.close() ;
        }
      }
    }

    // zis is closed only when every entry was read without an exception.
    zis.close() ;
  }

  /**
   * The separator is appended before the prefix test so that a sibling such as "/out2/x" is not
   * accepted for base "/out". A path equal to the base itself is allowed.
   */
  private static void checkInsideDirectory( String basePath, File f, String entryName ) throws IOException {
    String path = f.getCanonicalPath() ;
    String prefix = basePath.endsWith( File.separator ) ? basePath : basePath + File.separator ;
    if ( !path.equals( basePath ) && !path.startsWith( prefix ) )
      throw new IOException( "Zip entry " + entryName + " is outside of the target directory " + basePath ) ;
  }
}
