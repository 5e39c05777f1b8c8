package abbi.io.abbisdk;

/**
 * One entry of a tracked user path (views or actions): its label and the time spent on it.
 */
class PathEntry {
    private final String label;
    private int time;

    PathEntry(String label, int time) {
        this.label = label;
        this.time = time;
    }

    public String getLabel() {
        return label;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
