package co.alnoto.glide;

import android.content.Context;

import com.bumptech.glide.i_2;
import com.bumptech.glide.j;
import com.bumptech.glide.load.b.a.f;
import com.bumptech.glide.load.b.b.h;

import java.io.InputStream;

public class AlnotoGlideModule implements com.bumptech.glide.e.a_2
{
    // Max available VM memory, stored in kilobytes.
    private final int maxMemoryKb =  (int)(Runtime.getRuntime().maxMemory() / 1024);

    // One eighth of the available memory, in kilobytes.
    private final int cacheSizeKb = maxMemoryKb / 8;

    /**
     * 30 * 1024 * 1024 = 31,457,280, passed below together with the name "cache".
     */
    private final int diskCacheSize = 30 * 1024 * 1024;

    @Override
	public void a(Context context, j builder)
	{
        com.bumptech.glide.load.b.b.j builtIns = new com.bumptech.glide.load.b.b.j(context);
        int defaultPoolSize = builtIns.a();
        int defaultArrayPoolSize = builtIns.b();
        // Both sizes are scaled by 1.2 and truncated by the int cast. For example, 1,000,003
        // becomes 1,200,003.
        int updatedPoolSize = (int) (1.2 * defaultPoolSize);
        int updatedArrayPoolSize = (int) (1.2 * defaultArrayPoolSize);
        builder.a(new h(updatedPoolSize));
        builder.a(new f(updatedArrayPoolSize));
        builder.a(new com.bumptech.glide.load.b.b.f(context, "cache", diskCacheSize));
	}

	@Override
	public void a(Context context, i_2 registry) {
        // Pairs MediaSource with InputStream through MediaModelLoader.Factory, which
        // MediaModelLoader relies on.
        registry.a(MediaSource.class, InputStream.class, new MediaModelLoader.Factory());
    }
}
