/*
 * Binds a VideoResourcePagerHolder: the parent binder fills the image fields, then the play view
 * and the video view are added. The play view is also wired so taps call onPlayClick. unbind
 * reverses this, clearing the parent's fields and then its own.
 */
package co.alnoto.ui.adapter.holder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import co.alnoto.R;
import co.alnoto.ui.widget.TextureVideoView;

public class VideoResourcePagerHolder$$ViewBinder<T extends VideoResourcePagerHolder> extends ImageResourcePagerHolder$$ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The parent binder runs first so the image views the video holder inherits are set before
        // its own.
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.play, "field 'mPlayView' and method 'onPlayClick'");
        target.mPlayView = view;
        // The debouncing listener routes taps to onPlayClick and ignores a second tap until the
        // first has been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clickedView) {
                target.onPlayClick();
            }
        });
        target.mVideoView = finder.castView((View) finder.findRequiredView(source, R.id.video, "field 'mVideoView'"), R.id.video, "field 'mVideoView'");
    }

    /**
     * The parent's fields are cleared as well as the two fields added here.
     */
    @Override public void unbind(T target) {
        super.unbind(target);

        target.mPlayView = null;
        target.mVideoView = null;
    }
}
