/*
 * Connects CoachMarkVideo's annotated fields to views in its content: bind looks up each id in
 * source, casts the view to the field's type and stores it, and unbind clears the same five
 * fields.
 */
package co.alnoto.ui.coach.ui;

import android.view.View;

import butterknife.ButterKnife;

import co.alnoto.R;

public class CoachMarkVideo$$ViewBinder<T extends CoachMarkVideo> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, citing the quoted field name, if the id is absent, so the
    // coach_mark_video layout must hold all five views.
    view = finder.findRequiredView(source, R.id.video, "field 'mVideoView'");
    target.mVideoView = finder.castView(view, R.id.video, "field 'mVideoView'");
    view = finder.findRequiredView(source, R.id.imageview, "field 'mImageView'");
    target.mImageView = finder.castView(view, R.id.imageview, "field 'mImageView'");
    view = finder.findRequiredView(source, R.id.textview_title, "field 'mTextViewTitle'");
    target.mTextViewTitle = finder.castView(view, R.id.textview_title, "field 'mTextViewTitle'");
    view = finder.findRequiredView(source, R.id.textview_msg, "field 'mTextViewMsg'");
    target.mTextViewMsg = finder.castView(view, R.id.textview_msg, "field 'mTextViewMsg'");
    view = finder.findRequiredView(source, R.id.play, "field 'mPlayView'");
    // mPlayView is declared as a plain View, so it needs no cast.
    target.mPlayView = view;
  }

  @Override public void unbind(T target) {
    target.mVideoView = null;
    target.mImageView = null;
    target.mTextViewTitle = null;
    target.mTextViewMsg = null;
    target.mPlayView = null;
  }
}
