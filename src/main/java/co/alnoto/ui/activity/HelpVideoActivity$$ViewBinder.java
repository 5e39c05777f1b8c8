/*
 * Binds HelpVideoActivity's video, play, title, back and message views from the source by id,
 * casting wherever the field type is narrower than View. It also routes clicks on the play view to
 * onPlayClick. unbind sets the same five fields back to null.
 */
package co.alnoto.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import co.alnoto.R;
import co.alnoto.ui.widget.AspectVideoView;

public class HelpVideoActivity$$ViewBinder<T extends HelpVideoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video, "field 'mVideoView'");
    target.mVideoView = finder.castView(view, R.id.video, "field 'mVideoView'");
    view = finder.findRequiredView(source, R.id.play, "field 'mPlayView' and method 'onPlayClick'");
    // The play field is declared as a plain View, so it needs no cast.
    target.mPlayView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a fast
    // double tap calls onPlayClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onPlayClick();
      }
    });
    view = finder.findRequiredView(source, R.id.video_title, "field 'mtitle'");
    target.mtitle = finder.castView(view, R.id.video_title, "field 'mtitle'");
    view = finder.findRequiredView(source, R.id.video_back, "field 'mBackBtn'");
    target.mBackBtn = finder.castView(view, R.id.video_back, "field 'mBackBtn'");
    view = finder.findRequiredView(source, R.id.video_msg, "field 'mMsgBox'");
    target.mMsgBox = finder.castView(view, R.id.video_msg, "field 'mMsgBox'");
  }

  /**
   * Only the fields are cleared; the click listener set on the play view stays attached to it.
   */
  @Override public void unbind(T target) {
    target.mVideoView = null;
    target.mPlayView = null;
    target.mtitle = null;
    target.mBackBtn = null;
    target.mMsgBox = null;
  }
}
