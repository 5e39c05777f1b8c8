/*
 * Empty abstract base class; it declares no fields or methods.
 */
package abbi.io.abbisdk;

public abstract class SdkBaseModel {
}
