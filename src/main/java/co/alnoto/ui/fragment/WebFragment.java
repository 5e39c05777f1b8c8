/*
 * Shows a page in a WebView whose header title and address come from the fragment arguments,
 * falling back to an empty title and a built-in default address. JavaScript and caching are
 * switched off, and back simply leaves the screen.
 */
package co.alnoto.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;

import co.alnoto.R;

/**
 * Controls a fragment that contains a WebView.
 */
public class WebFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_webview, container, false);

        // getArguments must be non-null; callers supply the page under the "title" and "url" keys.
        String title = getArguments().getString("title", "");
        String url = getArguments().getString("url", "https://m.photoapp.example");

        setupHeader(rootView, title, null, null, null);

        ButterKnife.bind(this, rootView);

        WebView webView = (WebView) rootView.findViewById(R.id.webview);
        // Pages load without JavaScript and always from the network rather than the cache.
        webView.getSettings().setJavaScriptEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadUrl(url);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public boolean onBackPressed() {
        goBack();
        return true;
    }
}
