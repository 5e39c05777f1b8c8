/*
 * Shows the early-bird sign-up screen and runs a Facebook login from it. onCreateView fills the
 * title, message and logo from the app config and sets up a hidden Facebook LoginButton. A tap on
 * the visible quick-start frame logs out of Facebook and clicks that hidden button. The login
 * result reaches the button's callback only through onActivityResult, which forwards it to
 * callbackManager. On success the Graph user info is read and SignUpInputEmailFragment is shown in
 * SignActivity with the Facebook id, token, picture and email.
 */
package co.alnoto.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.alnoto.R;
import co.alnoto.config.local.AppConfigLoader;
import co.alnoto.manager.FacebookSessionManager;
import co.alnoto.ui.activity.SignActivity;
import co.alnoto.util.ImageLoader;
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

/**
 * <pre>
 * SignActivity에 있는 frameLayout에 들어 가는 Fragment
 * 얼리버드멤버 - 그룹멤버 가입 페이지
 * </pre>
 */
public class SignUpEarlyBirdFragment extends Fragment {
    /**
     * Created in onCreateView and shared by the login button's callback registration and
     * onActivityResult, which feeds it the login activity's result.
     */
    private CallbackManager callbackManager;
    @Bind(R.id.sign_up_earlybird_logo) ImageView signUpEarlyBirdLogo;
    @Bind(R.id.sign_up_earlybird_login_facebook) LoginButton signUpEarlyBirdFacebook;
    @Bind(R.id.sign_up_earlybird_quick_start_fake) FrameLayout signUpEarlyBirdQuickStartFake;
    @Bind(R.id.sign_up_earlybird_wait_fake) FrameLayout signUpEarlyBirdWaitFake;
    @Bind(R.id.sign_up_earlybird_msg) TextView signUpEarlyBirdMsg;
    @Bind(R.id.sign_up_earlybird_title) TextView signUpEarlyBirdTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_sign_up_earlybird_group_members, container, false);
        ButterKnife.bind(this, view);

        //SignLogo
        String f_logoUrl = AppConfigLoader.getInstance().getConfig().appInitConfig.registerTopImageUrl;
        String f_title = AppConfigLoader.getInstance().getConfig().appInitConfig.registerTopImageTitle;
        String f_msg = AppConfigLoader.getInstance().getConfig().fbInviteMsg.infoFriendOnly;
        // The three texts are read from the already loaded app config; the logo URL is handed to
        // ImageLoader for the logo view.
        signUpEarlyBirdTitle.setText(f_title);
        signUpEarlyBirdMsg.setText(f_msg);
        ImageLoader.load(f_logoUrl, signUpEarlyBirdLogo);

        callbackManager = CallbackManager.Factory.create();
        // The real login button stays invisible; the user taps the quick-start frame instead, and
        // onClickFacebookFaceButton clicks this button for them.
        signUpEarlyBirdFacebook.setVisibility(View.INVISIBLE);
        signUpEarlyBirdFacebook.setReadPermissions(FacebookSessionManager.getInstance().getReadPermissions());
        // Binding the button to this fragment makes the login result come back to this fragment's
        // onActivityResult rather than only to the activity.
        signUpEarlyBirdFacebook.setFragment(this);
        signUpEarlyBirdFacebook.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Logger.logInfo("onSuccess");
                final AccessToken token = loginResult.getAccessToken();

                // The id and token are captured as finals so the Graph callback below can pass
                // them on to the next screen.
                final String userId = token.getUserId();
                final String accessToken = token.getToken();

                FacebookSessionManager.getInstance().fetchUserInfo(token, new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        try {
                            // This reads the response's own JSON, not the `object` argument. If it
                            // is null, an empty object is used, so the flow continues with empty
                            // fields and the next screen asks for the email.
                            JSONObject userInfo = response.getJSONObject();
                            if (userInfo == null) {
                                userInfo = new JSONObject();
                            }
                            String picture = "";
                            String email = "";
                            String name = "";

                            if(userInfo.has("picture")) {
                                // The picture URL is nested as picture.data.url; if "picture"
                                // exists but lacks "data" or "url", a JSONException is thrown and
                                // caught below, so no screen change happens.
                                picture = userInfo.getJSONObject("picture").getJSONObject("data").getString("url");
                            }

                            if(userInfo.has("email")) {
                                email = userInfo.getString("email");
                            }

                            if(userInfo.has("name")) {
                                name = userInfo.getString("name");
                            }

                            // An empty email makes the next screen show its input; a non-empty one
                            // makes it submit at once. The flag passed is always false here.
                            SignUpInputEmailFragment signInputFragment = SignUpInputEmailFragment.newInstance(userId, accessToken, picture, email, false);
                            ((SignActivity)getActivity()).showFragment(signInputFragment, true);
                        } catch (Exception e) {
                            // Any failure, including a JSON error or a missing SignActivity, is
                            // only logged and the user stays on this screen.
                            Logger.logInfo("SignUpMainFragment - facebook graphRequest error - " + e.getLocalizedMessage());
                        }
                    }
                });
            }

            // 로그인 중지
            @Override
            public void onCancel() {
                // A cancelled login only logs; the screen stays as it is.
                Logger.logInfo("onCancel");
            }

            // 에러
            @Override
            public void onError(FacebookException e) {
                Logger.logInfo("onError - " + e.getLocalizedMessage());
            }

        });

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
        // Without this forwarding the login button's callback would never receive onSuccess,
        // onCancel or onError.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.sign_up_earlybird_quick_start_fake)
    public void onClickFacebookFaceButton() {
        // Logging out first means the click below starts a new Facebook login instead of reusing a
        // signed-in session.
        FacebookSessionManager.getInstance().logOut();
        signUpEarlyBirdFacebook.performClick();
    }

    @OnClick(R.id.sign_up_earlybird_wait_fake)
    public void onClickWaitButton() {
        Log.d("kjh", "onClickWaitButton");
    }

}
