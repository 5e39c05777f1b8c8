/*
 * Finds the picture, name and mark views of an invite-Facebook-friend row inside the source, casts
 * each to its widget type, and nulls all three on unbind.
 */
package co.alnoto.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.alnoto.R;

public class InviteFacebookFriendHolder$$ViewBinder<T extends InviteFacebookFriendHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // All three lookups are required, so a layout lacking any of these ids fails at bind with the
    // quoted field name in the message.
    view = finder.findRequiredView(source, R.id.item_invite_facebook_friend_pic, "field 'mImageView'");
    target.mImageView = finder.<ImageView>castView(view, R.id.item_invite_facebook_friend_pic, "field 'mImageView'");
    view = finder.findRequiredView(source, R.id.item_invite_facebook_friend_name, "field 'mNameView'");
    target.mNameView = finder.<TextView>castView(view, R.id.item_invite_facebook_friend_name, "field 'mNameView'");
    view = finder.findRequiredView(source, R.id.item_invite_facebook_friend_mark, "field 'mMarkView'");
    target.mMarkView = finder.<ImageView>castView(view, R.id.item_invite_facebook_friend_mark, "field 'mMarkView'");
  }

  @Override
  public void unbind(T target) {
    target.mImageView = null;
    target.mNameView = null;
    target.mMarkView = null;
  }
}
