package co.alnoto.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class FileUtils {

    /**
     * Creates the directory together with any missing parent directories
     *
     * @param folder the directory to create
     * @return true if a directory was created, false if nothing was created or creation failed
     */
    public static boolean makeDirs(File folder) {
        boolean result;
        try {
            result = folder.mkdirs();
        } catch (Exception e) {
            result = false;
        }

        return result;
    }

    /**
     * A missing file counts as deleted and returns true.
     */
    public static boolean deleteFile(File file) {
        if (file.exists()) {
            return file.delete();
        }

        return true;
    }

    /**
     * Copies src over dst and then deletes src, so this acts as a move. The result is true even if
     * the delete fails.
     */
    public static boolean copyFile(File src, File dst) {
        boolean result;
        try {
            FileChannel inChannel = new FileInputStream(src).getChannel();
            FileChannel outChannel = new FileOutputStream(dst).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());

            src.delete();

            IoUtils.close(inChannel);
            IoUtils.close(outChannel);

            result = true;
        } catch (Exception e) {
            result = false;
        }

        return result;
    }

}
