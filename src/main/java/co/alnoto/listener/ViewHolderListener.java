/*
 * Callback reporting which RecyclerView view holder was clicked.
 */
package co.alnoto.listener;

import android.support.v7.widget.RecyclerView;

public interface ViewHolderListener
{
	public void onHolderClicked(RecyclerView.ViewHolder holder);
}
