/*
 * Builds the side menu as a fixed list of title and icon rows and routes each tap to a screen.
 * createMenuItems fills the adapter once the activity exists. onListItemClick later identifies the
 * tapped row only by the text of its row_title view, comparing it with the same string resources
 * used to build the list. Most entries open a fragment through openFragment, which stacks it over
 * R.id.container with a back-stack entry. Feedback opens the feedback activity, and the gallery
 * entry asks the existing MainFragment to show every item.
 */
package co.alnoto.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import co.alnoto.R;
import co.alnoto.model.NamedCount;
import co.alnoto.model2.GalleryFilter;
import co.alnoto.prefs.AppPrefs;
import co.alnoto.ui.adapter.RightMenuAdapter;
import co.alnoto.ui.fragment.lock.LockChangePasswordFragment;
import co.alnoto.ui.fragment.lock.LockInputPasswordFragment;
import co.alnoto.ui.fragment.lock.LockSetupFragment;

import java.util.ArrayList;

import net.hockeyapp.android.FeedbackManager;

/**
 * Manage the menu fragment.
 */
public class MenuFragment extends ListFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the right_list layout in place of the default ListFragment view.
        return inflater.inflate(R.layout.right_list, null);
    }


    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        // The adapter is set here rather than in onCreateView because createMenuItems calls
        // getString, and the adapter takes the activity as its context.
        setListAdapter(new RightMenuAdapter(getActivity(), createMenuItems()));

    }


    /**
     * Create menu items
     *
     * @return A list with the menu items
     */
    private NamedCount[] createMenuItems() {
        ArrayList<NamedCount> items = new ArrayList<NamedCount>();
        // Each entry pairs a display title with a drawable resource id. The entries with an empty
        // title and a zero id open each of the three groups: gallery views, settings, and help.
        items.add(new NamedCount("", 0));

        items.add(new NamedCount(getString(R.string.menu_gallery), R.drawable.gallery));
        items.add(new NamedCount(getString(R.string.menu_locked_gallery), R.drawable.lock_gray));
        items.add(new NamedCount(getString(R.string.menu_trash), R.drawable.trash_red));

        items.add(new NamedCount("", 0));

        items.add(new NamedCount(getString(R.string.setting_quicktag_title), R.drawable.quicktag));
        items.add(new NamedCount(getString(R.string.setting_quickapp), R.drawable.quickapp));
        items.add(new NamedCount(getString(R.string.setting_autotag_title), R.drawable.setting_autotag));
        items.add(new NamedCount(getString(R.string.setting_passcode), R.drawable.key));
        items.add(new NamedCount(getString(R.string.menu_theme), R.drawable.setting_theme_white));

        items.add(new NamedCount("", 0));

        items.add(new NamedCount(getString(R.string.menu_help), R.drawable.howtouse));
        items.add(new NamedCount(getString(R.string.menu_feedback), R.drawable.send));
        items.add(new NamedCount(getString(R.string.menu_information), R.drawable.info));


        // toArray fills the presized array, so RightMenuAdapter receives the rows in the order
        // they were added.
        NamedCount[] result = new NamedCount[items.size()];
        return items.toArray(result);
    }


    @Override
    public void onListItemClick(ListView l, View view, int position, long id) {
        super.onListItemClick(l, view, position, id);

        // The tapped row is identified by its visible title, not its position. The checks below
        // only work while these titles match the strings used in createMenuItems; if two strings
        // were equal, the earlier branch would always win.
        TextView rowTitle = (TextView) view.findViewById(R.id.row_title);
        String selection = rowTitle.getText().toString();

        if (selection.equals(getString(R.string.setting_quicktag_title))) {
            openFragment(new QuickTagFragment());
        } else if (selection.equals(getString(R.string.setting_autotag_title))) {
            openFragment(new AutoTagFragment());
        } else if (selection.equals(getString(R.string.menu_theme))) {
            openFragment(new ThemeFragment());
        } else if (selection.equals(getString(R.string.menu_feedback))) {
            FeedbackManager.showFeedbackActivity(getActivity(), new Uri[0]);
        } else if (selection.equals(getString(R.string.menu_locked_gallery))) {
            // With an empty stored passcode, the locked gallery first sends the user to register
            // one. Otherwise the passcode must be entered, and LockInputPasswordFragment runs in
            // its default mode 1 because no arguments are passed.
            if (AppPrefs.getInstance().getLockPass().equals(""))
                openFragment(new LockChangePasswordFragment());
            else
                openFragment(new LockInputPasswordFragment());
        } else if (selection.equals(getString(R.string.menu_trash))) {
            openFragment(new TrashFragment());
        } else if (selection.equals(getString(R.string.menu_information))) {
            openFragment(new InfoFragment());
        } else if (selection.equals(getString(R.string.setting_passcode))) {
            openFragment(new LockSetupFragment());
        } else if (selection.equals(getString(R.string.setting_quickapp))) {
            openFragment(new QuickAppFragment());
        } else if (selection.equals(getString(R.string.menu_help))) {
            openFragment(new HelpFragment());
        } else if (selection.equals(getString(R.string.menu_gallery))) {
            // Relies on MainFragment having been added with its class name as tag; the gallery
            // entry reuses that fragment instead of opening a new screen.
            MainFragment main = (MainFragment) getFragmentManager().findFragmentByTag(MainFragment.class.getName());
            main.showGallery(GalleryFilter.All);
        }
    }


    /**
     * Shows a fragment over the current one.
     *
     * @param newFragment The fragment to be added
     */
    private void openFragment(Fragment newFragment) {
        // A tap while the fragment is not resumed is dropped, since committing a transaction after
        // the state is saved throws an IllegalStateException.
        if (isResumed()) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();

            // add keeps the current fragment underneath rather than replacing it. The class name
            // serves as both tag and back-stack name, so popping the back stack removes the new
            // screen.
            transaction.add(R.id.container, newFragment, newFragment.getClass().getName());
            transaction.addToBackStack(newFragment.getClass().getName());
            transaction.commit();
        }
    }

}
