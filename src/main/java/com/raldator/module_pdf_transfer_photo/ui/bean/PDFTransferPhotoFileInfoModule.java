/*
 * Realm library module that includes every model class in this library.
 */
package com.raldator.module_pdf_transfer_photo.ui.bean;

import io.realm.annotations.RealmModule;

@RealmModule(library = true, allClasses = true)
public class PDFTransferPhotoFileInfoModule {
}
