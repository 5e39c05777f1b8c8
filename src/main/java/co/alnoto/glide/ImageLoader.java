package co.alnoto.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import co.alnoto.R;
import co.alnoto.database.model.Resource;
import co.alnoto.resource.FileLocker;
import co.alnoto.util.GifUtils;

import com.bumptech.glide.a_2;
import com.bumptech.glide.e_2;
import com.bumptech.glide.g.b.j;
import com.bumptech.glide.g.f;
import com.bumptech.glide.g_2;
import com.bumptech.glide.i_2;
import com.bumptech.glide.load.b.b_2;
import com.bumptech.glide.load.g;
import com.bumptech.glide.load.resource.a.b;
import com.bumptech.glide.m;

/**
 * Routes each Resource to one of three sources. Locked resources go through MediaSource at
 * FileLocker.HEADER_LENGTH, terminated ones by file path, and the rest by Uri.
 */
public class ImageLoader
{
    /**
     * The into* methods return these callbacks' results to the request unchanged, so the
     * listener's boolean is what the request sees.
     */
    public static interface LoadListener
    {
        public boolean onResourceReady(b resource, j<b> target, boolean isFromMemoryCache, boolean isFirstResource);
        public boolean onLoadFailed(Exception e, j<b> target, boolean isFirstResource);
    }

    /**
     * Passes 2000 as corners, which matches neither 1000 nor 3000, so no rounding transformation
     * is added. someFlag is always true here.
     */
    public static e_2 load(Context context, Resource resource, boolean cross, boolean crop)
    {
        return ImageLoader.loadResource(context, resource, cross, true, 2000, crop);
    }

    /**
     * corners is used as given. Only 1000 and 3000 select a transformation; any other value leaves
     * the bitmap untouched.
     */
    public static e_2 load(Context context, Resource resource, boolean cross, int corners, boolean crop)
    {
        return ImageLoader.loadResource(context, resource, cross, true, corners, crop);
    }

    /**
     * isLocked is tested before isTerminated, so a locked resource always reads through
     * MediaSource, even when it is also terminated.
     */
    public static e_2 loadResource(Context context, Resource resource, boolean cross, boolean someFlag, int corners, boolean crop)
    {
        // use appropriate method depending on resource type
        return resource.isLocked() ? ImageLoader.loadWithModel(context, resource, cross, someFlag, corners, crop) : resource.isTerminated()
                                                                                                                   ? ImageLoader.loadFromPath(context, resource.getPath(), resource
                                                                                                                           .getMimeType(), cross, someFlag, corners, crop)
                                                                                                                   : ImageLoader.loadFromUri(context, resource.getUri(), resource
                                                                                                                           .getMimeType(), cross, someFlag, corners, crop);
    }

    /**
     * Two branches. A gif takes the first only when crop is true and never gets corner
     * transformations. Without crop, a gif is built like any other image.
     */
    private static e_2 loadWithModel(Context context, Resource resource, boolean cross, boolean someFlag, int corners, boolean crop)
    {
        e_2 returnValue;
        // if this is an animated gif
        if (crop && GifUtils.isGif(resource.getMimeType()))
        {
            // The gif branch passes b_2.NONE and calls d() when someFlag is false. The other
            // branch passes b_2.RESULT and calls c(). The path and Uri variants mirror this split.
            g_2<MediaSource> request = i_2.b(context)
                    .a(new MediaSource(resource.getPath(), FileLocker.HEADER_LENGTH, resource.getType())).k().a(m.HIGH).a(b_2.NONE);
            if (cross)
            {
                request.a(0.05f);
            }
            if (!someFlag)
            {
                request.d();
            }
            returnValue = request;
        }
        else
        {
            // FileLocker.HEADER_LENGTH becomes the MediaSource offset, so MediaStreamFetcher
            // starts reading the file after that many bytes.
            a_2<MediaSource, Bitmap> request = i_2.b(context)
                    .a(new MediaSource(resource.getPath(), FileLocker.HEADER_LENGTH, resource.getType())).j().a(R.anim.grid_fade_in).a(m.HIGH)
                    .a(b_2.RESULT);
            // 1000: rounded corners, 3000: circle
            if (corners == 1000)
            {
                // Ratio 0.1 sets the radius to a tenth of the shorter side. For example, a 200x300
                // bitmap gets a radius of 20.
                request.a(new g[] { new RoundedTransformation(context, 0.1f) });
            }
            else if (corners == 3000)
            {
                // The circle's diameter is the shorter side, so 200x300 gives a radius of 100.
                request.a(new g[] { new RoundedTransformation(context) });
            }
            if (cross)
            {
                request.a(0.05f);
            }
            if (!someFlag)
            {
                request.c();
            }
            returnValue = request;
        }
        return returnValue;
    }

    /**
     * loadResource sends only unlocked, terminated resources here, using the plain path string as
     * the model.
     */
    private static e_2 loadFromPath(Context context, String path, String type, boolean cross, boolean someFlag, int corners, boolean crop)
    {
        e_2 returnValue;
        if (crop && GifUtils.isGif(type))
        {
            g_2<String> request = i_2.b(context).a(path).k().a(m.HIGH).a(b_2.NONE);
            if (cross)
            {
                request.a(0.05f);
            }
            if (!someFlag)
            {
                request.d();
            }
            returnValue = request;
        }
        else
        {
            a_2<String, Bitmap> request = i_2.b(context).a(path).j().a(R.anim.grid_fade_in).a(m.HIGH).a(b_2.RESULT);
            if (corners == 1000)
            {
                request.a(new g[] { new RoundedTransformation(context, 0.1f) });
            }
            else if (corners == 3000)
            {
                request.a(new g[] { new RoundedTransformation(context) });
            }
            if (cross)
            {
                request.a(0.05f);
            }
            if (!someFlag)
            {
                request.c();
            }
            returnValue = request;
        }
        return returnValue;
    }

    /**
     * The Uri model goes through b(uri), not a(...). This branch also sets b_2.RESULT before the
     * animation, unlike the other two methods.
     */
    private static e_2 loadFromUri(Context context, Uri uri, String type, boolean cross, boolean someFlag, int corners, boolean crop)
    {
        e_2 returnValue;
        if (crop && GifUtils.isGif(type))
        {
            g_2<Uri> request = i_2.b(context).b(uri).k().a(m.HIGH).a(b_2.NONE);
            if (cross)
            {
                request.a(0.05f);
            }
            if (!someFlag)
            {
                request.d();
            }
            returnValue = request;
        }
        else
        {
            a_2<Uri, Bitmap> request = i_2.b(context).b(uri).j().a(b_2.RESULT).a(R.anim.grid_fade_in).a(m.HIGH);
            if (corners == 1000)
            {
                request.a(new g[] { new RoundedTransformation(context, 0.1f) });
            }
            else if (corners == 3000)
            {
                request.a(new g[] { new RoundedTransformation(context) });
            }
            if (cross)
            {
                request.a(0.05f);
            }
            if (!someFlag)
            {
                request.c();
            }
            returnValue = request;
        }
        return returnValue;
    }

    /**
     * Same three-way routing and check order as loadResource, so a locked resource always takes
     * the MediaSource path.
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
     * Always uses the MediaSource offset FileLocker.HEADER_LENGTH, whatever the resource's other
     * flags.
     */
    public static void intoResourceWithListener(Resource resource, final ImageView view, final LoadListener listener)
    {
        i_2.b(view.getContext()).a(new MediaSource(resource.getPath(), FileLocker.HEADER_LENGTH, resource.getType())).a(0.05f).d()
                .a(new f<MediaSource, b>()
                {
                    @Override
                    public boolean a(b resource, MediaSource model, j<b> target,
                                      boolean isFromMemoryCache, boolean isFirstResource)
                    {
                        return listener.onResourceReady(resource, target, isFromMemoryCache, isFirstResource);
                    }

                    @Override
                    public boolean a(Exception e, MediaSource model, j<b> target, boolean isFirstResource)
                    {
                        return listener.onLoadFailed(e, target, isFirstResource);
                    }
                }).a(view);
    }

    public static void intoPath(String path, final ImageView view, final LoadListener listener)
    {
        i_2.b(view.getContext()).a(path).a(0.05f).d().a(new f<String, b>()
        {
            @Override
            public boolean a(b resource, String model, j<b> target, boolean isFromMemoryCache,
                              boolean isFirstResource)
            {
                return listener.onResourceReady(resource, target, isFromMemoryCache, isFirstResource);
            }

            @Override
            public boolean a(Exception e, String model, j<b> target, boolean isFirstResource)
            {
                return listener.onLoadFailed(e, target, isFirstResource);
            }
        }).a(view);
    }

    public static void intoUri(final Uri uri, final ImageView view, final LoadListener listener)
    {
        // Only the Uri variant adds b_2.NONE. The path and MediaSource variants leave it out.
        i_2.b(view.getContext()).b(uri).a(0.05f).d().a(b_2.NONE).a(new f<Uri, b>()
        {
            @Override
            public boolean a(b resource, Uri model, j<b> target, boolean isFromMemoryCache,
                              boolean isFirstResource)
            {
                return listener.onResourceReady(resource, target, isFromMemoryCache, isFirstResource);
            }

            @Override
            public boolean a(Exception e, Uri model, j<b> target, boolean isFirstResource)
            {
                return listener.onLoadFailed(e, target, isFirstResource);
            }
        }).a(view);
    }

    /**
     * A bare path load with no listener, options or transformations.
     */
    public static void into(String path, ImageView view)
    {
        i_2.b(view.getContext()).a(path).a(view);
    }
}
