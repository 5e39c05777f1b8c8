package co.alnoto;

import android.telephony.SmsManager;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * The phone's SMS service, which Robolectric lacks, divides a text into parts; the texts sent here
 * fit in one. Set for every test in robolectric.properties.
 */
@Implements(SmsManager.class)
public class PhoneSms extends ShadowSmsManager {
    @Implementation
    protected ArrayList<String> divideMessage(String text) {
        ArrayList<String> parts = new ArrayList<>();
        parts.add(text);
        return parts;
    }
}
