/*
 * Shows the sign-in screen with two routes: an email and password form submitted from the header's
 * right-hand button, and a Facebook login started from a custom overlay that clicks a hidden
 * LoginButton. onCreateView binds the views and creates the UserManager and the Facebook
 * CallbackManager. onActivityResult must forward results to that CallbackManager for the Facebook
 * callback to fire. A Facebook success fetches the profile and opens SignUpInputEmailFragment,
 * while a password login launches SplashActivity and finishes the host, which is cast to
 * SignActivity for navigation.
 */
package co.alnoto.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.alnoto.R;
import co.alnoto.api.model.LoginResponse;
import co.alnoto.manager.FacebookSessionManager;
import co.alnoto.manager.UserManager;
import co.alnoto.util.Logger;
import co.alnoto.ui.activity.SignActivity;
import co.alnoto.ui.activity.SplashActivity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import org.json.JSONObject;

import rx.Observer;

public class SignInMainFragment extends Fragment {

    /**
     * Created anew in each onCreateView and used only by attemptLogin.
     */
    private UserManager loginService;
    /**
     * Stays null until onCreateView runs, so onActivityResult relies on the view having been
     * created.
     */
    private CallbackManager callbackManager;

    @Bind(R.id.a_sign_header_right) TextView aSignHeaderRight;

    @Bind(R.id.f_sign_in_main_header) FrameLayout fSignInMainHeader;
    @Bind(R.id.a_sign_header_back) ImageView aSignHeaderBack;
    @Bind(R.id.a_sign_header_text) TextView aSignHeaderText;

    @Bind(R.id.f_sign_in_main_email) EditText fSignInMainLoginEmail;
    @Bind(R.id.f_sign_in_main_login_pw) EditText fSignInMainLoginPw;
    @Bind(R.id.f_sign_in_main_forget_pw) FrameLayout fSignInMainForgetPw;

    /**
     * Kept invisible, but it still runs the SDK login flow when the overlay below clicks it, using
     * the permissions set in onCreateView.
     */
    @Bind(R.id.f_sign_in_facebook) LoginButton fSignInFacebook;
    @Bind(R.id.f_sign_in_facebook_fake) FrameLayout fSignInFacebookFake;

    /**
     * The empty public constructor lets the framework recreate the fragment on its own.
     */
    public SignInMainFragment(){}

    // region Lifecycle
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View view =  inflater.inflate(R.layout.fragment_sign_in_main, container, false);
        ButterKnife.bind(this, view);

        loginService = new UserManager();
        callbackManager = CallbackManager.Factory.create();

        // Invisible rather than gone, so the button keeps its place in the layout; users press
        // fSignInFacebookFake instead.
        fSignInFacebook.setVisibility(View.INVISIBLE);
        fSignInFacebook.setReadPermissions("user_friends", "email", "public_profile");
        // setFragment makes the SDK start login from this fragment, so the result comes back
        // through this fragment's onActivityResult.
        fSignInFacebook.setFragment(this);
        fSignInFacebook.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                Logger.logInfo("onSuccess");

                final AccessToken accessToken = loginResult.getAccessToken();
                final String token = accessToken.getUserId();
                final String facebookUserId = accessToken.getToken();

                // The profile request is asynchronous, and navigation happens only in its
                // completion callback.
                FacebookSessionManager.getInstance().fetchUserInfo(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(final JSONObject object, final GraphResponse response) {
                        try {
                            // A null body becomes an empty object, so each field below falls back
                            // to an empty string. A picture entry without data or url makes a get
                            // call throw, and the catch only logs, so no navigation happens.
                            JSONObject resultObject = response.getJSONObject();
                            if (resultObject == null) {
                                resultObject = new JSONObject();
                            }

                            String avatarUrl = "";
                            if (resultObject.has("picture")) {
                                JSONObject avatarObject = resultObject.getJSONObject("picture");
                                JSONObject dataObject = avatarObject.getJSONObject("data");
                                avatarUrl = dataObject.getString("url");
                            }

                            String email = "";
                            if (resultObject.has("email")) {
                                email = resultObject.getString("email");
                            }

                            String name = "";
                            if (resultObject.has("name")) {
                                name = resultObject.getString("name");
                            }

                            // Example: a response carrying only an email field yields avatarUrl ""
                            // and that email, which are handed to SignUpInputEmailFragment along
                            // with the two access-token values.
                            SignUpInputEmailFragment signUpInputEmailFragment = SignUpInputEmailFragment.newInstance(token, facebookUserId, avatarUrl, email, true);
                            ((SignActivity) getActivity()).showFragment(signUpInputEmailFragment, true);

                        } catch (Exception e) { Logger.logInfo("SignUpMainFragment - facebook graphRequest error - " + e.getLocalizedMessage()); }
                    }
                });
            }

            // Cancel and error only log. The screen stays unchanged and the overlay can be tapped
            // again.
            @Override
            public void onCancel() {
                Logger.logInfo("onCancel");
            }

            @Override
            public void onError(final FacebookException error) {
                Logger.logInfo("onError - " +error.getLocalizedMessage());
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the header always shows the login title, a back arrow and a
        // Done action that calls attemptLogin.
        setupHeader(getString(R.string.text_sign_login), true, getString(R.string.done), new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                attemptLogin();
            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Without this forwarding, the callback registered on the LoginButton in onCreateView
        // would never receive the login result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
    //endregion

    //region buttons
    @OnClick(R.id.a_sign_header_back)
    public void onClose() {
        // Does the same as the back listener that setupHeader installs.
        getActivity().onBackPressed();
    }

    @OnClick(R.id.f_sign_in_main_forget_pw)
    public void onClickForgetPassword() {
        ((SignActivity) getActivity()).showFragmentAnimated(new SignUpResetPasswordFragment(), true, true);
    }

    @OnClick(R.id.f_sign_in_facebook_fake)
    public void onClickFacebookFace() {
        // Calls the session manager's logOut first, then clicks the hidden LoginButton, which
        // starts the SDK flow with the callback registered in onCreateView.
        FacebookSessionManager.getInstance().logOut();
        fSignInFacebook.performClick();
    }
    //endregion

    //region rest client
    private void attemptLogin() {
        // Store values at the time of the login attempt.
        String email = fSignInMainLoginEmail.getText().toString();
        // Text is read as typed, without trimming, so a field holding only spaces counts as
        // non-empty.
        String password = fSignInMainLoginPw.getText().toString();

        // If either field is empty, nothing happens: no request is sent and no message is shown.
        if (!email.isEmpty() && !password.isEmpty()) {
            loginService.loginWithPassword(email, password, new Observer<LoginResponse>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(final Throwable e) {
                    Logger.logInfo("loginWithPassword onError - " + e.getLocalizedMessage());
                    // The observer can be called after the fragment is detached, so the toast
                    // appears only while an activity is attached. The text falls back to toString
                    // when the throwable has no message.
                    if (getActivity() != null) {
                        String message = e.getLocalizedMessage();
                        Toast.makeText(getActivity(), message != null ? message : e.toString(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onNext(final LoginResponse loginResponse) {
                    // Every emitted response leaves the sign-in flow; its content is not
                    // inspected.
                    handleLogin(loginResponse);
                }

                private void handleLogin(final LoginResponse loginResponse) {
                    SplashActivity.launch(getActivity());
                    getActivity().finish();
                }
            });
        }
    }
    //endregion

    //region Helper
    public void setupHeader(String text, boolean backButton, String rightText, View.OnClickListener rightClickListener) {
        // show the header, hide the buttons before setting any
        fSignInMainHeader.setVisibility(View.VISIBLE);
        // Both buttons are hidden first, so a call that leaves one of them out does not keep it
        // visible from an earlier call.
        aSignHeaderBack.setVisibility(View.GONE);
        aSignHeaderRight.setVisibility(View.GONE);

        if (backButton) {
            aSignHeaderBack.setVisibility(View.VISIBLE);
            // This replaces the debounced onClose listener set at bind time; both end in
            // onBackPressed.
            aSignHeaderBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }

        // A null or empty rightText keeps the right button hidden and leaves its earlier listener
        // attached.
        if (rightText != null && !rightText.isEmpty()) {
            aSignHeaderRight.setVisibility(View.VISIBLE);
            aSignHeaderRight.setText(rightText);
            aSignHeaderRight.setOnClickListener(rightClickListener);
        }
    }
    //endregion
}
