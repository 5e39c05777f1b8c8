/*
 * Collects sign-up details in two steps: a basic form (email, user id, two passwords, name) and an
 * extended form of four free-text answers, chosen by the startMode argument. Leaving the email or
 * user id field asks UserManager whether the value is free and shows a check mark or a red hint;
 * text watchers drop that result whenever the text changes again. The header's right button
 * submits the visible form behind a non-cancelable progress dialog and moves to the next screen on
 * success. The sign-up button instead starts Facebook login through a hidden LoginButton, whose
 * result returns via onActivityResult and the callback manager and opens the email-input screen.
 * The host activity has to be a SignActivity for the navigation casts to succeed.
 */
package co.alnoto.ui.fragment;

import android.animation.Animator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import co.alnoto.R;
import co.alnoto.manager.FacebookSessionManager;
import co.alnoto.manager.UserManager;
import co.alnoto.api.model.BaseResponse;
import co.alnoto.api.model.LoginResponse;
import co.alnoto.api.model.ValidationResponse;
import co.alnoto.prefs.LoginPrefs;
import co.alnoto.util.Dialogs;
import co.alnoto.util.KeyboardUtils;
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

import java.util.regex.Pattern;

import org.json.JSONObject;

import rx.Observer;
import rx.functions.Action1;

public class SignUpInputFragment extends Fragment implements Action1<Object> {

    /**
     * Set by the paired ViewBinder in onCreateView and nulled in onDestroyView; between those two
     * points each is non-null, because binding fails outright on a missing view.
     */
    @Bind(R.id.f_sign_up_alert_header_back)             ImageView fSignUpAlertHeaderBack;
    @Bind(R.id.f_sign_up_alert_header_next)             TextView fSignUpAlertHeaderNext;
    @Bind(R.id.f_sign_up_input_basic_layout)            LinearLayout fSignUpInputBasicLayout;
    @Bind(R.id.f_sign_up_input_basic_input_1)           EditText fSignUpInputBasicInput1;
    @Bind(R.id.f_sign_up_input_basic_input_2)           EditText fSignUpInputBasicInput2;
    @Bind(R.id.f_sign_up_input_basic_input_3)           EditText fSignUpInputBasicInput3;
    @Bind(R.id.f_sign_up_input_basic_input_4)           EditText fSignUpInputBasicInput4;
    @Bind(R.id.f_sign_up_input_basic_input_5)           EditText fSignUpInputBasicInput5;
    @Bind(R.id.f_sign_up_input_basic_input_check_1)     ImageView fSignUpInputBasicInputCheck1;
    @Bind(R.id.f_sign_up_input_basic_input_check_2)     ImageView fSignUpInputBasicInputCheck2;
    @Bind(R.id.f_sign_up_input_basic_input_check_5)     ImageView fSignUpInputBasicInputCheck5;
    @Bind(R.id.f_sign_up_input_extend_layout)           LinearLayout fSignUpInputExtendLayout;
    @Bind(R.id.f_sign_up_input_extend_input_1)          EditText fSignUpInputExtendInput1;
    @Bind(R.id.f_sign_up_input_extend_input_2)          EditText fSignUpInputExtendInput2;
    @Bind(R.id.f_sign_up_input_extend_input_3)          EditText fSignUpInputExtendInput3;
    @Bind(R.id.f_sign_up_input_extend_input_4)          EditText fSignUpInputExtendInput4;
    @Bind(R.id.f_sign_up_input_signup_button)           FrameLayout fSignUpInputSignupButton;
    @Bind(R.id.f_sign_up_input_signup_alert_cover)      LinearLayout fSignUpInputSignupAlertCover;
    @Bind(R.id.a_sign_header_back)                      ImageView aSignHeaderBack;
    @Bind(R.id.a_sign_header_text)                      TextView aSignHeaderText;
    @Bind(R.id.a_sign_header_right)                     TextView aSignHeaderRight;
    @Bind(R.id.f_sign_up_input_header)                  FrameLayout aSignHeaderLayout;
    @Bind(R.id.f_sign_up_login_facebook)                LoginButton fSignUpLoginFacebook;

    /**
     * Modes for applyHint: 32 to 34 select the red error hints, while 11 to 14 and 21 to 24 are
     * plain hint cases written as literals in its switch.
     */
    private final int duplicateEmailMode = 32;
    private final int duplicateUserIdMode = 33;
    private final int unequalPasswordMode = 34;
    private final int extraErrorMode = 35;
    // Only letters, digits, dots and underscores are accepted in a user id.
    public InputFilter userIdFilter = new InputFilter() {
        // The whole inserted chunk source is tested, not only source[start, end). Typing "a"
        // passes and null keeps it, while pasting "ab-c" returns "" and drops all four characters.
        // A deletion has an empty source, which the * pattern matches, so deletions always pass.
        @Override public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            return !Pattern.compile("^[a-zA-Z0-9._]*$").matcher(source).matches() ? "" : null;
        }
    };
    /**
     * Created in setupFacebookLogin and fed by onActivityResult; it routes the login result to the
     * callback registered on the LoginButton.
     */
    private CallbackManager callbackManager;

    private UserManager userManager;
    /**
     * Last value sent for a server check, with "" meaning nothing checked. Focus loss skips the
     * request while the text still equals it, and the text watchers reset it on any edit.
     */
    private String checkedUserId = "";
    private String checkedEmail = "";
    /**
     * Only ever set to "" in this class, so on focus loss any non-empty name counts as unchecked.
     */
    private String checkedUserName = "";
    private boolean alertCoverVisible = true;

    /**
     * Accepts only LoginResponse objects: the argument is cast, so any other type fails with a
     * ClassCastException.
     */
    @Override public void call(Object o) {
        handleLoginResponse((LoginResponse)o); }

    /**
     * startMode 0 opens the basic form and 1 the extended form; any other value makes onCreateView
     * leave at once through a back press.
     */
    public static final Fragment newInstance(int startMode) {

        Bundle bundle = new Bundle();
        bundle.putInt("startMode", startMode);
        Fragment f = new SignUpInputFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sign_up_input, container, false);
        ButterKnife.bind(this, view);

        // INVISIBLE keeps the hidden form in the layout with its space reserved, unlike GONE.
        fSignUpInputBasicLayout.setVisibility(View.VISIBLE);
        fSignUpInputExtendLayout.setVisibility(View.INVISIBLE);

        // Must come after bind, because it configures the bound LoginButton.
        setupFacebookLogin();

        setEmailCheckVisible(false);
        setUserIdCheckVisible(false);
        setUserNameCheckVisible(false);

        // Used only for the email and user id availability checks; the two submit paths create
        // their own UserManager.
        userManager = new UserManager();

        fSignUpInputSignupAlertCover.setVisibility(View.GONE);

        // Any edit cancels the last email check: the mark is hidden and checkedEmail cleared, so
        // the next focus loss sends a fresh request. The setText("") in applyHint also lands here.
        fSignUpInputBasicInput1.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                setEmailCheckVisible(false);
                checkedEmail = "";
            }

            @Override public void afterTextChanged(Editable s) {
            }
        });

        // Same reset for the user id field and checkedUserId.
        fSignUpInputBasicInput2.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                setUserIdCheckVisible(false);
                checkedUserId = "";
            }

            @Override public void afterTextChanged(Editable s) {
            }
        });

        // Same reset for the name field; no server check stands behind this one.
        fSignUpInputBasicInput5.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                setUserNameCheckVisible(false); checkedUserName = ""; }

            @Override public void afterTextChanged(Editable s) {
            }
        });

        // setFilters replaces the whole filter array, so any filter the layout declared on this
        // input is dropped.
        fSignUpInputBasicInput2.setFilters(new InputFilter[]{userIdFilter});

        // Pre-fills the device model answer with the platform's model string; the user can still
        // edit it before submitting.
        fSignUpInputExtendInput3.setText(Build.MODEL);

        // Without arguments no header buttons are configured and the basic form stays shown.
        if (getArguments() != null) {
            // Example: newInstance(1) sets the extended header, hides the basic form and shows the
            // extended one; newInstance(2) sets the extended header and then backs out.
            int startMode = getArguments().getInt("startMode", 0);
            setupHeaderForMode(startMode);

            if (startMode != 0) {
                if (startMode == 1) {
                    fSignUpInputSignupAlertCover.setVisibility(View.GONE);
                    fSignUpInputBasicLayout.setVisibility(View.INVISIBLE);
                    fSignUpInputExtendLayout.setVisibility(View.VISIBLE);

                } else {
                    getActivity().onBackPressed();
                }
            }
        }

        return view;
    }

    private void setEmailCheckVisible(boolean flag) {

        if (flag)
            fSignUpInputBasicInputCheck1.setVisibility(View.VISIBLE);
        else
            fSignUpInputBasicInputCheck1.setVisibility(View.INVISIBLE);
    }

    private void setUserIdCheckVisible(boolean flag) {

        if (flag)
            fSignUpInputBasicInputCheck2.setVisibility(View.VISIBLE);
        else
            fSignUpInputBasicInputCheck2.setVisibility(View.INVISIBLE);
    }

    private void setUserNameCheckVisible(boolean flag) {

        // The null test covers calls after onDestroyView, once unbind has cleared the field.
        if (fSignUpInputBasicInputCheck5 != null) {
            if (flag)
                fSignUpInputBasicInputCheck5.setVisibility(View.VISIBLE);
            else
                fSignUpInputBasicInputCheck5.setVisibility(View.INVISIBLE);
        }
    }

    @Override public void onResume() {
        super.onResume();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Clears every bound field; views must not be touched from here until the next
        // onCreateView binds them again.
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.f_sign_up_input_signup_button)
    public void signUp() {
        // Any existing Facebook session is logged out first, because LoginButton offers to log out
        // instead of logging in while a session exists. The hidden button is then clicked to start
        // the login flow, whose outcome arrives in the callback set up in setupFacebookLogin.
        KeyboardUtils.hideKeyboard(fSignUpInputBasicInput1);
        FacebookSessionManager.getInstance().logOut();
        fSignUpLoginFacebook.performClick();
    }

    /**
     * Logs whatever the response carries and moves to SignUpInviteFragment only when LoginPrefs
     * now holds a non-empty token; otherwise the user stays here with no message.
     */
    public void handleLoginResponse(LoginResponse response) {
        if (response.error != null) Logger.logDebug("call error - " + response.error.toString());
        if (response.result.data != null) Logger.logDebug("call result - " + response.result.toString());
        if (!LoginPrefs.getInstance().getToken().isEmpty()) {
            ((SignActivity) getActivity()).showFragment(new SignUpInviteFragment(), false);
        }
    }

    @OnFocusChange(R.id.f_sign_up_input_basic_input_1)
    public void onFocusChangeEmailView(View v, boolean b) {

        final String email = ((EditText)v).getText().toString();

        if (!b && !email.isEmpty() && !email.equals(checkedEmail)) {
            Logger.logInfo("onFocusChanged email false");

            userManager.checkEmail(email, new Action1<ValidationResponse>() {
                @Override public void call(final ValidationResponse response) {
                    handleEmailValidation(response);
                }

                public void handleEmailValidation(ValidationResponse response) {

                    checkedEmail = email;

                    // An error hides the mark and shows the duplicate hint, but the availability
                    // flag below is still evaluated afterwards.
                    if (response.error != null) {
                        Logger.logInfo("error - " + response.error.toString());
                        setEmailCheckVisible(false);
                        applyHint(fSignUpInputBasicInput1, duplicateEmailMode);
                    }

                    if (response.result.data != null) Logger.logInfo("data - " + response.result.data.toString());

                    if (response.isEmailAvailable()) {
                        setEmailCheckVisible(true);
                    } else {
                        setEmailCheckVisible(false);
                        applyHint(fSignUpInputBasicInput1, duplicateEmailMode);
                    }
                }
            });
        }
    }

    @OnFocusChange(R.id.f_sign_up_input_basic_input_2)
    public void onFocusChangeUserIdView(View v, boolean b) {

        final String userId = ((EditText)v).getText().toString();

        // Same flow as the email check, using checkUserId, checkedUserId and the user id's check
        // mark and hint.
        if (!b && !userId.isEmpty() && !userId.equals(checkedUserId)) {
            Logger.logInfo("onFocusChanged userid false");

            userManager.checkUserId(userId, new Action1<ValidationResponse>() {
                @Override public void call(final ValidationResponse response) {
                    handleUserIdValidation(response);
                }

                public void handleUserIdValidation(ValidationResponse response) {

                    checkedUserId = userId;

                    if (response.error != null) {
                        Logger.logInfo("error - " + response.error.toString());
                        setUserIdCheckVisible(false);
                        applyHint(fSignUpInputBasicInput2, duplicateUserIdMode);
                    }

                    if (response.result.data != null) Logger.logInfo("data - " + response.result.data.toString());

                    if (response.isIdAvailable()) {
                        setUserIdCheckVisible(true);
                    } else {
                        setUserIdCheckVisible(false);
                        applyHint(fSignUpInputBasicInput2, duplicateUserIdMode);
                    }
                }
            });
        }
    }

    @OnFocusChange(R.id.f_sign_up_input_basic_input_5)
    public void onFocusChangeUserNameView(View v, boolean b) {

        final String userName = ((EditText)v).getText().toString();

        // No server call for the name: leaving a non-empty field shows the mark, while gaining
        // focus or leaving it empty hides it.
        if (!b && !userName.isEmpty() && !userName.equals(checkedUserName)) {
            setUserNameCheckVisible(true);
        } else {
            setUserNameCheckVisible(false);
        }
    }

    @OnClick(R.id.f_sign_up_alert_header_back)
    public void onClickHeaderCoverBack() {
        // Leaves the alert cover through the activity's normal back handling.
        getActivity().onBackPressed();
    }

    @OnClick(R.id.f_sign_up_alert_header_next)
    public void onClickHeaderCoverNext() {
        alertCoverVisible = false;
        // Fades the cover out while sliding it down by its own height; it becomes GONE only when
        // the animation ends, so it stays in the layout until then.
        fSignUpInputSignupAlertCover.animate().alpha(0.0f).translationY(fSignUpInputSignupAlertCover.getHeight()).setListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                fSignUpInputSignupAlertCover.setVisibility(View.GONE);
            }

            @Override public void onAnimationCancel(Animator animation) {
            }

            @Override public void onAnimationRepeat(Animator animation) {
            }
        }).start();
    }

    private void setupHeaderForMode(final int mode) {

        // Any non-zero mode gets the extended header, including values that onCreateView then
        // backs out of.
        if (mode == 0) {
            setupBasicHeader();
        } else {
            setupExtendedHeader();
        }
    }

    private void setupBasicHeader() {
        // Basic step: back arrow shown, and the right button hides the keyboard before submitting
        // the basic form.
        setupHeader(getString(R.string.common_signin_button_text), true, getString(R.string.next), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(fSignUpInputBasicInput1);
                submitBasicInfo();
            }
        });
    }

    private void setupExtendedHeader() {
        // Extended step: no back arrow, and the right button submits the extended answers.
        setupHeader(getString(R.string.common_signin_button_text), false, getString(R.string.done), new View.OnClickListener() {
            @Override public void onClick(View view) {
                KeyboardUtils.hideKeyboard(fSignUpInputBasicInput1);
                submitExtendedInfo();
            }
        });
    }

    private void submitBasicInfo() {

        String userEmail = fSignUpInputBasicInput1.getText().toString();
        String userId = fSignUpInputBasicInput2.getText().toString();
        String userPw1 = fSignUpInputBasicInput3.getText().toString();
        String userPw2 = fSignUpInputBasicInput4.getText().toString();
        String userName = fSignUpInputBasicInput5.getText().toString();

        // Checks run in the order email, user id, name, then passwords, and only the first failure
        // is reported. Example: an empty email together with mismatched passwords shows only the
        // email toast.
        if (userEmail.isEmpty()) {
            Toast.makeText(getContext(), getResources().getString(R.string.text_sign_input_error_email), Toast.LENGTH_SHORT).show();
        } else if (userId.isEmpty()) {
            Toast.makeText(getContext(), getResources().getString(R.string.text_sign_input_error_id), Toast.LENGTH_SHORT).show();
        } else if (userName.isEmpty()) {
            Toast.makeText(getContext(), getResources().getString(R.string.text_sign_input_error_name), Toast.LENGTH_SHORT).show();
        } else if (!userPw1.isEmpty() && !userPw2.isEmpty() && userPw1.equals(userPw2)) {

            // Reached only when both passwords are non-empty and equal. The name is stored locally
            // before the request and stays stored even if joining fails; joinLocal receives id,
            // email and password but not the name.
            LoginPrefs.getInstance().setUserName(userName);

            final ProgressDialog progressDialog = Dialogs.showProgress(getContext());
            // Non-cancelable, so the user cannot act while the request runs; only onCompleted or
            // onError dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            new UserManager().joinLocal(userId, userEmail, userPw1, new Observer() {
                @Override public void onNext(Object o) {
                    handleJoin((LoginResponse) o);
                }

                @Override public void onCompleted() {
                    progressDialog.dismiss();
                }

                @Override public void onError(Throwable e) {

                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }

                // Success opens the SMS invite screen; a failure delivered through onNext shows
                // the server's message and leaves dismissing the dialog to onCompleted.
                public void handleJoin(LoginResponse loginResponse) {
                    if (loginResponse.success) {
                        SignUpSmsInviteFragment smsInviteFragment = new SignUpSmsInviteFragment();
                        ((SignActivity) getActivity()).showFragment(smsInviteFragment, false);
                    } else {
                        Toast.makeText(getActivity(), loginResponse.error.message, Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } else {
            // Every remaining password case ends here: either one is empty, or the two differ.
            // applyHint empties the confirmation field and shows the red mismatch hint, while the
            // first password keeps its text.
            applyHint(fSignUpInputBasicInput4, unequalPasswordMode);
        }
    }

    private void submitExtendedInfo() {

        // The four extended answers are sent as typed, with no empty check.
        String host = fSignUpInputExtendInput1.getText().toString();
        String count = fSignUpInputExtendInput2.getText().toString();
        String model = fSignUpInputExtendInput3.getText().toString();
        String pics = fSignUpInputExtendInput4.getText().toString();

        final ProgressDialog progressDialog = Dialogs.showProgress(getContext());
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        new UserManager().setExtraMemberInfo(host, count, model, pics, new Observer() {
            @Override public void onNext(Object o) {
                handleExtraInfo((BaseResponse) o);
            }

            @Override public void onCompleted() {
                progressDialog.dismiss();
            }

            @Override public void onError(Throwable e) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }

            public void handleExtraInfo(BaseResponse response) {

                // Success restarts through SplashActivity and finishes the host activity, so the
                // sign-up screen does not stay on the back stack.
                if (response.success) {
                    SplashActivity.launch(getActivity());
                    getActivity().finish();
                } else {
                    Toast.makeText(getActivity(), response.error.message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void applyHint(EditText editText, int mode) {

        // Each call first resets the hint color to gray and empties the field; the error modes
        // then switch the color to red. A mode without a case performs only those two steps and
        // leaves the hint unchanged. Emptying the field fires the text watchers, so on the email
        // and user id inputs it also clears the recorded check.
        editText.setHintTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.sign_text_gray));
        editText.setText("");
        switch (mode) {
            case 11:
                editText.setHint(getContext().getString(R.string.text_sign_input_hint_email));
                break;
            case 12:
                editText.setHint(getContext().getString(R.string.text_sign_input_hint_userid));
                break;
            case 13:
                editText.setHint(getContext().getString(R.string.text_sign_input_hint_password));
                break;
            case 14:
                editText.setHint(getContext().getString(R.string.text_sign_input_hint_password_re));
                break;

            case 21:
                editText.setHint(getContext().getString(R.string.text_sign_input_hint_instagram_userid));
                break;
            case 22:
                editText.setHint(getContext().getString(R.string.text_sign_input_hint_instagram_follow_count));
                break;
            case 23:
                editText.setHint(getContext().getString(R.string.text_sign_input_hint_device_model));
                break;
            case 24:
                editText.setHint(getContext().getString(R.string.text_sign_input_hint_picture_count));
                break;

            case duplicateEmailMode:
                editText.setHint(getString(R.string.text_sign_input_hint_error_duplicate_email));
                editText.setHintTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.sign_text_red));
                break;
            case duplicateUserIdMode:
                editText.setHint(getString(R.string.text_sign_input_hint_error_duplicate_userid));
                editText.setHintTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.sign_text_red));
                break;
            case unequalPasswordMode:
                editText.setHint(getString(R.string.text_sign_input_hint_error_equir_pw));
                editText.setHintTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.sign_text_red));
                break;
        }
    }

    public void setupHeader(String headerText, boolean showBack, String headerRight, View.OnClickListener rightClick) {

        // Resets the header on each call: the layout is shown and both side items are hidden, then
        // re-shown as requested, so a second call does not leave an earlier back arrow or right
        // label behind.
        aSignHeaderLayout.setVisibility(View.VISIBLE);
        aSignHeaderBack.setVisibility(View.GONE);
        aSignHeaderRight.setVisibility(View.GONE);

        if (showBack) {
            aSignHeaderBack.setVisibility(View.VISIBLE);
            aSignHeaderBack.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }

        // The right label and its listener are set only for a non-empty label; a null or "" label
        // leaves it hidden and rightClick unused.
        if (headerRight != null && !headerRight.isEmpty()) {
            aSignHeaderRight.setVisibility(View.VISIBLE);
            aSignHeaderRight.setText(headerRight);
            aSignHeaderRight.setOnClickListener(rightClick);
        }
    }

    private void setupFacebookLogin() {

        callbackManager = CallbackManager.Factory.create();
        // Kept invisible because signUp clicks it from code. setFragment makes the login activity
        // report back to this fragment's onActivityResult instead of the activity's.
        fSignUpLoginFacebook.setVisibility(View.INVISIBLE);
        fSignUpLoginFacebook.setReadPermissions(FacebookSessionManager.getInstance().getReadPermissions());
        fSignUpLoginFacebook.setFragment(this);

        fSignUpLoginFacebook.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override public void onSuccess(final LoginResult loginResult) {
                Logger.logInfo("onSuccess");
                // The Facebook user id and token string are captured here and passed unchanged to
                // the email-input screen, together with whatever the Graph request yields.
                final AccessToken accessToken = loginResult.getAccessToken();
                final String socialId = accessToken.getUserId();
                final String appToken = accessToken.getToken();
                FacebookSessionManager.getInstance().fetchUserInfo(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                    @Override public void onCompleted(JSONObject object, GraphResponse response) {
                        // Any failure here is caught and only logged, including a missing nested
                        // picture, data or url key, and the user stays on this screen. A null JSON
                        // body on a failed Graph response, or missing picture or email fields,
                        // leave "".
                        try {
                            JSONObject infoObject = response.getJSONObject();
                            if (infoObject == null) {
                                infoObject = new JSONObject();
                            }

                            String picUrl = "";
                            String socialEmail = "";

                            if (infoObject.has("picture")) {
                                picUrl = infoObject.getJSONObject("picture").getJSONObject("data").getString("url");
                            }

                            if (infoObject.has("email")) {
                                socialEmail = infoObject.getString("email");
                            }

                            if (infoObject.has("name")) {
                                infoObject.getString("name");
                            }

                            // The email-input screen is shown with true for showFragment, unlike
                            // the other transitions in this class, which pass false.
                            SignUpInputEmailFragment signUpInputEmailFragment = SignUpInputEmailFragment.newInstance(socialId, appToken, picUrl, socialEmail, false);
                            ((SignActivity) getActivity()).showFragment(signUpInputEmailFragment, true);

                        } catch (Exception e) {
                            Logger.logInfo("SignUpMainFragment - facebook graphRequest error - " + e.getLocalizedMessage());
                        }
                    }
                });
            }

            // Cancel and error only log, and the user stays on this form with no message.
            @Override public void onCancel() {
                Logger.logInfo("onCancel");
            }

            @Override public void onError(final FacebookException e) {
                Logger.logInfo("onError - " + e.getLocalizedMessage());
            }
        });
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding here is what completes the Facebook login; without it the callback registered
        // on the LoginButton never fires.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
