/*
 * Binds MainActivity's annotated fields to views looked up by resource id in a given source, and
 * unbinds them again. bind finds each required view, casts it to the field's type and stores it on
 * the target. It also routes clicks on the coach-mark view to the activity's onCoachMarkMsgClick.
 * unbind nulls the same seven fields.
 */
package co.alnoto.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import co.alnoto.R;

public class MainActivity$$ViewBinder<T extends co.alnoto.ui.activity.MainActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup passes a description naming the target field so that a failed lookup or cast
        // can report which binding it belongs to.
        target.mDrawerTagListLayout = finder.castView((View) finder.findRequiredView(source, R.id.drawerTagLayout, "field 'mDrawerTagListLayout'"), R.id.drawerTagLayout, "field 'mDrawerTagListLayout'");
        target.mDrawerLayout = finder.castView((View) finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawerLayout'"), R.id.drawer_layout, "field 'mDrawerLayout'");
        target.aMainDrawerHeaderRight = finder.castView((View) finder.findRequiredView(source, R.id.a_main_drawer_header_right, "field 'aMainDrawerHeaderRight'"), R.id.a_main_drawer_header_right, "field 'aMainDrawerHeaderRight'");
        target.aMainDrawerHeader = finder.castView((View) finder.findRequiredView(source, R.id.a_main_drawer_header, "field 'aMainDrawerHeader'"), R.id.a_main_drawer_header, "field 'aMainDrawerHeader'");
        // mBannerView is declared as a plain View, so the found view is stored without going
        // through castView.
        target.mBannerView = (View) finder.findRequiredView(source, R.id.main_bottom, "field 'mBannerView'");
        target.mAdView = finder.castView((View) finder.findRequiredView(source, R.id.adView, "field 'mAdView'"), R.id.adView, "field 'mAdView'");
        // The coach-mark view is fetched once into a local because it feeds both the field and the
        // click listener, and its description names both uses.
        view = (View) finder.findRequiredView(source, R.id.coach_mark_msg, "field 'mCoachMarkMsgLayout' and method 'onCoachMarkMsgClick'");
        target.mCoachMarkMsgLayout = finder.castView(view, R.id.coach_mark_msg, "field 'mCoachMarkMsgLayout'");
        // The library's debouncing listener wraps the click so that only doClick needs an
        // override, and doClick forwards straight to the activity method.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View v
            ) {
                target.onCoachMarkMsgClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Clears exactly the fields bind assigned. The click listener stays attached to the
        // coach-mark view itself.
        target.mDrawerTagListLayout = null;
        target.mDrawerLayout = null;
        target.aMainDrawerHeaderRight = null;
        target.aMainDrawerHeader = null;
        target.mBannerView = null;
        target.mAdView = null;
        target.mCoachMarkMsgLayout = null;
    }
}
