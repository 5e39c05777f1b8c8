/*
 * Builds Glide requests for a Resource, choosing one of three models. A locked resource uses a
 * MediaSource whose offset is FileLocker.HEADER_LENGTH, a terminated one uses its file path, and
 * any other uses its MediaStore Uri. The load methods return an unstarted request builder, set up
 * for GIF or bitmap decoding, corner shape, thumbnail and animation, and the caller adds the
 * target. The into methods start the load straight into an ImageView and forward Glide's success
 * and failure callbacks to a LoadListener.
 */
package co.alnoto.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import co.alnoto.R;
import co.alnoto.database.model.Resource;
import co.alnoto.resource.FileLocker;
import co.alnoto.util.GifUtils;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.GifRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ImageLoader
{
    /**
     * Callback pair that the into methods adapt from Glide's RequestListener, with the model
     * argument dropped. The boolean each method returns goes back to Glide, where true means the
     * event was handled and the target is not updated.
     */
    public static interface LoadListener
    {
        public boolean onResourceReady(GlideDrawable resource, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource);
        public boolean onLoadFailed(Exception e, Target<GlideDrawable> target, boolean isFirstResource);
    }

    /**
     * Passes someFlag as true, so the request keeps its animation. It passes corners as 2000,
     * which matches neither 1000 nor 3000, so no rounding is applied.
     */
    public static GenericRequestBuilder load(Context context, Resource resource, boolean cross, boolean crop)
    {
        return ImageLoader.loadResource(context, resource, cross, true, 2000, crop);
    }

    /**
     * Same as the other overload but with a caller-chosen corner code: 1000 rounds the corners,
     * 3000 cuts a circle, and any other value leaves the bitmap untransformed.
     */
    public static GenericRequestBuilder load(Context context, Resource resource, boolean cross, int corners, boolean crop)
    {
        return ImageLoader.loadResource(context, resource, cross, true, corners, crop);
    }

    /**
     * isLocked is checked before isTerminated, so a resource that is both goes through the
     * MediaSource path. All other arguments are forwarded unchanged. crop only decides whether a
     * GIF MIME type gets a GIF request, and someFlag set to false removes the display transition.
     */
    public static GenericRequestBuilder loadResource(Context context, Resource resource, boolean cross, boolean someFlag, int corners, boolean crop)
    {
        // use appropriate method depending on resource type
        return resource.isLocked() ? ImageLoader.loadWithModel(context, resource, cross, someFlag, corners, crop) : resource.isTerminated()
                                                                                                                   ? ImageLoader.loadFromPath(context, resource.getPath(), resource
                                                                                                                           .getMimeType(), cross, someFlag, corners, crop)
                                                                                                                   : ImageLoader.loadFromUri(context, resource.getUri(), resource
                                                                                                                           .getMimeType(), cross, someFlag, corners, crop);
    }

    /**
     * The model is a MediaSource, so Glide reads it through MediaModelLoader and
     * MediaStreamFetcher, starting FileLocker.HEADER_LENGTH bytes into the file instead of at its
     * first byte.
     */
    private static GenericRequestBuilder loadWithModel(Context context, Resource resource, boolean cross, boolean someFlag, int corners, boolean crop)
    {
        GenericRequestBuilder returnValue;
        // if this is an animated gif
        if (crop && GifUtils.isGif(resource.getMimeType()))
        {
            // The gif branch passes DiskCacheStrategy.NONE and calls dontAnimate() when someFlag is
            // false. The other branch passes DiskCacheStrategy.RESULT and calls dontAnimate(). The path and Uri variants mirror this split.
            GifRequestBuilder<MediaSource> request = Glide.with(context)
                    .load(new MediaSource(resource.getPath(), FileLocker.HEADER_LENGTH, resource.getType())).asGif().priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.NONE);
            // cross adds a thumbnail request at 5% of the target size, shown while the full load
            // runs; for example, a 1000x800 target first gets a 50x40 preview.
            if (cross)
            {
                request.thumbnail(0.05f);
            }
            if (!someFlag)
            {
                request.dontAnimate();
            }
            returnValue = request;
        }
        else
        {
            // The non-GIF case, also taken for a GIF when crop is false. It decodes to a Bitmap
            // with the grid_fade_in animation and caches the transformed result on disk (RESULT),
            // not the source bytes.
            BitmapRequestBuilder<MediaSource, Bitmap> request = Glide.with(context)
                    .load(new MediaSource(resource.getPath(), FileLocker.HEADER_LENGTH, resource.getType())).asBitmap().animate(R.anim.grid_fade_in).priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT);
            // 1000: rounded corners, 3000: circle
            if (corners == 1000)
            {
                // A ratio of 0.1f sets the corner radius to a tenth of the shorter side; a 200 px
                // square gets 20 px corners.
                request.transform(new Transformation[] { new RoundedTransformation(context, 0.1f) });
            }
            else if (corners == 3000)
            {
                // The one-argument constructor selects CIRCLE, so the bitmap is cut to a circle
                // whose diameter is its shorter side.
                request.transform(new Transformation[] { new RoundedTransformation(context) });
            }
            if (cross)
            {
                request.thumbnail(0.05f);
            }
            // someFlag set to false removes the grid_fade_in transition added above.
            if (!someFlag)
            {
                request.dontAnimate();
            }
            returnValue = request;
        }
        return returnValue;
    }

    /**
     * Builds the same request shapes as loadWithModel, but the String path is the model, so Glide
     * opens the file itself and reads it from the first byte.
     */
    private static GenericRequestBuilder loadFromPath(Context context, String path, String type, boolean cross, boolean someFlag, int corners, boolean crop)
    {
        GenericRequestBuilder returnValue;
        // When crop is false, a GIF falls into the bitmap branch and is decoded as a still image
        // rather than an animation.
        if (crop && GifUtils.isGif(type))
        {
            // The GIF request caches nothing on disk (NONE), so each load reads the file again.
            GifRequestBuilder<String> request = Glide.with(context).load(path).asGif().priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.NONE);
            if (cross)
            {
                request.thumbnail(0.05f);
            }
            if (!someFlag)
            {
                request.dontAnimate();
            }
            returnValue = request;
        }
        else
        {
            BitmapRequestBuilder<String, Bitmap> request = Glide.with(context).load(path).asBitmap().animate(R.anim.grid_fade_in).priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.RESULT);
            // Uses the same corner codes as loadWithModel: 1000 gives rounded corners, 3000 gives
            // a circle.
            if (corners == 1000)
            {
                request.transform(new Transformation[] { new RoundedTransformation(context, 0.1f) });
            }
            else if (corners == 3000)
            {
                request.transform(new Transformation[] { new RoundedTransformation(context) });
            }
            if (cross)
            {
                request.thumbnail(0.05f);
            }
            if (!someFlag)
            {
                request.dontAnimate();
            }
            returnValue = request;
        }
        return returnValue;
    }

    /**
     * The Uri model goes through loadFromMediaStore(uri), not load(...). This branch also sets
     * DiskCacheStrategy.RESULT before the
     * animation, unlike the other two methods.
     */
    private static GenericRequestBuilder loadFromUri(Context context, Uri uri, String type, boolean cross, boolean someFlag, int corners, boolean crop)
    {
        GenericRequestBuilder returnValue;
        if (crop && GifUtils.isGif(type))
        {
            // The Uri is loaded through loadFromMediaStore rather than load, with the same GIF
            // settings as the other two variants.
            GifRequestBuilder<Uri> request = Glide.with(context).loadFromMediaStore(uri).asGif().priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.NONE);
            if (cross)
            {
                request.thumbnail(0.05f);
            }
            if (!someFlag)
            {
                request.dontAnimate();
            }
            returnValue = request;
        }
        else
        {
            BitmapRequestBuilder<Uri, Bitmap> request = Glide.with(context).loadFromMediaStore(uri).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).animate(R.anim.grid_fade_in).priority(Priority.HIGH);
            // Uses the same corner codes and thumbnail handling as the path and MediaSource
            // variants.
            if (corners == 1000)
            {
                request.transform(new Transformation[] { new RoundedTransformation(context, 0.1f) });
            }
            else if (corners == 3000)
            {
                request.transform(new Transformation[] { new RoundedTransformation(context) });
            }
            if (cross)
            {
                request.thumbnail(0.05f);
            }
            if (!someFlag)
            {
                request.dontAnimate();
            }
            returnValue = request;
        }
        return returnValue;
    }

    /**
     * Makes the same locked, then terminated, then Uri choice as loadResource, but starts the load
     * at once into view and reports the outcome to listener. No crop, corner or GIF choice is
     * offered here.
     */
    public static void intoResource(Resource resource, final ImageView view, LoadListener listener)
    {
        if (resource.isLocked())
        {
            ImageLoader.intoResourceWithListener(resource, view, listener);
        }
        else if (resource.isTerminated())
        {
            ImageLoader.intoPath(resource.getPath(), view, listener);
        }
        else
        {
            ImageLoader.intoUri(resource.getUri(), view, listener);
        }
    }

    /**
     * Loads through MediaSource with Glide's default drawable decoding, so an animated GIF can
     * still play. It adds a 5% thumbnail and no transition. The anonymous RequestListener drops
     * the model argument and returns the listener's answer to Glide.
     */
    public static void intoResourceWithListener(Resource resource, final ImageView view, final LoadListener listener)
    {
        Glide.with(view.getContext()).load(new MediaSource(resource.getPath(), FileLocker.HEADER_LENGTH, resource.getType())).thumbnail(0.05f).dontAnimate()
                .listener(new RequestListener<MediaSource, GlideDrawable>()
                {
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, MediaSource model, Target<GlideDrawable> target,
                                      boolean isFromMemoryCache, boolean isFirstResource)
                    {
                        return listener.onResourceReady(resource, target, isFromMemoryCache, isFirstResource);
                    }

                    @Override
                    public boolean onException(Exception e, MediaSource model, Target<GlideDrawable> target, boolean isFirstResource)
                    {
                        return listener.onLoadFailed(e, target, isFirstResource);
                    }
                }).into(view);
    }

    /**
     * Path counterpart of intoResourceWithListener; Glide reads the file from its start with no
     * header skipped.
     */
    public static void intoPath(String path, final ImageView view, final LoadListener listener)
    {
        Glide.with(view.getContext()).load(path).thumbnail(0.05f).dontAnimate().listener(new RequestListener<String, GlideDrawable>()
        {
            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache,
                              boolean isFirstResource)
            {
                return listener.onResourceReady(resource, target, isFromMemoryCache, isFirstResource);
            }

            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource)
            {
                return listener.onLoadFailed(e, target, isFirstResource);
            }
        }).into(view);
    }

    /**
     * Uri counterpart of intoPath, read through loadFromMediaStore; the listener receives the same
     * arguments as in the other two into methods.
     */
    public static void intoUri(final Uri uri, final ImageView view, final LoadListener listener)
    {
        // Only the Uri variant adds DiskCacheStrategy.NONE. The path and MediaSource variants leave it out.
        Glide.with(view.getContext()).loadFromMediaStore(uri).thumbnail(0.05f).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).listener(new RequestListener<Uri, GlideDrawable>()
        {
            @Override
            public boolean onResourceReady(GlideDrawable resource, Uri model, Target<GlideDrawable> target, boolean isFromMemoryCache,
                              boolean isFirstResource)
            {
                return listener.onResourceReady(resource, target, isFromMemoryCache, isFirstResource);
            }

            @Override
            public boolean onException(Exception e, Uri model, Target<GlideDrawable> target, boolean isFirstResource)
            {
                return listener.onLoadFailed(e, target, isFirstResource);
            }
        }).into(view);
    }

    /**
     * A bare load with Glide's defaults: no listener, no thumbnail, and no change to caching or
     * animation.
     */
    public static void into(String path, ImageView view)
    {
        Glide.with(view.getContext()).load(path).into(view);
    }
}
