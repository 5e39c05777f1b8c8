/*
 * Displays either the terms of service or the privacy policy in a WebView, with two radio tabs to
 * switch between them and a back arrow. newInstance stores the starting mode in the arguments.
 * onActivityCreated configures the WebView and its progress listener, then loads the page for that
 * mode through showPage, which also recolours and checks the tabs. Any mode other than
 * "viewPrivacy" shows the terms.
 */
package co.alnoto.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.alnoto.R;
import co.alnoto.model.LegalUrls;

public class SignTermsViewFragment extends Fragment {

    @Bind(R.id.a_sign_terms_view_header_terms) protected RadioButton mHeaderTerms;
    @Bind(R.id.a_sign_terms_view_header_privacy) protected RadioButton mHeaderPrivacy;
    @Bind(R.id.a_sign_terms_view_header_back) ImageView aSignTermsViewHeaderBack;
    @Bind(R.id.a_sign_terms_view_webview) WebView aSignTermsViewWebview;
    @Bind(R.id.a_sign_terms_view_progress) ProgressBar aSignTermsViewProgress;

    /**
     * Holds the last mode passed to showPage; only "viewPrivacy" is treated differently.
     */
    private String viewMode = "viewTerms";

    /**
     * The mode goes into the arguments rather than a field, so it survives when the framework
     * recreates the fragment through the empty constructor.
     */
    public static SignTermsViewFragment newInstance(final String viewMode) {
        SignTermsViewFragment fragment = new SignTermsViewFragment();
        Bundle args = new Bundle();
        args.putString("bundle_view_mode", viewMode);
        fragment.setArguments(args);
        return fragment;
    }

    public SignTermsViewFragment() {}

    // Lifecycle
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_terms_view, container, false);
        ButterKnife.bind(this, view);

        // Hidden until the WebChromeClient reports progress.
        aSignTermsViewProgress.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Scripts are off, and the wide viewport combined with overview mode scales the page to
        // fit the view width.
        aSignTermsViewWebview.getSettings().setJavaScriptEnabled(false);
        aSignTermsViewWebview.getSettings().setUseWideViewPort(true);
        aSignTermsViewWebview.getSettings().setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        aSignTermsViewWebview.setWebViewClient(new WebViewClient());
        aSignTermsViewWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(final WebView view, final int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Each event shows the bar and events at 100 hide it: progress 30 and 70 leave it
                // visible, and 100 hides it. The catch swallows any exception, such as a
                // NullPointerException if the view was already unbound.
                try {
                    aSignTermsViewProgress.setVisibility(View.VISIBLE);

                    if (newProgress >= 100) {
                        aSignTermsViewProgress.setVisibility(View.GONE);
                    }
                } catch (Exception e) { }
            }
        });

        if(getArguments() != null) {
            // The mode from the arguments wins; a fragment built with the empty constructor falls
            // back to the terms page.
            viewMode = getArguments().getString("bundle_view_mode");
            showPage(viewMode);
        } else {
            showPage("viewTerms");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.a_sign_terms_view_header_back)
    public void onClickBack() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.a_sign_terms_view_header_terms)
    public void onClickTerms() {
        showPage("viewTerms");
    }

    @OnClick(R.id.a_sign_terms_view_header_privacy)
    public void onClickPrivacy() {
        showPage("viewPrivacy");
    }

    //region Helpers
    private void showPage(final String viewMode) {
        // The field is updated first so the comparison below and later calls see the current mode.
        this.viewMode = viewMode;

        // Example: "viewPrivacy" paints the terms tab dark blue and the privacy tab white, checks
        // privacy and loads the privacy URL; "viewTerms" or any other string does the reverse.
        if (this.viewMode.equals("viewPrivacy")) {
            mHeaderTerms.setTextColor(ContextCompat.getColor(getContext(), R.color.sign_button_dark_blue));
            mHeaderPrivacy.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
            mHeaderPrivacy.setChecked(true);

            // Every call reloads the page, even when the already selected tab is tapped again.
            aSignTermsViewWebview.loadUrl(LegalUrls.getPrivacyUrl(getContext()));
        } else {
            mHeaderTerms.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
            mHeaderPrivacy.setTextColor(ContextCompat.getColor(getContext(), R.color.sign_button_dark_blue));
            mHeaderTerms.setChecked(true);

            aSignTermsViewWebview.loadUrl(LegalUrls.getTermsUrl(getContext()));
        }
    }
    //endregion
}
