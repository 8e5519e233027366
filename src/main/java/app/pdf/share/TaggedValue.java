/*
 * Pairs an int index with a value of any object type.
 */
package app.pdf.share;

public class TaggedValue {
    public int index;
    public Object value;

    public TaggedValue(int index, Object value) {
        this.index = index;
        this.value = value;
    }
}
