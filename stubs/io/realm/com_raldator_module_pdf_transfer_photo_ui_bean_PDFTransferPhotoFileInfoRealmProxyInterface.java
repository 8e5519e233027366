// Stand-in for the Realm proxy interface of PDFTransferPhotoFileInfo: its getters.
package io.realm;

/**
 * Getters only; Realm's generated interface also declares realmSet$ setters.
 */
public interface com_raldator_module_pdf_transfer_photo_ui_bean_PDFTransferPhotoFileInfoRealmProxyInterface {
  String realmGet$fileName();

  String realmGet$thumbnail();

  long realmGet$fileSize();

  int realmGet$type();

  String realmGet$extraInfo();

  int realmGet$status();

  String realmGet$extraPath();

  String realmGet$filePath();

  long realmGet$createTime();

  boolean realmGet$flag();

  String realmGet$localPath();

  String realmGet$thumbPath();

  int realmGet$pageCount();
}
