package co.alnoto.util;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.MediaStore;
import android.text.TextUtils;

import co.alnoto.database.model.Resource;

public class MediaDeleter {

    /**
     * Type "I" deletes from the image tables and "V" from the video tables. Any other type, or a
     * null context or resource, does nothing. The media row is matched by _ID and the thumbnail row
     * by its image or video id, each equal to getMediaId().
     */
    public static void deleteMediaFile(Context context, Resource resource) {
        if (context != null && resource != null) {
            ContentResolver contentResolver = context.getContentResolver();
            // TextUtils.equals accepts a null type and simply treats it as no match.
            if (TextUtils.equals(resource.getType(), "I")) {
                contentResolver.delete(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.ImageColumns._ID + "=?",
                        new String[]{Long.toString(resource.getMediaId())});

                contentResolver.delete(
                        MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Thumbnails.IMAGE_ID + "=?",
                        new String[]{Long.toString(resource.getMediaId())});

            } else if (TextUtils.equals(resource.getType(), "V")) {
                contentResolver.delete(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Video.VideoColumns._ID + "=?",
                        new String[]{Long.toString(resource.getMediaId())});

                contentResolver.delete(
                        MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                        MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
                        new String[]{Long.toString(resource.getMediaId())});
            }
        }
    }
}
