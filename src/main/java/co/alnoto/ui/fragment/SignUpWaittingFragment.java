/*
 * Drives a one-tap sign-up through Facebook. The visible sign-up button logs out any existing
 * Facebook session and then clicks a hidden LoginButton in code. The login result returns through
 * onActivityResult into the CallbackManager created in initLoginButton, which calls the registered
 * callback. On success the fragment fetches the user's profile with the access token and hands the
 * token data, picture URL and email to SignUpInputEmailFragment, shown through SignActivity. Views
 * must be bound before initLoginButton runs, because it configures the bound LoginButton.
 */
package co.alnoto.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.alnoto.R;
import co.alnoto.manager.FacebookSessionManager;
import co.alnoto.ui.activity.SignActivity;
import co.alnoto.util.Logger;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import org.json.JSONObject;

public class SignUpWaittingFragment extends Fragment {
    @Bind(R.id.f_sign_up_input_signup_button)
    FrameLayout fSignUpInputSignupButton;

    @Bind(R.id.f_sign_up_login_facebook)
    LoginButton    fSignUpLoginFacebook;

    private CallbackManager callbackManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.fragment_sign_up_wait, container, false);
        // Binding must come before initLoginButton, which dereferences fSignUpLoginFacebook.
        ButterKnife.bind(this, view);

        initLoginButton();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears the bound fields so the destroyed view hierarchy is not held by the fragment
        // while the fragment itself lives on.
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.f_sign_up_input_signup_button)
    public void onClickFastSignUp()
    {
        // Logging out first lets the LoginButton click below start a new login rather than act on
        // a session that is already open.
        FacebookSessionManager.getInstance().logOut();

        fSignUpLoginFacebook.performClick();
    }

    private void initLoginButton() {
        // onActivityResult forwards into this instance, so it must exist before any login result
        // can arrive.
        callbackManager = CallbackManager.Factory.create();

        fSignUpLoginFacebook.setVisibility(View.INVISIBLE);  // 버튼을 감추고 로그인을 실행한다. - Hack
        fSignUpLoginFacebook.setReadPermissions(FacebookSessionManager.getInstance().getReadPermissions());
        // Registering the fragment makes the login activity's result come back to this fragment's
        // onActivityResult.
        fSignUpLoginFacebook.setFragment(this);
        fSignUpLoginFacebook.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Logger.logInfo("onSuccess");

                AccessToken accessToken = loginResult.getAccessToken();

                final String facebookAccessToken = accessToken.getUserId();
                final String facebookId = accessToken.getToken();

                FacebookSessionManager.getInstance().fetchUserInfo(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject jsonObject, GraphResponse response) {
                        try {
                            // A missing response body is replaced with an empty object, so every
                            // has() check below fails and each field stays an empty string.
                            JSONObject responseJson = response.getJSONObject();
                            if (responseJson == null) {
                                responseJson = new JSONObject();
                            }

                            String pictureUrl = "";
                            if (responseJson.has("picture"))
                            {
                                // The URL is nested as picture.data.url. If picture exists but
                                // data or url is missing, a JSONException is thrown, caught below,
                                // and no next screen is shown.
                                pictureUrl = responseJson.getJSONObject("picture").getJSONObject("data").getString("url");
                            }
                            String email = "";
                            if (responseJson.has("email"))
                                email = responseJson.getString("email");
                            String userName = "";
                            if (responseJson.has("name"))
                                userName = responseJson.getString("name");

                            // getActivity() is cast to SignActivity, so this only works when
                            // hosted there. If the fragment is detached, the resulting exception
                            // is caught and logged below.
                            SignUpInputEmailFragment fragment = SignUpInputEmailFragment.newInstance(facebookAccessToken, facebookId, pictureUrl, email, false);
                            ((SignActivity)getActivity()).showFragment(fragment, true);
                        } catch (Exception e) {
                            // Any failure in parsing or navigation ends here and is only logged,
                            // which leaves the user on this screen.
                            Logger.logInfo("SignUpMainFragment - facebook graphRequest error - " + e.getLocalizedMessage());
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                // Cancel and error only log, so the user stays here and can tap sign-up again.
                Logger.logInfo("onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                Logger.logInfo("onError - " + error.getLocalizedMessage());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards every result to the Facebook callback manager, which handles its own login
        // request codes and calls the callback registered above.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

}
