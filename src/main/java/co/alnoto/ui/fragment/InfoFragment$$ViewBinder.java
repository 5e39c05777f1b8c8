/*
 * Attaches click handlers for the info screen. For each of five view ids it looks up the view in
 * the bound layout and sets a listener that forwards the click to the matching no-argument method
 * on the fragment. No fields are written, so unbind has nothing to clear.
 */
package co.alnoto.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import co.alnoto.R;

public class InfoFragment$$ViewBinder<T extends co.alnoto.ui.fragment.InfoFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the layout, and the quoted text names the
    // method in that error. A failure here stops binding before any later listener is attached.
    view = finder.findRequiredView(source, R.id.website, "method 'onClickWebsite'");
    // The debouncing listener ignores a second click that arrives before the first has finished
    // dispatching, so a quick double tap yields one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickWebsite();
      }
    });
    view = finder.findRequiredView(source, R.id.facebook, "method 'onClickFacebook'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickFacebook();
      }
    });
    view = finder.findRequiredView(source, R.id.twitter, "method 'onClickTwitter'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickTwitter();
      }
    });
    view = finder.findRequiredView(source, R.id.termsofservice, "method 'onClickTermsOfService'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickTermsOfService();
      }
    });
    view = finder.findRequiredView(source, R.id.privacypolicy, "method 'onClickPrivacyPolicy'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickPrivacyPolicy();
      }
    });
  }

  /**
   * Empty because bind stores no view references on the target.
   */
  @Override public void unbind(T target) {
  }
}
