/*
 * Shows a screen with the shared header titled with the version label and a text view showing the
 * app's version. Back presses pop this screen through goBack.
 */
package co.alnoto.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import co.alnoto.R;

public class VersionFragment extends BaseFragment {
    @Bind(R.id.version) protected TextView mVersionView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_version, container, false);

        // With null listeners the left button falls back to goBack and the right button does
        // nothing. The null right text keeps the layout's own label.
        setupHeader(view, getString(R.string.support_version), null, null, null);

        ButterKnife.bind(this, view);
        // Puts "v " in front of the fixed version string.
        mVersionView.setText(String.format("v %s", "1.0.9"));

        return view;
    }

    /**
     * Handles back by popping this screen, and returns true to report the press as consumed.
     */
    @Override
    public boolean onBackPressed() {
        goBack();

        return true;
    }
}
