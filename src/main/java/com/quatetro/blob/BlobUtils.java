package com.quatetro.blob;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Base64;

/**
 * Outils de decodage des BLOBs.
 */
public final class BlobUtils {

  private BlobUtils() {
  }

  /**
   * Decode le contenu d'un BLOB : le fichier encode contient les lignes ZOBANA de
   * <code>$$BX20</code> jointes dans l'ordre NOLIGN, soit les octets du BLOB en base64.
   * @param encoded Fichier encode.
   * @param decoded Fichier ou ecrire les octets decodes.
   * @throws IOException En cas d'erreur de lecture, d'ecriture ou de contenu non base64.
   */
  public static void decodeContent(File encoded, File decoded) throws IOException {
    InputStream in = Base64.getMimeDecoder().wrap(new FileInputStream(encoded));
    try {
      OutputStream out = new FileOutputStream(decoded);
      try {
        in.transferTo(out);
      }
      finally {
        out.close();
      }
    }
    finally {
      in.close();
    }
  }
}
