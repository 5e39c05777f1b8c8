package abbi.io.abbisdk;

import java.io.Serializable;

/**
 * The stored answer to one promotion. PreferenceStore keeps these in a Java-serialized map.
 */
public class PromotionEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum EntryState {SENT, OK, MAYBE, NEVER}

    private EntryState state;
    private long timestamp;
    private Long expiry;

    public EntryState getState() {
        return state;
    }

    public void setState(EntryState state) {
        this.state = state;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Long getExpiry() {
        return expiry;
    }

    public void setExpiry(Long expiry) {
        this.expiry = expiry;
    }
}
