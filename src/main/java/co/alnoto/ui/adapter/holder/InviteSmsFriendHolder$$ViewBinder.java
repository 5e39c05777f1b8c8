/*
 * Finds the name and mark views of an invite-by-SMS row inside the source, casts them to TextView
 * and ImageView, and clears both on unbind.
 */
package co.alnoto.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.alnoto.R;

public class InviteSmsFriendHolder$$ViewBinder<T extends InviteSmsFriendHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both lookups are required; a missing id fails binding and names the field in the message.
    view = finder.findRequiredView(source, R.id.item_invite_sms_friend_name, "field 'mNameView'");
    target.mNameView = finder.<TextView>castView(view, R.id.item_invite_sms_friend_name, "field 'mNameView'");
    view = finder.findRequiredView(source, R.id.item_invite_sms_friend_mark, "field 'mMarkView'");
    target.mMarkView = finder.<ImageView>castView(view, R.id.item_invite_sms_friend_mark, "field 'mMarkView'");
  }

  @Override
  public void unbind(T target) {
    target.mNameView = null;
    target.mMarkView = null;
  }
}
