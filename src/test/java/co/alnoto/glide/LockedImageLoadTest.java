/*
 * Checks that Glide can load an image from a file that has a fixed header before the image. The
 * test writes a header and then a red 8x8 PNG, asks Glide for it through a MediaSource whose
 * offset skips the header, and checks the decoded size and centre pixel.
 */
package co.alnoto.glide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import co.alnoto.App;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockedImageLoadTest {

    @Test
    public void lockedImageDecodesFromPastItsHeader() throws Exception {
        // Drawing one solid colour makes any decoded pixel tell whether the image decoded
        // correctly.
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        // a locked file as FileLocker writes it: the 6-byte header, then the image
        File locked = new File(App.getInstance().getFilesDir(), "photo.tlr");
        FileOutputStream out = new FileOutputStream(locked);
        out.write("ELGGAT".getBytes());
        out.write(png.toByteArray());
        out.close();

        // Offset 6 is the header's length, so decoding starts at the PNG's first byte; into(8, 8)
        // returns a FutureTarget for the result.
        final FutureTarget<Bitmap> target = Glide.with(App.getInstance())
                .load(new MediaSource(locked.getPath(), 6, "I")).asBitmap().into(8, 8);
        // target.get blocks, and Glide finishes on the main thread, which Robolectric runs only
        // when the looper is idled. The wait therefore runs on another thread while this one idles
        // the looper; after 10 s get throws, and result.get() rethrows it.
        Future<Bitmap> result = Executors.newSingleThreadExecutor().submit(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                return target.get(10, TimeUnit.SECONDS);
            }
        });
        while (!result.isDone()) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap bitmap = result.get();

        assertEquals(8, bitmap.getWidth());
        // The centre pixel, (4, 4), being red shows the bytes came from past the header.
        assertEquals(Color.RED, bitmap.getPixel(4, 4));
    }
}
