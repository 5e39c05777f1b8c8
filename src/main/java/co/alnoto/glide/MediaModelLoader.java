/*
 * Connects Glide to MediaSource models: for each request, getResourceFetcher returns a new
 * MediaStreamFetcher for the model. The nested Factory is the object AlnotoGlideModule registers.
 */
package co.alnoto.glide;

import android.content.Context;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

public class MediaModelLoader implements ModelLoader<MediaSource, InputStream>
{
    @Override
	public com.bumptech.glide.load.data.DataFetcher<InputStream> getResourceFetcher(MediaSource model, int width, int height)
	{
		return new MediaStreamFetcher(model);
	}

    /**
     * Each call builds a fresh MediaModelLoader, and the empty teardown() has nothing to release.
     */
    public static class Factory implements ModelLoaderFactory<MediaSource, InputStream>
    {
        @Override
        public ModelLoader<MediaSource, InputStream> build(Context context, com.bumptech.glide.load.model.GenericLoaderFactory factories)
        {
        	return new MediaModelLoader();
        }

        @Override
        public void teardown() {}
    }
}
