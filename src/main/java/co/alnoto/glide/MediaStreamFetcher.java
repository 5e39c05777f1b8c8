/*
 * Produces the InputStream that Glide decodes for a MediaSource. Type "I" opens the file and skips
 * offset bytes. Any other type is treated as video: one frame is taken from the data after offset,
 * re-encoded as JPEG and served from memory. The stream is kept in a field so that cleanup can
 * close it after Glide has read it.
 */
package co.alnoto.glide;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import co.alnoto.util.IoUtils;

import com.bumptech.glide.Priority;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.InputStream;

public class MediaStreamFetcher implements com.bumptech.glide.load.data.DataFetcher<InputStream>
{
    private MediaSource source;
    private InputStream stream;

    public MediaStreamFetcher(MediaSource source) {
        this.source = source;
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        // TextUtils.equals accepts a null type, which then takes the video branch.
        if (TextUtils.equals(source.getType(), "I")) {
            stream = new FileInputStream(new File(source.getPath()));
            // Positions the stream just past the offset, so the decoder starts at the bytes that
            // follow it.
            stream.skip(source.getOffset());
        }
        else {
            // video: extract a frame and hand it over as a JPEG stream
            File media = new File(source.getPath());
            FileInputStream input = new FileInputStream(media);
            MediaMetadataRetriever retriever = null;
            try {
                FileDescriptor fd = input.getFD();
                retriever = new MediaMetadataRetriever();
                // Points the retriever at the file descriptor starting at offset, so the leading
                // bytes are not read as media.
                retriever.setDataSource(fd, source.getOffset(), media.length());
                // A negative time lets the retriever choose a representative frame instead of a
                // fixed timestamp.
                Bitmap unlockedPreview = retriever.getFrameAtTime(-1);
                // Row bytes times height is the raw bitmap size, used only to presize the buffer;
                // for example, 1920 px ARGB rows of 7680 bytes times 1080 rows give 8,294,400
                // bytes.
                int bitmapSize = unlockedPreview.getRowBytes() * unlockedPreview.getHeight();
                ByteArrayOutputStream imageStream = new ByteArrayOutputStream(bitmapSize);
                unlockedPreview.compress(Bitmap.CompressFormat.JPEG, 100, imageStream);
                // The bytes are copied out before imageStream is closed, so the returned stream
                // does not depend on it.
                stream = new ByteArrayInputStream(imageStream.toByteArray());
                IoUtils.closeQuietly(imageStream);
            } finally {
                // retriever is still null if getFD throws; either way the file input is closed,
                // whether or not extraction throws.
                if (retriever != null) {
                    retriever.release();
                }
                IoUtils.closeQuietly(input);
            }
        }
        return stream;
    }

    @Override
    public void cleanup() {
        // Closes the stream produced by the last loadData call.
        IoUtils.closeQuietly(stream);
    }

    @Override
    public String getId() { return source.getPath() + ":" + source.getOffset() + ":" + source.getType(); }

    @Override
    public void cancel() { }

}
