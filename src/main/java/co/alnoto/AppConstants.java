/*
 * Holds shared constants: folder names treated as camera folders, MediaStore column lists for
 * image queries with and without orientation, and one minute in milliseconds.
 */
package co.alnoto;

import android.provider.MediaStore.Images.Media;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class AppConstants {
  /**
   * The list is public and mutable, so every caller shares the same instance and sees any change
   * to it.
   */
  public static class CameraBucketNames {
    //Constants
    public static ArrayList<String> CAMERA_FOLDER_NAMES = new ArrayList<>();
    static { // Called the first time the app runs this code
      // Entries are all lowercase, and one is written in Korean script.
      CAMERA_FOLDER_NAMES.add("camera");
      CAMERA_FOLDER_NAMES.add("카메라");
    }
  }

  public static class ImageProjection {
    //MediaStore Queries
    public static final String[] DATA_PROJECTION = new String[] {
      Media.DATA,
    };
    /**
     * Column order fixes the cursor indexes: _ID is 0, DATA is 4 and LONGITUDE is 9.
     */
    public static final String[] IMAGE_PROJECTION = new String[] {
        Media._ID,
        Media.MIME_TYPE,
        Media.WIDTH,
        Media.HEIGHT,
        Media.DATA,
        Media.BUCKET_DISPLAY_NAME,
        Media.DATE_ADDED,
        Media.DATE_MODIFIED,
        Media.LATITUDE,
        Media.LONGITUDE,
    };
  }

    public static class ImageProjectionWithOrientation {
        //MediaStore Queries
        public static final String[] DATA_PROJECTION = new String[]{
                Media.DATA,
        };
        /**
         * ORIENTATION sits at index 2, so every later column is one index higher than in
         * IMAGE_PROJECTION (DATA is 5 here, not 4). Indexes taken from one array do not fit the
         * other.
         */
        public static final String[] IMAGE_PROJECTION_WITH_ORIENTATION = new String[]{
                Media._ID,
                Media.MIME_TYPE,
                Media.ORIENTATION,
                Media.WIDTH,
                Media.HEIGHT,
                Media.DATA,
                Media.BUCKET_DISPLAY_NAME,
                Media.DATE_ADDED,
                Media.DATE_MODIFIED,
                Media.LATITUDE,
                Media.LONGITUDE,
        };
    }

  public static class TimeConstants {
    /**
     * Equals 60000.
     */
    public static final long ONE_MINUTE_MILLIS = TimeUnit.MINUTES.toMillis(1);
  }
}
