package com.quatetro.blob;

import java.io.File;
import java.sql.Timestamp;

/**
 * Service de stockage des BLOBs.
 */
public interface IBlobService {

  /**
   * Teste si le BLOB existe.
   * @param key Cle du BLOB.
   * @return <code>true</code> si le BLOB existe.
   * @throws BlobException En cas d'erreur d'acces.
   */
  boolean exists(BlobKey key) throws BlobException;

  /**
   * Retourne le fichier decode du BLOB.
   * @param key Cle du BLOB.
   * @return Le fichier, ou <code>null</code> si le BLOB n'existe pas.
   * @throws BlobException En cas d'erreur d'acces.
   */
  File getBlob(BlobKey key) throws BlobException;

  /**
   * Retourne la date de derniere mise a jour du BLOB.
   * @param key Cle du BLOB.
   * @return La date, ou <code>null</code> si le BLOB n'existe pas.
   * @throws BlobException En cas d'erreur d'acces.
   */
  Timestamp getLastUpdateTimestamp(BlobKey key) throws BlobException;

  /**
   * Retourne la description du BLOB.
   * @param key Cle du BLOB.
   * @return La description, ou <code>null</code> si le BLOB n'existe pas.
   * @throws BlobException En cas d'erreur d'acces.
   */
  BlobDescription getDescription(BlobKey key) throws BlobException;

  /**
   * Retourne le repertoire de travail ou les BLOBs sont decodes.
   * @return Le repertoire de travail.
   */
  File getWorkDirectory();
}
