package co.alnoto.config.ad;

/**
 * Ad display policies; each value string is matched against the remote "AdConfig" text.
 */
public enum AdVariant {
    ALL    ("all"),
    BANNER ("banner"),
    NONE   ("none"),
    UNKNOWN("unknown");

    private String value;

    AdVariant(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
