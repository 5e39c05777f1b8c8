/*
 * Hosts the sign-up screens in one container. onCreate picks the first fragment from the integer
 * extra bundleViewMode. The public show methods let hosted fragments bring in later screens. Each
 * screen is added, not replaced, into R.id.container with its class name as tag, and optionally
 * goes onto the back stack under that same name. A fresh launch also opens the welcome tutorial
 * over the first screen.
 */
package co.alnoto.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import co.alnoto.R;
import co.alnoto.analytics.AnalyticsTracker;
import co.alnoto.ui.fragment.SignUpEarlyBirdFragment;
import co.alnoto.ui.fragment.SignUpInputEmailFragment;
import co.alnoto.ui.fragment.SignUpInputFragment;
import co.alnoto.ui.fragment.SignUpMainFragment;
import co.alnoto.ui.fragment.SignUpSmsInviteFragment;
import co.alnoto.ui.fragment.SignUpWaittingFragment;

public class SignActivity extends AppCompatActivity {
    private int viewMode = 0;
    @Bind(R.id.container)
    FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign);

        ButterKnife.bind(this);

        AnalyticsTracker.getInstance().trackScreen(getClass().getSimpleName());

        // A missing extra reads as 0 and shows the main sign-up fragment. Any value outside 0 to 5
        // falls to default and leaves the container empty.
        viewMode = this.getIntent().getIntExtra("bundleViewMode", 0);

        // Skipped on recreation because the fragment manager restores the fragments already added;
        // adding again would stack a second copy over the restored one.
        if (savedInstanceState == null) switch (viewMode){
            case 0 :
                showFragment(new SignUpMainFragment(), false);
                break;
            case 1 :
                showFragment(new SignUpSmsInviteFragment(), false);
                break;
            case 2 :
                showFragment(SignUpInputFragment.newInstance(1), false);
                break;
            case 3 :
                showFragment(new SignUpInputEmailFragment(), false);
                break;
            case 4 :
                showFragment(new SignUpWaittingFragment(), false);
                break;
            case 5 :
                showFragment(new SignUpEarlyBirdFragment(), false);
                break;
            default:break;
        }

        // Also limited to a fresh start, so a rotation does not reopen the tutorial.
        if (savedInstanceState == null) openWelcomeTutorial();
    }

    public void openWelcomeTutorial() {
        startActivity(new Intent(this, WelcomeTutorialActivity.class));
    }

    public void showFragmentAnimated(Fragment fragment, boolean addToBackStack, boolean anim) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if (addToBackStack) {
            // The back-stack entry name matches the tag given to add below.
            ft.addToBackStack(fragment.getClass().getName());
        }

        if (anim) {
            // Only the enter and popExit animations are set; the two zeros leave exit and popEnter
            // without animation.
            ft.setCustomAnimations(R.anim.slide_alpha_in_from_bottom, 0, 0, R.anim.slide_alpha_out_from_top);
        }

        // add keeps earlier fragments underneath in the same container, and two fragments of one
        // class get the same tag.
        ft.add(R.id.container, fragment, fragment.getClass().getName());
        ft.commit();

    }

    /**
     * Same as showFragmentAnimated with animation off.
     */
    public void showFragment(Fragment fragment, boolean addToBackStack) {
        showFragmentAnimated(fragment, addToBackStack, false);
    }
}
