/*
 * Collects an email and submits it with Facebook credentials for a social sign-up. newInstance
 * stores the id, token, picture and email as arguments; onCreateView starts in a loading state and
 * sets up the input watcher and a header whose Done button submits. onActivityCreated reads the
 * arguments and either shows the input (no email) or fills it and submits at once. onClickDone
 * sends one loginSocial request at a time, guarded by joining, and joinCallback either launches
 * SplashActivity and finishes the activity, or shows the error and usually goes back.
 */
package co.alnoto.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import co.alnoto.R;
import co.alnoto.api.model.LoginResponse;
import co.alnoto.manager.UserManager;
import co.alnoto.model2.SourceType;
import co.alnoto.ui.activity.SplashActivity;
import co.alnoto.util.Logger;
import co.alnoto.util.Messages;

import rx.Observer;

/**
 * <pre>
 * SignActivity에 있는 frameLayout에 들어 가는 Fragment
 * 이메일을 입력해 주세요 Fragment
 * 이메일 입력값 있으면 webApi 호출
 * </pre>
 */
public class SignUpInputEmailFragment extends Fragment {
    @Bind(R.id.f_sign_up_input_email_header) FrameLayout fSignUpInputEmailHeader;
    @Bind(R.id.f_sign_up_input_email_input) EditText fSignUpInputEmailInput;
    @Bind(R.id.f_sign_up_input_email_content_layout) LinearLayout fSignUpInputEmailContentLayout;
    @Bind(R.id.f_sign_up_input_email_progress) ProgressBar fSignUpInputEmailProgress;

    @Bind(R.id.a_signup_input_email_header_back) ImageView aSignupInputEmailHeaderBack;
    @Bind(R.id.a_signup_input_email_header_text) TextView aSignupInputEmailHeaderText;
    @Bind(R.id.a_signup_input_email_header_right) TextView aSignupInputEmailHeaderRight;

    private String email = "";
    private String defaultText = "";
    private String userId = "";
    private String token = "";
    private String picture = "";
    private boolean bundleLoginFlag = false;
    /**
     * True while a loginSocial request is in flight; cleared in onCompleted or onError, so extra
     * Done taps during a request send nothing.
     */
    private boolean joining = false;

    /**
     * The keys used here must match those read in onActivityCreated, which falls back to "" or
     * false for any missing key.
     */
    public static SignUpInputEmailFragment newInstance(String userId, String token, String picture, String email, boolean loginFlag) {
        SignUpInputEmailFragment fragment = new SignUpInputEmailFragment();

        Bundle args = new Bundle();
        args.putString("user_id", userId);
        args.putString("token", token);
        args.putString("picture", picture);
        args.putString("email", email);
        args.putBoolean("bundleLoginFlag", loginFlag);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_sign_up_input_email, container, false);
        ButterKnife.bind(this, view);

        Logger.logDebug("onCreateView SignUpInputEmailFragment");

        // The screen starts as loading; onActivityCreated reveals the input only when no email was
        // passed, and without arguments it stays loading.
        fSignUpInputEmailContentLayout.setVisibility(View.GONE);
        fSignUpInputEmailProgress.setVisibility(View.VISIBLE);

        fSignUpInputEmailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String value = s.toString();
                // Spaces are stripped only for the button check, so "  " leaves Done disabled,
                // while onClickDone still submits the raw text.
                value = value.replaceAll(" ", "");
                updateRightButtonState(value);
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The title is the sign-in text, the back image is shown, and Done submits through
        // onClickDone.
        setupHeader(getString(R.string.common_signin_button_text), true, getString(R.string.done), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickDone();
            }
        });

        return view;
    }

    /**
     * 이메일 입력값 유무에 따른 Done 버튼 ui변경
     * @param value : 인풋창 value
     */
    private void updateRightButtonState(String value) {
        if (value.length() == 0) {
            aSignupInputEmailHeaderRight.setEnabled(false);
            aSignupInputEmailHeaderRight.setTextColor(ContextCompat.getColor(getContext(), R.color.colorLightGray));
        } else {
            aSignupInputEmailHeaderRight.setEnabled(true);
            aSignupInputEmailHeaderRight.setTextColor(ContextCompat.getColor(getContext(), R.color.sign_text_light_blue));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(getArguments() != null) {


            bundleLoginFlag = getArguments().getBoolean("bundleLoginFlag", false);
            userId = getArguments().getString("user_id", "");
            token = getArguments().getString("token", "");
            picture = getArguments().getString("picture", "");
            email = getArguments().getString("email", "");

            // Done's state is set from the passed email before deciding which view to show.
            updateRightButtonState(email);
            if(email.isEmpty()) {
                //이메일 입력. 적혀진 글자 없음.
                fSignUpInputEmailContentLayout.setVisibility(View.VISIBLE);
                fSignUpInputEmailProgress.setVisibility(View.GONE);
            } else {
                //이메일 값 있음. 완료 버튼 누른것 처럼~
                fSignUpInputEmailContentLayout.setVisibility(View.GONE);
                fSignUpInputEmailProgress.setVisibility(View.VISIBLE);
                // The text is set before submitting because onClickDone reads the email from the
                // input, not from the field.
                fSignUpInputEmailInput.setText(email);
                onClickDone();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private void onClickDone() {
        Logger.logDebug("onClickDone");
        //이메일 입력값 가져오기
        if (!joining) {
            joining = true;
            // The submitted email is the input's current text, so a user edit replaces the one
            // passed in the arguments.
            email = fSignUpInputEmailInput.getText().toString();
            UserManager mUserManager = new UserManager();

            Logger.logInfo("SignSocialType.FACEBOOK : " + SourceType.FACEBOOK + ", f_email :" + email + ", f_userId : " + userId + ", f_picUrl : " + picture + ", joinCallback : " + joinCallback);

            mUserManager.loginSocial(SourceType.FACEBOOK, email, userId, picture, token, joinCallback);
        }
    }

    /**
     * Raw Observer, so onNext casts each item to LoginResponse before handling it.
     */
    Observer<LoginResponse> joinCallback =  new Observer() {
            @Override
            public void onNext(Object o) {
                handleResponse((LoginResponse) o);
            }

            @Override
            public void onCompleted() {
                joining = false;
            }

            @Override
            public void onError(Throwable e) {
                // A failed request clears joining and leaves this screen if the fragment is still
                // attached.
                joining = false;
                if (getActivity() != null) getActivity().onBackPressed();
            }

            public void handleResponse(LoginResponse response) {
                // Responses arriving after the fragment has detached are ignored.
                if (getActivity() == null) return;
                if (response.error != null) {
                    Logger.logInfo("UserManager error - " + response.error.toString());
                    // The toast shows the error's message.
                    Messages.showToast(response.error.errorMsg);

                    // Only error code 100010 keeps the user on this screen to edit the email; any
                    // other error goes back.
                    if(response.error.errorCode != 100010)
                        getActivity().onBackPressed();
                } else {
                    // On success the splash screen is started and the hosting activity is closed,
                    // ending the sign-up flow.
                    SplashActivity.launch(getActivity());
                    getActivity().finish();
                }
            }
        };

    /**
     * Resets the header to an empty title with both buttons hidden, then shows only what the
     * arguments ask for, so calling it again fully replaces the previous setup.
     */
    public void setupHeader(String titleText, boolean showRightArrow, String rightText, View.OnClickListener rightClick) {
        fSignUpInputEmailHeader.setVisibility(View.VISIBLE);

        aSignupInputEmailHeaderText.setText("");
        aSignupInputEmailHeaderBack.setVisibility(View.GONE);
        aSignupInputEmailHeaderRight.setVisibility(View.GONE);

        if (titleText != null && !titleText.isEmpty()){
            aSignupInputEmailHeaderText.setText(titleText);
        }

        // showRightArrow controls the back image, which goes back in the hosting activity when
        // tapped.
        if (showRightArrow) {
            aSignupInputEmailHeaderBack.setVisibility(View.VISIBLE);
            aSignupInputEmailHeaderBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }

        // The right button is shown only for non-empty text; its enabled state is left to
        // updateRightButtonState.
        if (rightText != null && !rightText.isEmpty()) {
            aSignupInputEmailHeaderRight.setVisibility(View.VISIBLE);
            aSignupInputEmailHeaderRight.setText(rightText);
            aSignupInputEmailHeaderRight.setOnClickListener(rightClick);
        }
    }

}
