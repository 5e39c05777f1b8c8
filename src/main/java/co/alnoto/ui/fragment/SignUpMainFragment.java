/*
 * Sign-up entry screen: a terms check box gates four ways forward, which are Facebook login, email
 * sign-up, the existing sign-in screen and guest entry. The terms sentence has two clickable spans
 * that open the terms and privacy screens. Facebook login runs through a hidden LoginButton that
 * is clicked in code from a visible frame. On success it fetches the user's profile and opens the
 * email input screen with the picture URL, email and token details. Several handlers cast the host
 * activity to SignActivity, so the fragment must be hosted there.
 */
package co.alnoto.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.alnoto.App;
import co.alnoto.R;
import co.alnoto.config.local.AppConfigLoader;
import co.alnoto.manager.FacebookSessionManager;
import co.alnoto.ui.activity.SignActivity;
import co.alnoto.util.ImageLoader;
import co.alnoto.util.Logger;
import co.alnoto.util.Messages;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import org.json.JSONObject;

public class SignUpMainFragment extends Fragment {

    /**
     * This is created in onCreateView and used in onActivityResult without a null check, so it
     * relies on onCreateView having already run.
     */
    private CallbackManager callbackManager;

    @Bind(R.id.f_sign_up_main_logo)
    ImageView fSignUpMainLogo;
    @Bind(R.id.f_sign_up_login_facebook)
    LoginButton fSignUpLoginFacebook;
    @Bind(R.id.f_sign_up_login_facebook_fake)
    FrameLayout fSignUpLoginFacebookFake;
    @Bind(R.id.f_sign_up_login_emali_fake)
    FrameLayout fSignUpLoginEmail;
    @Bind(R.id.f_sign_up_login_start)
    TextView fSignUpLoginStart;
    @Bind(R.id.f_sign_up_login_guest_fake)
    FrameLayout fSignUpGuestStart;
    @Bind(R.id.f_sign_up_agree_terms_check)
    CheckBox fSignUpAgreeTermsCheck;
    @Bind(R.id.f_sign_up_agree_trerms_description)
    TextView fSignUpAgreeTrermsDescription;
    @Bind(R.id.f_sign_up_agree_terms_layout)
    LinearLayout fSignUpAgreeTermsLayout;

    public  SignUpMainFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_up_main, container, false);

        ButterKnife.bind(this, view);

        String termsLabel = getResources().getString(R.string.text_sign_terms_msg2);
        String privacyLabel = getResources().getString(R.string.text_sign_terms_msg3);
        // The two labels are passed as format arguments to the full sentence, so the text contains
        // each label.
        String formattedString = App.getInstance().getString(R.string.text_sign_terms_msg1, termsLabel, privacyLabel);

        SpannableString privacySpanned = new SpannableString(formattedString);
        ClickableSpan term = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                ((SignActivity) getActivity()).showFragmentAnimated(SignTermsViewFragment.newInstance("viewTerms"), true, true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
            }
        };
        ClickableSpan privacy = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                ((SignActivity) getActivity()).showFragmentAnimated(SignTermsViewFragment.newInstance("viewPrivacy"), true, true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
            }
        };

        // Each label must appear in the formatted sentence. Otherwise indexOf returns -1 and
        // setSpan rejects the range. For example, in "Agree to Terms and Privacy" the terms span
        // covers 9 to 14 and the privacy span covers 19 to 26.
        int termTextStartIndex = formattedString.indexOf(termsLabel);
        int privacyTextStartIndex = formattedString.indexOf(privacyLabel);
        // 받아온 텍스트중에서 어떤 단어가 있는 index를 찾아서 거기에 클릭 리스너를 붙인다.
        privacySpanned.setSpan(term, termTextStartIndex, termTextStartIndex + termsLabel.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacySpanned.setSpan(privacy, privacyTextStartIndex, privacyTextStartIndex + privacyLabel.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        // This finds the same view as the bound field fSignUpAgreeTrermsDescription.
        TextView tv = (TextView) view.findViewById(R.id.f_sign_up_agree_trerms_description);

        tv.setText(privacySpanned);
        // Without LinkMovementMethod the clickable spans get no taps. The transparent highlight
        // hides the tint that would show while a span is pressed.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setHighlightColor(Color.TRANSPARENT);

        ImageLoader.load(AppConfigLoader.getInstance().getConfig().appInitConfig.registerImageUrl, fSignUpMainLogo);

        // start to facebook login
        callbackManager = CallbackManager.Factory.create();

        // The button is made INVISIBLE, so it keeps its place in the layout but is never seen.
        // Only performClick in onClickFacebookFaceButton triggers it.
        fSignUpLoginFacebook.setVisibility(View.INVISIBLE);
        fSignUpLoginFacebook.setReadPermissions(FacebookSessionManager.getInstance().getReadPermissions());
        // With the fragment set, the login result comes back to this fragment's onActivityResult,
        // which passes it to callbackManager.
        fSignUpLoginFacebook.setFragment(this);
        // loginResultc is a field initialized when the fragment is built, so it is already set
        // when it is registered here.
        fSignUpLoginFacebook.registerCallback(callbackManager, loginResultc);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private FacebookCallback<LoginResult> loginResultc = new FacebookCallback<LoginResult>() {

        @Override
        public void onSuccess(LoginResult loginResult) {

            Logger.logInfo("onSuccess");

            final AccessToken accessToken = loginResult.getAccessToken();

            final String accessTokenString = accessToken.getUserId();
            final String userId = accessToken.getToken();

            // The profile fetch is asynchronous. The next screen opens only when the callback
            // runs, and only if parsing does not throw.
            FacebookSessionManager.getInstance().fetchUserInfo(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    try {
                        // Reads the response body rather than the object parameter. If it is null,
                        // an empty object is used, so the next screen asks for the email.
                        JSONObject json = response.getJSONObject();
                        if (json == null) {
                            json = new JSONObject();
                        }

                        // A missing key gives an empty string. A picture object without a nested
                        // data.url throws, and that is logged by the catch below.
                        String largeImageUrl = json.has("picture") ? json.getJSONObject("picture").getJSONObject("data").getString("url") : "";
                        String email = json.has("email") ? json.getString("email") : "";
                        String name = json.has("name") ? json.getString("name") : "";

                        SignUpInputEmailFragment f = SignUpInputEmailFragment.newInstance(accessTokenString, userId, largeImageUrl, email, false);
                        ((SignActivity) getActivity()).showFragment(f, true);
                    } catch (Exception e) {
                        Logger.logInfo("SignUpMainFragment - facebook graphRequest error - " + e.getLocalizedMessage());
                    }
                }
            });
        }

        @Override
        public void onCancel() {
            Logger.logInfo("onCancel");
        }

        @Override
        public void onError(FacebookException error) {
            //Facebook Error
            Logger.logInfo("onError - " + error.getLocalizedMessage());
        }
    };

    @OnClick(R.id.f_sign_up_login_facebook_fake)
    public void onClickFacebookFaceButton() {
        if (isTermsChecked()) {
            // Any current session is logged out first. A login button that sees a logged-in user
            // offers to log out rather than to log in.
            FacebookSessionManager.getInstance().logOut();
            fSignUpLoginFacebook.performClick();
        }
    }

    @OnClick(R.id.f_sign_up_login_emali_fake)
    public void onClickEmailButton() {
        if (isTermsChecked()) {
            ((SignActivity) getActivity()).showFragmentAnimated(SignUpInputFragment.newInstance(0), true, true);
        }
    }

    @OnClick(R.id.f_sign_up_login_start)
    public void onClickLoginButton() {
        if (isTermsChecked()) {
            ((SignActivity) getActivity()).showFragmentAnimated(new SignInMainFragment(), true, true);
        }
    }

    @OnClick(R.id.f_sign_up_login_guest_fake)
    public void onClickGuestButton() {
        if (isTermsChecked()) {
            ((SignActivity) getActivity()).showFragmentAnimated(new InputNameFragment(), true, false);
        }
    }

    /**
     * Each of the four click handlers calls this first. When the box is unchecked, it shows a
     * toast and returns false, and the handler does nothing else.
     */
    private boolean isTermsChecked() {
        boolean result = true;

        if (!fSignUpAgreeTermsCheck.isChecked()) {
            Messages.showToast(getString(R.string.text_sign_terms_description));
            result = false;
        }

        return result;
    }
}
