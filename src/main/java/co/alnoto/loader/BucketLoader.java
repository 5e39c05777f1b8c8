/*
 * Loads, off the main thread, the display names of the MediaStore buckets that hold external
 * images and then videos. It keeps first-seen order and skips names that are null or empty after
 * Tag.stripSpacesAndHashes. A CancellationSignal, created for each load and read and written under
 * the loader's own lock, lets cancelLoadInBackground abort a running query. onStartLoading hands
 * over buckets when it is set and forces a load when content changed or buckets is null.
 */
package co.alnoto.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.ContentResolverCompat;
import android.support.v4.os.CancellationSignal;
import android.support.v4.os.OperationCanceledException;
import android.text.TextUtils;

import co.alnoto.database.model.Tag;

import java.util.LinkedHashSet;

public class BucketLoader extends AsyncTaskLoader<LinkedHashSet<String>>
{
	/**
	 * Set at the start of each background load and cleared when it ends, so a cancel only reaches
	 * a query that is still running.
	 */
	CancellationSignal cancellationSignal;
	LinkedHashSet<String> buckets;
	
	public BucketLoader(Context context)
	{
		super(context);
	}
	
	@Override
	public LinkedHashSet<String> loadInBackground() {
		synchronized (this)
		{
			 // This check runs under the lock before the signal is created, so a cancel that came
			 // first ends the load with OperationCanceledException instead of running queries.
			 if(isLoadInBackgroundCanceled()) {
				 throw  new OperationCanceledException();
			 }
			 cancellationSignal =  new CancellationSignal();
		}
		
		try {
			ContentResolver resolver = getContext().getContentResolver();
			// A LinkedHashSet keeps insertion order and stores a name only once, even if it
			// appears in both images and videos.
			LinkedHashSet<String> imageSet = new LinkedHashSet<String>();
			collectBuckets(resolver, imageSet, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME });
			// Videos are queried after images, so image buckets come first in iteration order.
			collectBuckets(resolver, imageSet, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME });
			return imageSet;
		} 
		finally {
			// Clearing the signal in finally, under the lock, stops a later cancel from signalling
			// a query that has finished.
			synchronized (this) {cancellationSignal = null; }
		}
	}
	
	/**
	 * Adds to set and returns that same set. Only index 1 is read, so the display name must stay
	 * the second entry of columns. A null cursor adds nothing.
	 */
	private LinkedHashSet<String> collectBuckets(ContentResolver resolver, LinkedHashSet<String> set, Uri mediaUri, String[] columns) {
		// Passing the signal lets a cancel interrupt the query, which then throws
		// OperationCanceledException out of loadInBackground.
		Cursor cursor = ContentResolverCompat.query(resolver, mediaUri, columns, null, null, null, cancellationSignal);
		if (cursor != null)
		{
			try {
			String bucketName;
			while (cursor.moveToNext())
			{
				// column 1 holds the bucket display name
				bucketName = cursor.getString(1);
				// The check uses the stripped form, but the name is stored as returned by the
				// cursor.
				if (bucketName != null && !TextUtils.isEmpty(Tag.stripSpacesAndHashes(bucketName)))
				{
					set.add(bucketName);
				}
			}
			} finally {
				// Closes the cursor even if iteration throws.
				cursor.close();
			}
		}
		return set;
	}

	@Override
	public void deliverResult(LinkedHashSet<String> buckets) {
		// A result that arrives while the loader is stopped is dropped instead of being delivered.
		if (isStarted()) {
			super.deliverResult(buckets);
        }
	}

	@Override
	public void cancelLoadInBackground() {
		// Also cancels the in-flight MediaStore query, not just the background task, so a long
		// query can stop early.
		super.cancelLoadInBackground();
        synchronized (this)
        {
            if (cancellationSignal != null)
            {
                cancellationSignal.cancel();
            }
        }
	}

	@Override
	protected void onStartLoading() {
		if (buckets != null)
        {
            deliverResult(buckets);
        }
		// takeContentChanged also clears the changed flag, so one content change triggers one
		// reload.
		if (takeContentChanged() || buckets == null)
        {
            forceLoad();
        }
	}
	
	@Override
	protected void onStopLoading() {
		// Stopping cancels any load that is still running.
		cancelLoad();
	}

	@Override
	public void onCanceled(LinkedHashSet<String> buckets) {
		super.onCanceled(buckets);
	}

	@Override
	protected void onReset() {
		// Ensure the loader is stopped.
        super.onReset();

        onStopLoading();

        // Drop the reference so the set can be garbage collected.
        buckets = null;
	}
}
