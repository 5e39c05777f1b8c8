/*
 * Fills a gallery header text view with counts and switches its colours between a locked and a
 * default style. Counts go through one US-locale NumberFormat and into string resources, choosing
 * the singular resource when a count is exactly 1.
 */
package co.alnoto.ui.adapter.holder;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import co.alnoto.App;
import co.alnoto.R;

import java.text.NumberFormat;
import java.util.Locale;

public class TopHeaderHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.text)
    public TextView textView;

    private NumberFormat numberFormat;

    public TopHeaderHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        // Fixing the locale keeps grouping the same on every device: 1234 always formats as
        // "1,234".
        numberFormat = NumberFormat.getNumberInstance(Locale.US);
    }

    /**
     * Background and text colour are always set together, so a recycled header never keeps the
     * other style's colours.
     */
    public void setLockedStyle(boolean locked) {
        if (locked) {
            itemView.setBackgroundResource(R.color.top_header_background_locked);
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.top_header_text_locked));
        } else {
            itemView.setBackgroundResource(R.color.top_header_background_default);
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.top_header_text_default));
        }
    }

    /**
     * Only a count of exactly 1 uses the singular string; 0 and every other count use the plural.
     */
    public void setCleanUpTodayCount(int count) {
        if (count == 1) {
            textView.setText(App.getInstance().getString(R.string.gallery_header_clean_up_today_photo, numberFormat.format(count)));
        } else {
            textView.setText(App.getInstance().getString(R.string.gallery_header_clean_up_today_photos, numberFormat.format(count)));
        }
    }

    /**
     * Builds "photos, videos", joined by a comma only when both parts are present. Example: 1
     * photo and 3 videos gives the singular photo string, ", " and the plural video string. 0 and
     * 0 give empty text. Negative counts are treated like 0.
     */
    public void setPhotoAndVideoCount(int photoCount, int videoCount) {
        StringBuilder stringBuilder = new StringBuilder();

        // 0 marks "no string for this kind", because photoStringId and videoStringId stay 0 unless
        // a count is positive.
        int photoStringId = 0;
        int videoStringId = 0;

        if (photoCount == 1) {
            photoStringId = R.string.gallery_header_a_photo;
        } else if (photoCount > 1) {
            photoStringId = R.string.gallery_header_photos;
        }

        if (videoCount == 1) {
            videoStringId = R.string.gallery_header_a_video;
        } else if (videoCount > 1) {
            videoStringId = R.string.gallery_header_videos;
        }

        if (photoStringId != 0) {
            stringBuilder.append(App.getInstance().getString(photoStringId, numberFormat.format(photoCount)));
        }
        if (photoStringId != 0 && videoStringId != 0) {
            stringBuilder.append(", ");
        }
        if (videoStringId != 0) {
            stringBuilder.append(App.getInstance().getString(videoStringId, numberFormat.format(videoCount)));
        }

        textView.setText(stringBuilder.toString());
    }
}
