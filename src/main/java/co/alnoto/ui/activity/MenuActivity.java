/*
 * Hosts a menu fragment in a right-side sliding panel and holds a database session while the
 * activity is started. onCreate adds the fragment only on a fresh start, sets up the panel with
 * sliding turned off, and records a screen view. The session is acquired in onStart, released in
 * onStop, and exposed to other code through getSession. onActivityResult keeps URI access granted
 * by one request.
 */
package co.alnoto.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import co.alnoto.R;
import co.alnoto.analytics.AnalyticsTracker;
import co.alnoto.database.DatabaseHelper;
import co.alnoto.database.DatabaseOperator;
import co.alnoto.ui.fragment.MenuFragment;
import co.alnoto.ui.sliding.SlidingMenu;
import co.alnoto.ui.sliding.SlidingBaseActivity;
import co.alnoto.util.UriPermissions;

public class MenuActivity extends SlidingBaseActivity {

    private DatabaseOperator databaseOperator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBehindContentView(R.layout.menu_frame);
        // Only on a fresh start; after recreation the fragment manager restores the fragment, so
        // replacing it again would add a second instance.
        if (savedInstanceState == null) {
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.replace(R.id.menu_frame, new MenuFragment());
            t.commit();
        }


        // customize the SlidingMenu
        SlidingMenu sm = getSlidingMenu();
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setFadeDegree(0.35f);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        sm.setMode(SlidingMenu.RIGHT);
        sm.setShadowDrawable(R.drawable.shadowright);
        sm.setBehindWidth(getResources().getDimensionPixelOffset(R.dimen.slider_width));
        sm.setSlidingEnabled(false);
        // disable menu sliding

        AnalyticsTracker.getInstance().trackScreen(getClass().getSimpleName());
    }

    @Override
    protected void onStart() {
        // Acquired before super.onStart, so fragments started there can already read it through
        // getSession.
        databaseOperator = DatabaseHelper.acquire().getDao();
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each acquire in onStart is matched by this release.
        DatabaseHelper.release();
    }

    /**
     * Returns null before the first onStart.
     */
    public DatabaseOperator getSession() {
        return databaseOperator;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Keep access to the content returned by request 100
        if (requestCode == 100 && resultCode == RESULT_OK) {
            UriPermissions.persistUriPermission(this, data);
        }
    }

}
