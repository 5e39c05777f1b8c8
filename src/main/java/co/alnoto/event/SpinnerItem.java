/*
 * Declares an empty type that holds no state.
 */
package co.alnoto.event;

public class SpinnerItem
{
}
