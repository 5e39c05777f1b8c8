/*
 * Plain holder exposing a tag row's label, count and remove button as public fields for its
 * adapter to fill; countView is null in layouts without a count view.
 */
package co.alnoto.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import co.alnoto.R;

public class RecentMostTagHolder extends RecyclerView.ViewHolder {
	@Bind(R.id.tag) public TextView tagView;
	@Bind(R.id.count) public TextView countView;
	@Bind(R.id.remove) public ImageButton removeButton;

	public RecentMostTagHolder(View itemView) {
		super(itemView);
		ButterKnife.bind(this, itemView);
	}

}
