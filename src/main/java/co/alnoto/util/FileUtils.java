package co.alnoto.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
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
     * Copies count bytes of in from start to out, in as many transfers as it takes; a transfer that
     * moves nothing throws.
     */
    public static void transferFully(FileChannel in, long start, long count, FileChannel out) throws IOException {
        long pos = 0;
        while (pos < count) {
            long n = in.transferTo(start + pos, count - pos, out);
            if (n <= 0) {
                throw new IOException("incomplete copy");
            }
            pos += n;
        }
    }

    /**
     * Copies src over dst and then deletes src, so this acts as a move. The result is true even if
     * the delete fails.
     */
    public static boolean copyFile(File src, File dst) {
        boolean result;
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            transferFully(inChannel, 0, inChannel.size(), outChannel);

            src.delete();

            result = true;
        } catch (Exception e) {
            result = false;
        } finally {
            try {
                if (inChannel != null) {
                    IoUtils.close(inChannel);
                }
            } catch (Exception e) {
            }
            try {
                if (outChannel != null) {
                    IoUtils.close(outChannel);
                }
            } catch (Exception e) {
            }
        }

        return result;
    }

}
