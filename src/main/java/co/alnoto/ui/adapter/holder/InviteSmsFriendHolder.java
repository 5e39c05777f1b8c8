/*
 * Row holder for one SMS contact in an invite list; it inflates its own layout without attaching
 * it and shows a name plus a selection mark.
 */
package co.alnoto.ui.adapter.holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import co.alnoto.R;

public class InviteSmsFriendHolder extends BaseViewHolder {
	@Bind(R.id.item_invite_sms_friend_name) protected TextView mNameView;
	@Bind(R.id.item_invite_sms_friend_mark) protected ImageView mMarkView;

	public InviteSmsFriendHolder(LayoutInflater inflater, ViewGroup parent) {
		super(inflater.inflate(R.layout.item_invite_sms_friend, parent, false));
		ButterKnife.bind(this, getRootView());
	}

	/**
	 * No picture is loaded here; only the name and the mark's selected state are bound.
	 */
	public void bindSmsFriend(String name, boolean selected) {
		mNameView.setText(name);
		mMarkView.setSelected(selected);
	}
}
