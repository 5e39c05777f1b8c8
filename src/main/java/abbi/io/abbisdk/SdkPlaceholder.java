/*
 * Declares an empty package-private class with no members.
 */
package abbi.io.abbisdk;

class SdkPlaceholder {
}
