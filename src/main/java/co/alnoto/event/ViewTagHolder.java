/*
 * Declares an empty class with no members at all.
 */
package co.alnoto.event;

public class ViewTagHolder
{
}
