/*
 * Shows the first onboarding screen. Its start button swaps it for FolderToTagFragment in the
 * container, and back closes the activity.
 */
package co.alnoto.ui.fragment.onstart;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import co.alnoto.R;
import co.alnoto.ui.fragment.BaseFragment;

public class StartFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_start, container, false);

        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @OnClick(R.id.start)
    public void onClickStart() {
        openFolderToTag();
    }

    public void openFolderToTag() {
        // Remove and add run in one transaction with no back stack entry, so leaving the folder
        // screen never returns here; the folder screen handles back itself.
        getFragmentManager().beginTransaction().remove(this)
                .add(R.id.container, new FolderToTagFragment())
                .commit();
    }

    @Override
    public boolean onBackPressed() {
        // Back finishes the activity when one is attached and always reports the press as handled.
        Activity activity = getActivity();
        if (activity != null) activity.finish();
        return true;
    }
}
