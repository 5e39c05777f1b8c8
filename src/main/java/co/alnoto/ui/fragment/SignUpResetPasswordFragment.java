/*
 * Shows a screen where the user enters an email to ask for a password reset, with a close button
 * that goes through the activity's back handling. Views are bound in onCreateView and released in
 * onDestroyView. sendEmail ignores empty input, shows a progress dialog that cannot be cancelled,
 * and passes an Observer to UserManager.resetPassword. That observer's callbacks dismiss the
 * dialog and show either a success message, whose button goes back, or an error message.
 */
package co.alnoto.ui.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.alnoto.R;
import co.alnoto.api.model.BaseResponse;
import co.alnoto.manager.UserManager;
import co.alnoto.util.Dialogs;

import rx.Observer;

public class SignUpResetPasswordFragment extends Fragment {

    /**
     * These fields are filled by the generated ViewBinder during onCreateView and are null again
     * after onDestroyView.
     */
    @Bind(R.id.a_signup_reset_pw_header_back) ImageView fSignUpResetPwCloseButton;
    @Bind(R.id.f_sign_up_reset_pw_email_edit) EditText fSignUpResetPwEmailEdit;
    @Bind(R.id.f_sign_up_reset_pw_email_send) TextView fSignUpResetPwEmailSend;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_up_reset_password, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.a_signup_reset_pw_header_back)
    public void onClickClose() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.f_sign_up_reset_pw_email_send)
    public void sendEmail()
    {
        String userEmail = fSignUpResetPwEmailEdit.getText().toString();

        // Only a fully empty string stops here; whitespace such as " " passes and is sent
        // unchanged.
        if (userEmail.isEmpty()) return;

        ProgressDialog progressDialog = Dialogs.showProgress(getContext());
        // With both cancel paths shut off, the dialog stays up until one of the observer callbacks
        // dismisses it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        Observer<BaseResponse> subscriber = new Observer<BaseResponse>() {

            @Override
            public void onNext(BaseResponse response) {
                // onNext and onCompleted both dismiss the dialog; dismissing a dialog that is no
                // longer showing does nothing.
                handleResetResponse(response);
            }

            @Override
            public void onCompleted() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                progressDialog.dismiss();
                // Falls back to toString when the message is null or empty, so an exception
                // without a message shows its class name.
                String errorMessage = e.getMessage() != null && !e.getMessage().isEmpty() ? e.getMessage() : e.toString();
                Dialogs.showStringDialog(getContext(), errorMessage, R.string.close, null);
            }

            public void handleResetResponse(BaseResponse response) {
                progressDialog.dismiss();
                // On success, the dialog's close button leaves this screen through the activity's
                // back handling.
                if (response.success) {
                    Dialogs.showResourceDialog(getContext(), R.string.msg_reset_password_success,
                            R.string.close, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getActivity().onBackPressed();
                                }
                            });
                } else {
                    // The default text is kept unless the server sent a non-empty message; this
                    // branch reads response.error.message, so a failed response must carry an
                    // error object.
                    String errorMessage = getString(R.string.msg_not_register_userid);

                    if (response.error.message != null && !response.error.message.isEmpty()) {
                        errorMessage = response.error.message;
                    }
                    Dialogs.showStringDialog(getContext(), errorMessage, R.string.close, null);
                }
            }};

        // A new UserManager is made for each request; the callbacks call getContext() when they
        // run, not when the request starts.
        new UserManager().resetPassword(userEmail, subscriber);

    }

}
