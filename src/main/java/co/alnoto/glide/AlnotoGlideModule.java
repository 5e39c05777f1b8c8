/*
 * Configures Glide when it starts. applyOptions enlarges Glide's computed default memory cache and
 * bitmap pool by a fifth and puts a disk cache in the app's external cache directory under
 * "cache". registerComponents routes MediaSource models to MediaModelLoader so that they are read
 * as InputStreams.
 */
package co.alnoto.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;

import java.io.InputStream;

public class AlnotoGlideModule implements com.bumptech.glide.module.GlideModule
{
    // Max available VM memory, stored in kilobytes.
    private final int maxMemoryKb =  (int)(Runtime.getRuntime().maxMemory() / 1024);

    // One eighth of the available memory, in kilobytes.
    private final int cacheSizeKb = maxMemoryKb / 8;

    /**
     * 30 * 1024 * 1024 = 31,457,280 bytes, the upper bound passed to the external disk cache
     * factory.
     */
    private final int diskCacheSize = 30 * 1024 * 1024;

    @Override
	public void applyOptions(Context context, GlideBuilder builder)
	{
        com.bumptech.glide.load.engine.cache.MemorySizeCalculator builtIns = new com.bumptech.glide.load.engine.cache.MemorySizeCalculator(context);
        int defaultPoolSize = builtIns.getMemoryCacheSize();
        int defaultArrayPoolSize = builtIns.getBitmapPoolSize();
        // Scaling by 1.2 and then truncating: a default of 10,000,000 bytes becomes 12,000,000.
        int updatedPoolSize = (int) (1.2 * defaultPoolSize);
        int updatedArrayPoolSize = (int) (1.2 * defaultArrayPoolSize);
        builder.setMemoryCache(new LruResourceCache(updatedPoolSize));
        builder.setBitmapPool(new LruBitmapPool(updatedArrayPoolSize));
        builder.setDiskCache(new com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory(context, "cache", diskCacheSize));
	}

	@Override
	public void registerComponents(Context context, Glide registry) {
        // Gives Glide a loader for MediaSource models; every MediaSource request that ImageLoader
        // builds depends on this registration.
        registry.register(MediaSource.class, InputStream.class, new MediaModelLoader.Factory());
    }
}
