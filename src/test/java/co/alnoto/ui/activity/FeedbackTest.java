/*
 * Walks from MainActivity's drawer through the settings to HockeyApp's FeedbackActivity, types a
 * name, email, subject and message, sends them, and checks the thread that is shown. A second
 * activity built from the same intent must show the same thread, fetched again. The class runs on
 * a 720dp-tall configuration so that the settings show the feedback button. The helpers type text
 * as virtual keyboard key events and poll the message list until it has an adapter.
 */
package co.alnoto.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import co.alnoto.R;
import co.alnoto.Touch;
import co.alnoto.prefs.AppPrefs;

import net.hockeyapp.android.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Feedback written from the settings, sent to the feedback server's stand-in (surefire's co.alnoto.feedback.url), on a
 * phone tall enough to show the settings' feedback button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h720dp")
public class FeedbackTest {

    @Test
    public void feedbackWrittenInSettingsReachesTheServerAndShowsInTheThread() throws Exception {
        AppPrefs.getInstance().setFolderToTagCreated(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Touch.tap(main.findViewById(R.id.btn_drawer));
        Touch.tap(main.findViewById(R.id.v_drawer_bottom_setting));
        Touch.tap(main.findViewById(R.id.f_setting_menu_feedback));
        // Under Robolectric, the settings' tap only records the intent, so the feedback activity
        // is built from that recorded intent.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), open.getComponent().getClassName());

        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class, open).setup().get();
        type(feedback, net.hockeyapp.android.R.id.input_name, "Ann Lee");
        type(feedback, net.hockeyapp.android.R.id.input_email, "ann@example.com");
        type(feedback, net.hockeyapp.android.R.id.input_subject, "Tags");
        type(feedback, net.hockeyapp.android.R.id.input_message, "Please add tag colors");
        Touch.tap(feedback.findViewById(net.hockeyapp.android.R.id.button_send));
        // The thread holds one entry, shown as the sender's name followed by the message text.
        assertEquals("[Ann Lee: Please add tag colors]", thread(feedback));

        // opened again, the thread comes back from the server
        Activity again = Robolectric.buildActivity(FeedbackActivity.class, open).setup().get();
        // This is a new activity instance, so its thread can only come from the server's answer,
        // not from the first instance's state.
        assertEquals("[Ann Lee: Please add tag colors]", thread(again));
    }

    /** The messages the activity shows once the server has answered, as author: text. */
    private static String thread(Activity feedback) throws InterruptedException {
        ListView list = (ListView) feedback.findViewById(net.hockeyapp.android.R.id.list_feedback_messages);
        // The loop runs up to 250 rounds of 20 ms real sleep plus a looper idle, about 5 s, giving
        // the server's answer time to arrive.
        for (int i = 0; i < 250 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        StringBuilder shown = new StringBuilder();
        // If the adapter is still null, no entries are read and the result is "[]", so the
        // assertion fails with the text shown.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View message = list.getAdapter().getView(i, null, list);
            // The separator goes only between entries, so two messages give "[a: x, b: y]".
            shown.append(shown.length() > 0 ? ", " : "")
                    .append(((TextView) message.findViewById(net.hockeyapp.android.R.id.label_author)).getText())
                    .append(": ")
                    .append(((TextView) message.findViewById(net.hockeyapp.android.R.id.label_text)).getText());
        }
        return "[" + shown + "]";
    }


    /** Focuses the field by a tap and types the text into it key by key. */
    private static void type(Activity activity, int field, String text) {
        // The tap gives the field focus first, so the key events dispatched to the activity land
        // in it.
        Touch.tap(activity.findViewById(field));
        // getEvents turns the characters into the key events that would type them on the virtual
        // keyboard.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
            activity.dispatchKeyEvent(key);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
