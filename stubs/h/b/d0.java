// Stand-in for the Realm proxy interface of PDFTransferPhotoFileInfo (shortened h.b.d0): its getters.
package h.b;

public interface d0 {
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
