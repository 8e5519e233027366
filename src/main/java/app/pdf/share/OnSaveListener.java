/*
 * Callback that receives the path of a file once it has been saved.
 */
package app.pdf.share;

public interface OnSaveListener {
    /**
     * Implementations in this package hop to the UI thread themselves, so this may be called from
     * any thread.
     */
    void onSaved(String path);
}
