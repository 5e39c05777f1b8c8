package co.alnoto.model;

/**
 * A quick tag slot: its tag name (empty for a free slot) and the vertical span of its row.
 */
public class QuickTagItem {
    private String tag;
    private int top;
    private int bottom;

    public QuickTagItem(String tag) {
        this.tag = tag;
    }

    public QuickTagItem(String tag, int top, int bottom) {
        this.tag = tag;
        this.top = top;
        this.bottom = bottom;
    }

    public String getTag() {
        return tag;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }
}
