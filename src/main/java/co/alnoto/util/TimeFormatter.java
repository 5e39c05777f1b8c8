/*
 * Formats timestamps and durations for display: a long date, the weekday with a short time, the
 * time left before an unlock deadline in its largest whole unit, a relative "ago" text, and a
 * mm:ss duration. The DateFormat fields are static and shared by all callers. Their default-locale
 * patterns are fixed when the class loads.
 */
package co.alnoto.util;

import android.content.Context;
import android.text.format.DateUtils;

import co.alnoto.App;
import co.alnoto.AppConstants;
import co.alnoto.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class TimeFormatter {

    private static final DateFormat dateKeyFormat = new SimpleDateFormat("yyyyMMdd");
    private static final DateFormat dateFormat = SimpleDateFormat.getDateInstance(DateFormat.LONG);
    private static final DateFormat timeFormat = SimpleDateFormat.getTimeInstance(DateFormat.SHORT);
    /**
     * "EEEE" gives the full weekday name.
     */
    private static final DateFormat dayOfWeekFormat = new SimpleDateFormat("EEEE");

    /**
     * 년, 월, 일 표시
     */
    public static String formatDate(long time) {
        Date date = new Date(time);
        return dateFormat.format(date);
    }

    /**
     * 요일 + 시간 표시
     */
    public static String formatDateTime(long time) {
        Date date = new Date(time);
        return dayOfWeekFormat.format(date) + " " + timeFormat.format(date);
    }


    /**
     * 잠금해제 시간을 표시
     */
    public static String formatRemainingTime(Context context, long monitorStartTime, int monitorTime) {
        long now = System.currentTimeMillis();
        // Time left in ms is monitorTime days minus the time since monitorStartTime. With
        // monitorTime 3 and 1.5 days elapsed, 1.5 days are left.
        long limit = (monitorTime * TimeUnit.DAYS.toMillis(1)) - (now - monitorStartTime);

        String time;
        // Each branch shows the largest whole unit: 1.5 days left shows 1 day, 5.5 hours shows 5
        // hours, and 90 seconds shows 1 minute. Under one minute gives "-", and a passed deadline
        // gives the soon text.
        if (limit < 0) {
            time = context.getString(R.string.time_laft_soon);

        } else if ((int) (limit / TimeUnit.DAYS.toMillis(1)) > 0) {
            int remain = (int) (limit / TimeUnit.DAYS.toMillis(1));
            time = remain + context.getString(R.string.time_laft_days);

        } else if ((int) ((limit % TimeUnit.DAYS.toMillis(1)) / TimeUnit.HOURS.toMillis(1)) > 0) {
            int remain = (int) ((limit % TimeUnit.DAYS.toMillis(1)) / TimeUnit.HOURS.toMillis(1));
            time = remain + context.getString(R.string.time_laft_hours);

        } else if ((int) ((limit % TimeUnit.HOURS.toMillis(1)) / TimeUnit.MINUTES.toMillis(1)) > 0) {
            int remain = (int) ((limit % TimeUnit.HOURS.toMillis(1)) / TimeUnit.MINUTES.toMillis(1));
            time = remain + context.getString(R.string.time_laft_mins);
        } else {
            time = "-";
        }

        return time;
    }


    //  ago, soon 으로 나타냄.
    public static String formatRelativeTime(long time) {
        long now = System.currentTimeMillis();

        // A future time gives a negative difference, so it also returns the just-now text.
        if ((now - time) <= AppConstants.TimeConstants.ONE_MINUTE_MILLIS) {
            return App.getInstance().getString(R.string.just_now);
        }

        // Measured against the current time, with text from the system's locale.
        return DateUtils.getRelativeTimeSpanString(time).toString();
    }

    /**
     * ms를 mm:ss 형식으로 표시
     */
    public static String formatDuration(long millis) {
        int sec = (int) (millis / 1000) % 60;
        // Minutes are not wrapped into hours: 125000 ms gives "02:05" and 3723000 ms gives
        // "62:03".
        int min = (int) (millis / 1000) / 60;

        return String.format("%02d:%02d", min, sec);
    }
}
