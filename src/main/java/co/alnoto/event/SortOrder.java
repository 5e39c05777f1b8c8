/*
 * Declares an empty class with no fields or methods.
 */
package co.alnoto.event;

public class SortOrder
{
}
