/*
 * Wires SignTermsViewFragment's views from its inflated layout. bind finds each required id, casts
 * it to the field's type and stores it. The terms tab, privacy tab and back arrow get debouncing
 * listeners that call onClickTerms, onClickPrivacy and onClickBack, while the web view and
 * progress bar get none. unbind nulls the same five fields; the fragment calls bind in
 * onCreateView and unbind in onDestroyView.
 */
package co.alnoto.ui.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import co.alnoto.R;

public class SignTermsViewFragment$$ViewBinder<T extends SignTermsViewFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The listener is set on the same view stored in the field, so tapping the tab reaches the
        // fragment handler as well as changing the button's own checked state.
        view = finder.findRequiredView(source, R.id.a_sign_terms_view_header_terms, "field 'mHeaderTerms' and method 'onClickTerms'");
        target.mHeaderTerms = finder.castView(view, R.id.a_sign_terms_view_header_terms, "field 'mHeaderTerms'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickTerms();
            }
        });
        view = finder.findRequiredView(source, R.id.a_sign_terms_view_header_privacy, "field 'mHeaderPrivacy' and method 'onClickPrivacy'");
        target.mHeaderPrivacy = finder.castView(view, R.id.a_sign_terms_view_header_privacy, "field 'mHeaderPrivacy'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickPrivacy();
            }
        });
        view = finder.findRequiredView(source, R.id.a_sign_terms_view_header_back, "field 'aSignTermsViewHeaderBack' and method 'onClickBack'");
        target.aSignTermsViewHeaderBack = finder.castView(view, R.id.a_sign_terms_view_header_back, "field 'aSignTermsViewHeaderBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickBack();
            }
        });
        // If the web view or progress bar id is missing, findRequiredView fails with the quoted
        // field description.
        target.aSignTermsViewWebview = finder.castView(finder.findRequiredView(source, R.id.a_sign_terms_view_webview, "field 'aSignTermsViewWebview'"), R.id.a_sign_terms_view_webview, "field 'aSignTermsViewWebview'");
        target.aSignTermsViewProgress = finder.castView(finder.findRequiredView(source, R.id.a_sign_terms_view_progress, "field 'aSignTermsViewProgress'"), R.id.a_sign_terms_view_progress, "field 'aSignTermsViewProgress'");
    }

    /**
     * Nulls all five fields so the fragment holds no views after its view teardown.
     */
    @Override public void unbind(T target) {
        target.mHeaderTerms = null;
        target.mHeaderPrivacy = null;
        target.aSignTermsViewHeaderBack = null;
        target.aSignTermsViewWebview = null;
        target.aSignTermsViewProgress = null;
    }
}
