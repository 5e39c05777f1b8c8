package co.alnoto.model;

/**
 * A name with a count.
 */
public class NamedCount {
    /**
     * The fields are public and mutable with no checks, so count may be any int and name may be
     * null.
     */
    public String name;
    public int count;

    public NamedCount(String name, int count) {
        this.name = name;
        this.count = count;
    }
}
