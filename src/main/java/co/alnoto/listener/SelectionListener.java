/*
 * Callback pair marking when a selection begins and when it ends.
 */
package co.alnoto.listener;

public interface SelectionListener
{
	public void onSelectionStart();
	public void onSelectionEnd();
}
