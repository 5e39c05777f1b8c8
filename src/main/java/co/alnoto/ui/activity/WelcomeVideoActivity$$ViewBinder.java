/*
 * Binds WelcomeVideoActivity's video and play views, attaches debouncing click listeners for play
 * and get started, and clears the two fields on unbind.
 */
package co.alnoto.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import co.alnoto.R;

public class WelcomeVideoActivity$$ViewBinder<T extends WelcomeVideoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.mVideoView = finder.castView((View) finder.findRequiredView(source, R.id.video, "field 'mVideoView'"), R.id.video, "field 'mVideoView'");
    view = finder.findRequiredView(source, R.id.play, "field 'mPlayView' and method 'onPlayClick'");
    target.mPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onPlayClick();
      }
    });
    // get_started is looked up only for its listener; no field holds it, so unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.get_started, "method 'onGetStartedClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onGetStartedClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mVideoView = null;
    target.mPlayView = null;
  }
}
