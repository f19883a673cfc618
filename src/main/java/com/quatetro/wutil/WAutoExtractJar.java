/*
 * Unpacks the jar that holds this class into the directory named by the first argument, or into
 * the current directory. The jar is found by asking the class loader for this class's own .class
 * resource and opening that URL as a jar connection. Running from an unpacked class directory
 * therefore fails at the cast, and the failure is only printed. Entries under com/ or META-INF/,
 * in any letter case, are skipped; every other entry is written out, overwriting existing files.
 */
package com.quatetro.wutil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class WAutoExtractJar {
    
    public static void main(String[] args) {
        try {
            File fExtractDir;
            if (args.length > 0) {
                fExtractDir = new File(args[0]);
            } else {
                fExtractDir = new File(".");
            }
            System.out.println("Extracting files to " + fExtractDir.getCanonicalPath());
            WAutoExtractJar extract = new WAutoExtractJar();
            String sExtractPath = extract.getClass().getName();
            sExtractPath = sExtractPath.replace('.', '/');
            sExtractPath = sExtractPath + ".class";
            // Locate the jar containing this class
            URL url = extract.getClass().getClassLoader().getResource(sExtractPath);
            JarURLConnection urlcon = (JarURLConnection)url.openConnection();
            JarFile jfile = urlcon.getJarFile();
            Enumeration<JarEntry> en = jfile.entries();
            while (en.hasMoreElements()) {
                JarEntry entry = en.nextElement();
                // The length checks keep substring in range, since "com/" needs at least four
                // characters and "META-INF/" needs nine.
                if ((entry.getName().length() > 3 && entry.getName().substring(0, 4).equalsIgnoreCase("com/"))
                     || (entry.getName().length() > 8 && entry.getName().substring(0, 9).equalsIgnoreCase("META-INF/"))) {
                    continue;
                }
                System.out.println("Extracting " + entry.getName() + "...");
                File f = new File(fExtractDir, entry.getName());
                if (entry.isDirectory()) {
                    if (!f.exists()) {
                        f.mkdirs();
                    }
                } else {
                    // A file entry may come before its directory entry or have none, so parent
                    // directories are created here too.
                    File fParent = f.getParentFile();
                    if (fParent != null) {
                        if (!fParent.exists()) {
                            fParent.mkdirs();
                        }
                    }
                    InputStream zis = jfile.getInputStream(entry);
                    FileOutputStream fos = new FileOutputStream(f);
                    // Transfer bytes
                    byte[] b = new byte[1024];
                    // Copies in 1024-byte chunks until read returns -1 at the end of the entry.
                    while (true) {
                        int i = zis.read(b, 0, b.length);
                        if (i == -1)
                            break;
                        fos.write(b, 0, i);
                    }
                    fos.close();
                    zis.close();
                }
            }
            System.out.println("OK");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
