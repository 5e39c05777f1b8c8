/*
 * Plays a raw-resource video through TextureVideoView under Robolectric's shadow media player and
 * counts the prepared callbacks. A second prepare is expected after the surface is destroyed and
 * made available again.
 */
package co.alnoto.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;

import co.alnoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class TextureVideoViewTest {

    @Test
    public void aVideoPlaysAgainWhenItsSurfaceComesBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Uri uri = Uri.parse("android.resource://co.alnoto/" + R.raw.video_quick_tag);
        // Registers the source with the shadow player as 1000 ms long and prepared with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, uri), new ShadowMediaPlayer.MediaInfo(1000, 0));
        TextureVideoView video = new TextureVideoView(activity);
        // A one-element array, so the lambda can increment the count.
        int[] prepared = {0};
        video.setOnPreparedListener(mp -> prepared[0]++);
        video.setSourceUri(uri);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, prepared[0]);

        // The view's surface callbacks are called directly with new textures, standing for the
        // surface going away and coming back.
        video.onSurfaceTextureDestroyed(new SurfaceTexture(0));
        video.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, prepared[0]);
    }
}
