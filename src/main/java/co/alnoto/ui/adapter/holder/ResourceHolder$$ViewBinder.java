/*
 * Looks up the views of a resource grid cell inside the source and stores them on the holder;
 * unbind nulls each of the eight fields.
 */
package co.alnoto.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.alnoto.R;

public class ResourceHolder$$ViewBinder<T extends ResourceHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Photo, GIF mark, video mark and select mark are required, so a layout lacking any of
        // them fails at bind time.
        view = finder.findRequiredView(source, R.id.photo, "field 'mPhotoView'");
        target.mPhotoView = finder.<ImageView>castView(view, R.id.photo, "field 'mPhotoView'");
        view = finder.findRequiredView(source, R.id.gif_mark, "field 'mGifMarkView'");
        target.mGifMarkView = finder.<ImageView>castView(view, R.id.gif_mark, "field 'mGifMarkView'");
        view = finder.findRequiredView(source, R.id.video_mark, "field 'mVideoMarkView'");
        target.mVideoMarkView = finder.<ImageView>castView(view, R.id.video_mark, "field 'mVideoMarkView'");
        // Tag mark, time-to-live text and both hash views are optional. Each becomes null when its
        // id is absent, so one holder serves layouts with or without them.
        view = finder.findOptionalView(source, R.id.tag_mark, null);
        target.mTagMarkView = finder.<ImageView>castView(view, R.id.tag_mark, "field 'mTagMarkView'");
        view = finder.findRequiredView(source, R.id.select_mark, "field 'mSelectMarkView'");
        // The select mark and hash views are kept as plain View, so no cast is made for them.
        target.mSelectMarkView = view;
        view = finder.findOptionalView(source, R.id.time_to_live, null);
        target.mTimeToLiveView = finder.<TextView>castView(view, R.id.time_to_live, "field 'mTimeToLiveView'");
        view = finder.findOptionalView(source, R.id.hash_cover, null);
        target.mHashCoverView = view;
        view = finder.findOptionalView(source, R.id.hash, null);
        target.mHashView = view;
    }

    @Override
    public void unbind(T target) {
        target.mPhotoView = null;
        target.mGifMarkView = null;
        target.mVideoMarkView = null;
        target.mTagMarkView = null;
        target.mSelectMarkView = null;
        target.mTimeToLiveView = null;
        target.mHashCoverView = null;
        target.mHashView = null;
    }
}
