/*
 * Holds the SDK version string as a public, non-final static field.
 */
package abbi.io.abbisdk;

public class SdkVersion {
    public static String VERSION = "1.0.56";
}
