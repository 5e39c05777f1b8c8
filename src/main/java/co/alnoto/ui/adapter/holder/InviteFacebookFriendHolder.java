/*
 * Row holder for one Facebook friend in an invite list. It inflates and binds its own layout, then
 * shows the friend's picture, name and selection mark.
 */
package co.alnoto.ui.adapter.holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import co.alnoto.R;
import co.alnoto.glide.ImageLoader;

public class InviteFacebookFriendHolder extends BaseViewHolder {
	@Bind(R.id.item_invite_facebook_friend_pic) protected ImageView mImageView;
	@Bind(R.id.item_invite_facebook_friend_name) protected TextView mNameView;
	@Bind(R.id.item_invite_facebook_friend_mark) protected ImageView mMarkView;

	public InviteFacebookFriendHolder(LayoutInflater inflater, ViewGroup parent) {
		// attachToRoot is false: the parent only supplies layout params, and the list attaches the
		// row itself.
		super(inflater.inflate(R.layout.item_invite_facebook_friend, parent, false));
		ButterKnife.bind(this, getRootView());
	}

	public void bindFacebookFriend(String iconUrl, String name, boolean selected) {
		ImageLoader.into(iconUrl, mImageView);
		mNameView.setText(name);
		// Selection is shown only through the mark view's selected state.
		mMarkView.setSelected(selected);
	}
}
