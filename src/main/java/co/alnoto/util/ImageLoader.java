/*
 * Loads bitmaps from URLs into ImageViews on a background AsyncTask, with a static in-memory cache
 * keyed by URL. While a view loads, it holds a transparent AsyncDrawable that points weakly at its
 * task. A new request uses it to cancel an older task for another URL or to skip a duplicate for
 * the same URL. A finished task uses it to check that it still owns the view before setting the
 * bitmap. Results go into the cache on the main thread in onPostExecute.
 */
package co.alnoto.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageLoader {

    /**
     * Placeholder shown during a download; because of the weak reference, getTask can return null
     * once the task has been collected.
     */
    static class AsyncDrawable extends ColorDrawable {
        private final WeakReference<ImageDownloadTask> taskRef;

        public AsyncDrawable(ImageDownloadTask task) {
            super(Color.TRANSPARENT);
            taskRef = new WeakReference<>(task);
        }

        public ImageDownloadTask getTask() {
            return taskRef.get();
        }
    }

    static class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {
        public String loadingUrl;
        private WeakReference<ImageView> imageViewRef;
        public String url;

        public ImageDownloadTask(String url, ImageView imageView) {
            this.url = url;
            imageViewRef = new WeakReference<>(imageView);
        }

        /**
         * BitmapFactory may call skip and expect the full count to be skipped; this wrapper keeps
         * skipping until n bytes are gone or the stream ends.
         */
        static class SkipInputStream extends FilterInputStream {
            public SkipInputStream(InputStream in) {
                super(in);
            }

            public long skip(long n) throws IOException {
                long m = 0L;
                while (m < n) {
                    long increase = in.skip(n - m);
                    // When the underlying skip makes no progress, one byte is read. A result of -1
                    // means end of stream and stops the loop; any other byte counts as one
                    // skipped. So the result falls below n only at end of stream.
                    if (increase == 0L) {
                        int i = read();
                        if (i < 0)
                            break;

                        m++;
                    } else
                        m += increase;
                }

                return m;
            }
        }

        protected Bitmap loadBitmap(String... params) {
            return downloadBitmap(params[0]);
        }

        /**
         * Example: a recycled view whose drawable now points at a newer task fails the identity
         * check, so this older result is dropped. If the view has been collected, taskFor gets
         * null and nothing is set.
         */
        protected void applyBitmap(Bitmap bitmap) {
            // A cancelled task applies null, which clears the view if this task still owns it.
            if (isCancelled())
                bitmap = null;

            if (imageViewRef != null) {
                ImageView imageView = imageViewRef.get();
                ImageDownloadTask task = taskFor(imageView);
                if (this == task)
                    imageView.setImageBitmap(bitmap);
            }
        }

        private ImageDownloadTask taskFor(ImageView imageView) {
            if (imageView != null) {
                Drawable drawable = imageView.getDrawable();
                if ((drawable instanceof AsyncDrawable)) {
                    AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                    return asyncDrawable.getTask();
                }

            }
            return null;
        }

        /**
         * Returns null for a non-200 status, a missing entity, an undecodable stream or any
         * exception; on an exception the request is aborted.
         */
        static Bitmap downloadBitmap(String url) {
            Bitmap bitmap = null;

            HttpClient client = new DefaultHttpClient();
            HttpGet getRequest = new HttpGet(url);
            try {
                HttpResponse response = client.execute(getRequest);
                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode != HttpStatus.SC_OK)
                    return bitmap;

                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    InputStream inputStream = null;

                    try {
                        inputStream = entity.getContent();
                        bitmap = BitmapFactory.decodeStream(new SkipInputStream(inputStream));
                    } finally {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        entity.consumeContent();
                    }
                }
            } catch (Exception e) {
                bitmap = null;
                getRequest.abort();
            }

            return bitmap;
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            return loadBitmap(strings);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Only successful decodes are cached, so a failed URL is fetched again on its next
            // load.
            if (bitmap != null)
                cache.put(url, bitmap);
            applyBitmap(bitmap);
        }
    }

    /**
     * Shared by all loads without locking. load must run on the main thread because
     * AsyncTask.execute requires it, and onPostExecute runs there too, so every cache access stays
     * on that thread.
     */
    public static HashMap<String, Bitmap> cache = new HashMap<>();

    public static void load(String url, ImageView imageView) {
        Bitmap bitmap = cache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            if (shouldLoad(url, imageView)) {
                // Once more than 50 bitmaps are held, the whole cache is emptied before the next
                // download; single entries are not evicted.
                if (cache.size() > 50)
                    cache.clear();

                ImageDownloadTask task = new ImageDownloadTask(url, imageView);
                AsyncDrawable asyncDrawable = new AsyncDrawable(task);
                // The placeholder must be set before execute, so that shouldLoad and applyBitmap
                // see this task as the view's owner.
                imageView.setImageDrawable(asyncDrawable);
                task.execute(new String[]{url});
            }
        }
    }

    /**
     * Returns false only when the view's current task loads url. A task for any other URL is
     * cancelled and a new load goes ahead.
     */
    private static boolean shouldLoad(String url, ImageView imageView) {
        boolean shouldLoad = true;
        ImageDownloadTask task = taskFor(imageView);
        // A view without an AsyncDrawable, or one whose task has been collected, gives null here
        // and always loads.
        if (task != null) {
            String bitmapLocation = task.url;
            if ((bitmapLocation == null) || (!bitmapLocation.equals(url))) {
                // cancel(true) may interrupt the running download; the old task loses the view
                // anyway, because load replaces its placeholder with the new one.
                task.cancel(true);
            } else {
                shouldLoad = false;
            }
        }
        return shouldLoad;
    }

    private static ImageDownloadTask taskFor(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if ((drawable instanceof AsyncDrawable)) {
                AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getTask();
            }
        }
        return null;
    }
}
