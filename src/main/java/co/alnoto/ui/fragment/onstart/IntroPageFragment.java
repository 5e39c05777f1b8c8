/*
 * Shows one intro page: an image and an optional title, both given as resource ids. The
 * two-argument constructor stores the ids and copies them into the arguments. onCreateView reads
 * them back from there, so a page rebuilt through the empty constructor shows the same content.
 */
package co.alnoto.ui.fragment.onstart;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.alnoto.R;

public class IntroPageFragment extends Fragment {

    private int imageResId;
    private int titleResId;

    /**
     * The system recreates fragments through this constructor; the ids then come back from the
     * arguments.
     */
    public IntroPageFragment() {

    }

    public IntroPageFragment(int imageResId, int titleResId) {
        this.imageResId = imageResId;
        this.titleResId = titleResId;
        Bundle args = new Bundle();
        args.putInt("imageResId", imageResId);
        args.putInt("titleResId", titleResId);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intro_page, container, false);
        if (getArguments() != null) {
            // getInt returns 0 for a missing key.
            imageResId = getArguments().getInt("imageResId");
            titleResId = getArguments().getInt("titleResId");
        }

        ((ImageView) view.findViewById(R.id.intro_frame_image)).setImageResource(imageResId);
        TextView titleView = (TextView) view.findViewById(R.id.intro_frame_title);
        // A title id of 0 means no title, and the view keeps the text from its layout.
        if (titleResId != 0) titleView.setText(titleResId);

        return view;
    }
}
