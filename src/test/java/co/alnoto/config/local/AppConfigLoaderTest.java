/*
 * Loads the app's bundled config through AppConfigLoader and checks that the fields its readers
 * use hold values. It then opens each tutorial video URI through the content resolver and reads
 * one byte from each.
 */
package co.alnoto.config.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import co.alnoto.App;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppConfigLoaderTest {

    @Test
    public void infoJsonGivesReadersTheirValues() throws Exception {
        ConfigInfo config = AppConfigLoader.getInstance().getConfig();

        assertEquals(20, config.appInitConfig.inviteFriendListCount);
        assertEquals(5, config.appInitConfig.inviteFriendDefaultSelectCount);
        assertTrue(config.appLinkUrl.startsWith("https://"));
        assertTrue(config.appInitConfig.registerImageUrl.startsWith("https://"));
        assertTrue(config.appInitConfig.registerTopImageTitle.length() > 0);
        assertTrue(config.fbInviteMsg.infoFriendOnly.length() > 0);
        // every help video opens
        for (String video : new String[]{config.tutorial.selectVideo, config.tutorial.deleteVideo,
                config.tutorial.lockVideo, config.tutorial.cleanVideo, config.tutorial.quicktagVideo,
                config.tutorial.tagcapsulVideo}) {
            InputStream in = App.getInstance().getContentResolver().openInputStream(Uri.parse(video));
            // openInputStream throws if the URI can't be opened, and read() returns -1 for an
            // empty stream; either one fails the test, and the message names the video.
            assertTrue(video, in.read() != -1);
            in.close();
        }
    }
}
