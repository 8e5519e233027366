/*
 * Single-method callback reporting a selection as a boolean flag.
 */
package app.pdf.share;

public interface OnSelectListener {
    /**
     * WatermarkAdapter always passes true when an item is tapped.
     */
    void onSelect(boolean selected);
}
