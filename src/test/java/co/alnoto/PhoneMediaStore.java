/*
 * A ContentProvider registered under the media store authority that answers from two in-memory
 * lists of row maps, one for images and one for videos. A URI whose path has a "video" segment
 * uses the video list, a "thumbnails" URI gets an empty list, and any other URI uses the image
 * list. Tests fill the lists with rows built by media. The app's queries read them through cursors
 * shaped to the projection, deletes remove rows from the same lists, and openFile opens the file
 * at a row's DATA path. install registers the provider with Robolectric and returns the instance,
 * so tests can reach its lists.
 */
package co.alnoto;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;

/** The phone's media store for the tests: image and video rows, answered in the columns asked for. */
public class PhoneMediaStore extends ContentProvider {
    /**
     * Tests add rows to these lists directly, and delete removes from them.
     */
    public final List<Map<String, Object>> images = new ArrayList<>();
    public final List<Map<String, Object>> videos = new ArrayList<>();

    public static PhoneMediaStore install() {
        return Robolectric.setupContentProvider(PhoneMediaStore.class, MediaStore.AUTHORITY);
    }

    /**
     * Builds a row keyed by MediaStore column names, as query looks them up. Date added and date
     * modified get the same value, the bucket id is the bucket name's hashCode, and the size is
     * always 640×480.
     */
    public static Map<String, Object> media(long id, String mime, String path, String bucket, long dateAdded) {
        Map<String, Object> row = new HashMap<>();
        row.put(MediaStore.MediaColumns._ID, id);
        row.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        row.put(MediaStore.MediaColumns.DATA, path);
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
        row.put(MediaStore.Images.Media.BUCKET_ID, bucket.hashCode());
        row.put(MediaStore.MediaColumns.DATE_ADDED, dateAdded);
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, dateAdded);
        row.put(MediaStore.MediaColumns.WIDTH, 640);
        row.put(MediaStore.MediaColumns.HEIGHT, 480);
        return row;
    }

    /** Rows of images or videos; the store has made no thumbnails. */
    private List<Map<String, Object>> table(Uri uri) {
        // A new empty list each time, so a delete on a thumbnail URI removes nothing.
        if (uri.getPathSegments().contains("thumbnails")) {
            return new ArrayList<>();
        }
        return uri.getPathSegments().contains("video") ? videos : images;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Selection, args and sort order are ignored, so every row comes back in list order. A
        // column the row lacks is filled with 0.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : table(uri)) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                Object value = row.get(projection[i]);
                values[i] = value != null ? value : 0;
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    /** Deletes the row an item URI names, or on a collection URI the rows its selection "column=?" picks. */
    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Only the column name before the first '=' and only args[0] are used, and they are
        // compared as strings. With selection "_data = ?" and args {"/a.jpg"}, every row whose
        // _data is "/a.jpg" goes. Without a selection the last path segment is the _id, so
        // .../media/12 removes the row with id 12, since String.valueOf(12L) is "12".
        String column = selection != null ? selection.split("=")[0].trim() : MediaStore.MediaColumns._ID;
        String value = selection != null ? args[0] : uri.getLastPathSegment();
        int deleted = 0;
        // Removing through the iterator lets rows leave the list during the loop without a
        // ConcurrentModificationException.
        for (Iterator<Map<String, Object>> rows = table(uri).iterator(); rows.hasNext(); ) {
            if (String.valueOf(rows.next().get(column)).equals(value)) {
                rows.remove();
                deleted++;
            }
        }
        return deleted;
    }

    /** The file of a media row, as image loaders open it. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        for (Map<String, Object> row : table(uri)) {
            // media stores ids as Long, so the long from parseId, boxed to Long, compares equal. A
            // URI matching no row ends in FileNotFoundException.
            if (row.get(MediaStore.MediaColumns._ID).equals(ContentUris.parseId(uri))) {
                return ParcelFileDescriptor.open(new File((String) row.get(MediaStore.MediaColumns.DATA)),
                        ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }
        throw new FileNotFoundException(uri.toString());
    }

    /**
     * Only queries, deletes and file opens are served; getType, insert and update answer null or
     * 0.
     */
    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
