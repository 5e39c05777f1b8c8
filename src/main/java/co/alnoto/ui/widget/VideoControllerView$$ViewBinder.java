/*
 * Fills a VideoControllerView's four control fields for Butter Knife. bind finds each required
 * view by id in the source and casts it to the field's type, and unbind sets the same fields back
 * to null.
 */
package co.alnoto.ui.widget;

import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.alnoto.R;

public class VideoControllerView$$ViewBinder<T extends VideoControllerView> implements ButterKnife.ViewBinder<T> {
  /**
   * VideoControllerView passes itself as both target and source through ButterKnife.bind. The
   * quoted field name appears only in the error raised when a view with that id is missing or
   * cannot be cast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video_play, "field 'mVideoPlayButton'");
    target.mVideoPlayButton = (CheckBox) finder.castView(view, R.id.video_play, "field 'mVideoPlayButton'");
    view = finder.findRequiredView(source, R.id.video_current_time, "field 'mVideoCurrentTimeView'");
    target.mVideoCurrentTimeView = (TextView) finder.castView(view, R.id.video_current_time, "field 'mVideoCurrentTimeView'");
    view = finder.findRequiredView(source, R.id.video_end_time, "field 'mVideoEndTimeView'");
    target.mVideoEndTimeView = (TextView) finder.castView(view, R.id.video_end_time, "field 'mVideoEndTimeView'");
    view = finder.findRequiredView(source, R.id.video_seekbar, "field 'mVideoSeekBar'");
    target.mVideoSeekBar = (SeekBar) finder.castView(view, R.id.video_seekbar, "field 'mVideoSeekBar'");
  }

  /**
   * Afterwards the getters return null and setCurrentTime and setDuration meet null fields until
   * bind runs again.
   */
  @Override public void unbind(T target) {
    target.mVideoPlayButton = null;
    target.mVideoCurrentTimeView = null;
    target.mVideoEndTimeView = null;
    target.mVideoSeekBar = null;
  }
}
