/*
 * Describes one media item: its link to a MediaStore entry by media id and type, its size, path
 * and location data, and its terminated, locked and cleared states with their timestamps. The same
 * 19 fields move three ways: by column position through loadFromCursor, by column name through
 * toContentValues, and in a fixed order through writeToParcel and the Parcel constructor. A new
 * field has to be added to all four in step. getUri and queryFilePath reach the system media store
 * from mediaId and type, without using the app's own database.
 */
package co.alnoto.database.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import co.alnoto.AppConstants;

public class Resource extends DatabaseModel implements Parcelable {
    private String uid;

    /**
     * Row id inside the MediaStore collection chosen by type; queryFilePath treats -1 as no entry.
     */
    private long mediaId;
    private String mimeType;
    /**
     * 'V' selects the video collection in getMediaUri; any other value, including null, is treated
     * as an image.
     */
    private String type = "I";
    private String path;
    private float width;
    private float height;
    private boolean terminated = false;
    private boolean locked = false;
    private String originalPath;
    /**
     * Both default to the construction time; loadFromCursor and the Parcel constructor overwrite
     * them.
     */
    private long dateCreated = System.currentTimeMillis();
    private long dateUpdated = System.currentTimeMillis();
    /**
     * Both stay 0 until set, unlike the creation and update times.
     */
    private long dateTerminated = 0;
    private long dateLocked = 0;
    private int orientation = 0;
    private boolean cleared;
    private double latitude;
    private double longitude;
    private String location;

    /**
     * TextUtils.equals accepts null, so a null type gives the images URI instead of an exception.
     */
    private static Uri getMediaUri(String type) {
        return TextUtils.equals(type, "V") ?
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI :
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    /**
     * Appends the media id as the last path segment. Example: type 'V' with mediaId 42 gives the
     * external video content URI followed by /42, and type 'I' with the same id gives the image
     * URI followed by /42.
     */
    public Uri getUri() {
        return Uri.withAppendedPath(getMediaUri(getType()), Long.toString(getMediaId()));
    }

    @Override
    public String getUid() {
        return uid;
    }

    public long getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(long dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setDateLocked(long dateLocked) {
        this.dateLocked = dateLocked;
    }

    public long getDateTerminated() {
        return dateTerminated;
    }

    public void setDateTerminated(long dateTerminated) {
        this.dateTerminated = dateTerminated;
    }

    public void setDateUpdated(long dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public long getMediaId() {
        return mediaId;
    }

    public void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public boolean isTerminated() {
        return terminated;
    }

    public void setTerminated(boolean terminated) {
        this.terminated = terminated;
    }

    public void setOrientation(int o) {
        orientation = o;
    }

    public boolean isCleared() {
        return cleared;
    }

    public void setCleared(boolean cleared) {
        this.cleared = cleared;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Looks up the entry by _id in the collection picked by type and returns column 0 of the first
     * matching row. It returns null when mediaId is -1, when the resolver returns no cursor, or
     * when no row matches.
     */
    public String queryFilePath(Context context) {
        String filePath = null;
        if (mediaId != -1) {
            ContentResolver resolver;
            Cursor cursor;
            resolver = context.getContentResolver();
            // Images use the projection that also carries orientation, and every other type uses
            // the plain image projection against the collection from getMediaUri. In both cases
            // the path is read from position 0.
            if (TextUtils.equals(getType(), "I")) {
                cursor = resolver.query(getMediaUri(getType()),
                        AppConstants.ImageProjectionWithOrientation.DATA_PROJECTION,
                        "_id = ?",
                        new String[]{String.valueOf(mediaId)},
                        null);
            } else {
                cursor = resolver.query(getMediaUri(getType()),
                        AppConstants.ImageProjection.DATA_PROJECTION,
                        "_id = ?",
                        new String[]{String.valueOf(mediaId)},
                        null);
            }
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(0);
                }
                // Closed only when a cursor was returned; the path string is read before closing.
                cursor.close();
            }
        }
        return filePath;
    }


    @Override
    public void loadFromCursor(Cursor cursor) {
        setUid(cursor.getString(0));
        setMediaId(cursor.getLong(1));
        setMimeType(cursor.getString(2));
        setType(cursor.getString(3));
        setPath(cursor.getString(4));
        setWidth(cursor.getFloat(5));
        setHeight(cursor.getFloat(6));
        setTerminated(cursor.getInt(7) == 1);
        setLocked(cursor.getInt(8) == 1);
        setOriginalPath(cursor.getString(9));
        setDateCreated(cursor.getLong(10));
        setDateUpdated(cursor.getLong(11));
        setDateTerminated(cursor.getLong(12));
        setDateLocked(cursor.getLong(13));
        setOrientation(cursor.getInt(14));
        setCleared(cursor.getInt(15) == 1);
        setLatitude(cursor.getDouble(16));
        setLongitude(cursor.getDouble(17));
        setLocation(cursor.getString(18));
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();

        values.put("uid", uid);

        values.put("media_id", mediaId);
        values.put("mime_type", mimeType);
        values.put("type", type);
        values.put("path", path);
        values.put("width", width);
        values.put("height", height);
        values.put("terminated", terminated);
        values.put("locked", locked);
        values.put("original_path", originalPath);
        values.put("date_created", dateCreated);
        values.put("date_updated", dateUpdated);
        values.put("date_terminated", dateTerminated);
        values.put("date_locked", dateLocked);
        values.put("orientation", orientation);
        values.put("cleared", cleared);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("location", location);

        return values;
    }


    /**
     * Required by Parcelable; it rebuilds a Resource through the Parcel constructor and creates
     * arrays of the requested size.
     */
    public static final Creator<Resource> CREATOR = new Creator<Resource>() {
        public Resource createFromParcel(Parcel source) {
            return new Resource(source);
        }

        public Resource[] newArray(int size) {
            return new Resource[size];
        }
    };

    /**
     * No special objects such as file descriptors are written, so this returns 0.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must equal the read order of the Parcel constructor; a field moved or added
     * on only one side shifts every later read. Flags travel as one byte each, 1 or 0.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(uid);

        parcel.writeLong(mediaId);
        parcel.writeString(mimeType);
        parcel.writeString(type);
        parcel.writeString(path);
        parcel.writeFloat(width);
        parcel.writeFloat(height);
        parcel.writeByte((byte) (terminated ? 1 : 0));
        parcel.writeByte((byte) (locked ? 1 : 0));
        parcel.writeString(originalPath);
        parcel.writeLong(dateCreated);
        parcel.writeLong(dateUpdated);
        parcel.writeLong(dateTerminated);
        parcel.writeLong(dateLocked);
        parcel.writeInt(orientation);
        parcel.writeByte((byte) (cleared ? 1 : 0));
        parcel.writeDouble(latitude);
        parcel.writeDouble(longitude);
        parcel.writeString(location);

    }

    /**
     * Reads in exactly the order writeToParcel writes; any nonzero flag byte counts as true.
     */
    protected Resource(Parcel in) {
        uid = in.readString();

        mediaId = in.readLong();
        mimeType = in.readString();
        type = in.readString();
        path = in.readString();
        width = in.readFloat();
        height = in.readFloat();
        terminated = in.readByte() != 0;
        locked = in.readByte() != 0;
        originalPath = in.readString();
        dateCreated = in.readLong();
        dateUpdated = in.readLong();
        dateTerminated = in.readLong();
        dateLocked = in.readLong();
        orientation = in.readInt();
        cleared = in.readByte() != 0;
        latitude = in.readDouble();
        longitude = in.readDouble();
        location = in.readString();

    }

    /**
     * Leaves the field defaults in place, to be filled by the setters or by loadFromCursor.
     */
    public Resource() {
        super();
    }
}
