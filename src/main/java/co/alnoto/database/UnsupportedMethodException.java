/*
 * Unchecked exception with no members of its own, so only the default constructor without a
 * message exists.
 */
package co.alnoto.database;

public class UnsupportedMethodException extends RuntimeException {

}
