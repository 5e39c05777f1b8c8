package co.alnoto.glide;

import android.content.Context;

import com.bumptech.glide.load.c.l;
import com.bumptech.glide.load.c.m;

import java.io.InputStream;

/**
 * Ignores width and height. Every call returns a new MediaStreamFetcher over the given model.
 */
public class MediaModelLoader implements l<MediaSource, InputStream>
{
    @Override
	public com.bumptech.glide.load.a.c<InputStream> a(MediaSource model, int width, int height)
	{
		return new MediaStreamFetcher(model);
	}

    /**
     * Each call builds a fresh MediaModelLoader, and the empty a() has nothing to release.
     */
    public static class Factory implements m<MediaSource, InputStream>
    {
        @Override
        public l<MediaSource, InputStream> a(Context context, com.bumptech.glide.load.c.c factories)
        {
        	return new MediaModelLoader();
        }

        @Override
        public void a() {}
    }
}
