package abbi.io.abbisdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the promotions' images in memory: prefetch downloads one in the background, getBitmap
 * returns it once it is there.
 */
public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();
    private final Map<String, Bitmap> cache = new HashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static ImageLoader getInstance() {
        return instance;
    }

    /**
     * The cached image, or null when it hasn't been fetched (this never waits for the network).
     */
    public synchronized Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    public void prefetch(final String url) {
        if (getBitmap(url) != null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    if (bitmap != null) {
                        synchronized (ImageLoader.this) {
                            cache.put(url, bitmap);
                        }
                    }
                } catch (Exception e) {
                    Logger.error("prefetch() failed for %s. error: %s", url, e.getMessage());
                }
            }
        });
    }
}
