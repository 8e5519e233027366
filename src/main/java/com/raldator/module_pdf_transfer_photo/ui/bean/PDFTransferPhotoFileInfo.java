/*
 * Realm model for the module's file records, with Parcelable support for passing a record between
 * screens. All three static queries return only rows whose type is 32: every such record, newest
 * createTime first, or exact matches on filePath or fileName. Getters and setters go through
 * realmGet$/realmSet$ methods, which a Realm proxy subclass overrides to read and write stored
 * values; in this class they touch the plain fields. The null-safe getters return "" in place of
 * null. Parceling carries only filePath, localPath, fileSize, thumbPath and thumbnail, in that
 * order.
 */
package com.raldator.module_pdf_transfer_photo.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.com_raldator_module_pdf_transfer_photo_ui_bean_PDFTransferPhotoFileInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class PDFTransferPhotoFileInfo extends RealmObject implements Parcelable, com_raldator_module_pdf_transfer_photo_ui_bean_PDFTransferPhotoFileInfoRealmProxyInterface {

    //文件路径
    public String filePath;

    /**
     * Only a getter exists for this field, so no shown code writes it.
     */
    public String extraPath;
    public String extraInfo;
    //文件创建时间
    public long createTime;
    //文件名称
    public String fileName;
    //文件页数
    public int pageCount;
    /**
     * Text field. The rename flow stores a formatted last-modified time here.
     */
    public String thumbPath;
    //缩略图地址
    public String thumbnail;
    /**
     * Path of the file on disk. It is shared, renamed and shown as the title's source.
     */
    public String localPath;
    /**
     * Read-only in this class: only realmGet$flag exists.
     */
    public boolean flag;
    public int status;
    //文件类型
    public int type;
    public long fileSize;

    /**
     * Rebuilds records through the Parcel constructor, so the receiving side always gets a new
     * plain instance, not one held by a Realm.
     */
    public static final Creator<PDFTransferPhotoFileInfo> CREATOR = new Creator<PDFTransferPhotoFileInfo>() {
        @Override
        public PDFTransferPhotoFileInfo createFromParcel(Parcel in) {
            return new PDFTransferPhotoFileInfo(in);
        }

        @Override
        public PDFTransferPhotoFileInfo[] newArray(int size) {
            return new PDFTransferPhotoFileInfo[size];
        }
    };

    /**
     * Sorting by createTime descending puts the newest record first.
     */
    public static RealmResults<PDFTransferPhotoFileInfo> queryAll(Realm realm) {
        RealmQuery<PDFTransferPhotoFileInfo> data = realm.where(PDFTransferPhotoFileInfo.class);
        data.equalTo("type", Integer.valueOf(32));
        data.sort("createTime", Sort.DESCENDING);
        return data.findAll();
    }


    /**
     * Exact match on filePath, restricted to type-32 rows.
     */
    public static RealmResults<PDFTransferPhotoFileInfo> queryByFilePath(Realm realm, String filePath) {
        RealmQuery<PDFTransferPhotoFileInfo> data = realm.where(PDFTransferPhotoFileInfo.class);
        data.equalTo("type", Integer.valueOf(32));
        data.equalTo("filePath", filePath);
        return data.findAll();
    }

    public PDFTransferPhotoFileInfo() {
        // Realm 代理对象需要注入上下文
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }
    /**
     * Returning "" instead of null lets callers pass the value straight to new File(...), which
     * throws on a null path.
     */
    public String getFilePathOrEmpty() {
        return realmGet$filePath() == null ? "" : realmGet$filePath();
    }

    public String getLocalPathOrEmpty() {
        return realmGet$localPath() == null ? "" : realmGet$localPath();
    }

    public long getFileSizeValue() {
        return realmGet$fileSize();
    }

    public String getThumbnail() {
        return realmGet$thumbnail();
    }

    public String getThumbPathOrEmpty() {
        return realmGet$thumbPath() == null ? "" : realmGet$thumbPath();
    }


    /**
     * The read order must mirror writeToParcel exactly. Fields not in the parcel keep Java
     * defaults, so type is 0.
     */
    public PDFTransferPhotoFileInfo(Parcel in) {
        // Realm 代理对象需要注入上下文
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$filePath(in.readString());
        realmSet$localPath(in.readString());
        realmSet$fileSize(in.readLong());
        realmSet$thumbPath(in.readString());
        realmSet$thumbnail(in.readString());
    }


    /**
     * Exact, case-sensitive match on fileName within type-32 rows. SaveSuccessActivity uses it
     * both to load a record and to detect name clashes.
     */
    public static RealmResults<PDFTransferPhotoFileInfo> queryByFileName(Realm realm, String fileName) {
        RealmQuery<PDFTransferPhotoFileInfo> data = realm.where(PDFTransferPhotoFileInfo.class);
        data.equalTo("type", Integer.valueOf(32));
        data.equalTo("fileName", fileName);
        return data.findAll();
    }

    /**
     * On a Realm-managed instance these setters write to the store, so they must run inside a
     * write transaction, as confirmRename does.
     */
    public void setCreateTimeMillis(long time) {
        realmSet$createTime(time);
    }

    public void setFilePathValue(String path) {
        realmSet$filePath(path);
    }

    public int getType() {
        return realmGet$type();
    }

    public void setFileTypeValue(int type) {
        realmSet$type(type);
    }

    public void setStatusValue(int status) {
        realmSet$status(status);
    }

    public void setFileSizeBytes(long fileSize) {
        realmSet$fileSize(fileSize);
    }

    public void setPageCountValue(int pageCount) {
        realmSet$pageCount(pageCount);
    }

    public void setThumbPathValue(String thumbPath) {
        realmSet$thumbPath(thumbPath);
    }

    public void setThumbnailValue(String thumbnail) {
        realmSet$thumbnail(thumbnail);
    }

    public void setLocalPathValue(String localPath) {
        realmSet$localPath(localPath);
    }

    public void setExtraInfoValue(String extraInfo) {
        realmSet$extraInfo(extraInfo);
    }

    public void setFileNameValue(String fileName) {
        realmSet$fileName(fileName);
    }

    /**
     * Plain field access on an unmanaged instance. A managed proxy overrides each accessor to read
     * from Realm instead.
     */
    @Override
    public String realmGet$fileName() {
        return fileName;
    }

    public void realmSet$status(int status) {
        this.status = status;
    }

    public void realmSet$createTime(long createTime) {
        this.createTime = createTime;
    }

    public void realmSet$filePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public String realmGet$thumbnail() {
        return thumbnail;
    }

    public void realmSet$pageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void realmSet$fileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void realmSet$localPath(String localPath) {
        this.localPath = localPath;
    }

    @Override
    public long realmGet$fileSize() {
        return fileSize;
    }

    public void realmSet$thumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public int realmGet$type() {
        return type;
    }

    @Override
    public String realmGet$extraInfo() {
        return extraInfo;
    }

    @Override
    public int realmGet$status() {
        return status;
    }

    public void realmSet$fileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String realmGet$extraPath() {
        return extraPath;
    }

    @Override
    public String realmGet$filePath() {
        return filePath;
    }

    @Override
    public long realmGet$createTime() {
        return createTime;
    }

    public void realmSet$thumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    @Override
    public boolean realmGet$flag() {
        return flag;
    }

    public void realmSet$type(int type) {
        this.type = type;
    }

    @Override
    public String realmGet$localPath() {
        return localPath;
    }

    @Override
    public String realmGet$thumbPath() {
        return thumbPath;
    }

    public void realmSet$extraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public int realmGet$pageCount() {
        return pageCount;
    }

    /**
     * Zero: the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Values are read through the accessors, so a managed record writes its stored values rather
     * than the possibly empty Java fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(realmGet$filePath());
        dest.writeString(realmGet$localPath());
        dest.writeLong(realmGet$fileSize());
        dest.writeString(realmGet$thumbPath());
        dest.writeString(realmGet$thumbnail());
    }
}
