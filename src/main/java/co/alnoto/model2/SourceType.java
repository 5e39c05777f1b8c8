/*
 * Two data sources; getValue returns "facebook" for FACEBOOK, while LOCAL falls through to the
 * default return.
 */
package co.alnoto.model2;

public enum SourceType {
    LOCAL,
    FACEBOOK;

    public String getValue() {
        switch(this) {
            case FACEBOOK: return "facebook";
        }

        return "";
    }
}
