/*
 * Shows the information screen. It inflates its layout, tells the host activity to set its lock
 * state to true, sets the header title and binds five links. Each link handler hands a page title
 * and URL to openWebPage, which puts them in the arguments of a new WebFragment and shows it. The
 * terms and privacy URLs come from LegalUrls using the current context. Back presses go to
 * goBack().
 */
package co.alnoto.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import co.alnoto.R;
import co.alnoto.model.LegalUrls;
import co.alnoto.ui.activity.MainActivity;

public class InfoFragment extends BaseFragment {
	public InfoFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_info, container, false);

		((MainActivity)getActivity()).updateLockState(true);
		setupHeader(view, getString(R.string.menu_information), null, null, null);

		// Binding comes after inflation and before the view is returned, so all five click
		// handlers are in place once the view is shown.
		ButterKnife.bind(this, view);
		return view;
	}
	
	@OnClick(R.id.website)
	public void onClickWebsite() {
		openWebPage(getString(R.string.support_website), "https://m.sampleapp.example/");
	}
	
	@OnClick(R.id.facebook)
	public void onClickFacebook() {
		openWebPage(getString(R.string.support_facebook), "https://m.facebook.com/sampleapp");
	}
	
	@OnClick(R.id.twitter)
	public void onClickTwitter() {
		openWebPage(getString(R.string.support_twitter), "https://mobile.twitter.com/sampleapp");
	}
	
	@OnClick(R.id.termsofservice)
	public void onClickTermsOfService() {
		openWebPage(getString(R.string.support_service_terms), LegalUrls.getTermsUrl(getContext()));
	}
	
	@OnClick(R.id.privacypolicy)
	public void onClickPrivacyPolicy() {
		openWebPage(getString(R.string.support_privacy), LegalUrls.getPrivacyUrl(getContext()));
	}
	
	private void openWebPage(String title, String url) {
		// A fresh Bundle holds the title and URL under the keys "title" and "url", and it is set
		// on the new fragment before showFragment runs.
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("url", url);
		
		Fragment fragment = new WebFragment();
		fragment.setArguments(args);
		
		showFragment(fragment);
	}
	
	@Override
	public boolean onBackPressed() {
		goBack();
		// Returns true on every path after goBack(), so no back press falls through from this
		// fragment.
		return true;
	}
}
