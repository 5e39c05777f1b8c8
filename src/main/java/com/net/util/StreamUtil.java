/*
 * Copies a stream into a file or into a string through one 8 KB buffer loop. writeToFile closes
 * both streams, while readString leaves the input open for its caller.
 */
package com.net.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtil {
    public static void writeToFile(InputStream in, File dest) throws IOException {
        // The nested finally blocks close the output before the input, and close the input even
        // when opening the file or copying fails.
        try {
            OutputStream out = new FileOutputStream(dest);
            try {
                copy(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    public static String readString(InputStream in, String charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toString(charset);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Each chunk writes only the count actually read, and read returns -1 at the end of the
        // stream.
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1)
            out.write(buffer, 0, read);
    }
}
