/*
 * Shows a dialog that tells the user an update exists; neither back presses nor outside touches
 * close it. onCreateView binds the views, reads update_type and update_url from the arguments, and
 * fills in the text for the forced or the regular variant. The update button opens update_url, and
 * the other button posts a DialogState event in forced mode or closes the dialog in regular mode.
 */
package co.alnoto.ui.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.alnoto.R;
import co.alnoto.event.DialogState;
import co.alnoto.util.Logger;

import de.greenrobot.event.EventBus;

public class UpdateDialogFragment extends DialogFragment {
    @Bind(R.id.title) protected TextView mTitleView;
    @Bind(R.id.msg1) protected TextView mMsg1View;
    @Bind(R.id.msg2) protected TextView mMsg2View;
    @Bind(R.id.update) protected Button mUpdateButton;
    @Bind(R.id.other) protected Button mOtherButton;

    /**
     * Both are read from the arguments in onCreateView. updateType is checked again when the other
     * button is pressed.
     */
    private String updateUrl;
    private String updateType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_update, container, false);
        ButterKnife.bind(this, view);
        // The back button cannot close the dialog, in either variant.
        setCancelable(false);

        // Arguments must be set before the dialog is shown, because they are read here without a
        // null check.
        Bundle args = getArguments();
        // A missing key gives null, which does not equal "F", so the regular variant is used.
        updateType = args.getString("update_type", null);
        updateUrl = args.getString("update_url", null);

        // "F" marks a forced update
        if (TextUtils.equals(updateType, "F")) {
            bindForceUpdateViews();
        } else {
            bindRegularUpdateViews();
        }
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Removes the title bar; requestFeature has to run before any content is placed in the
        // window.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        // Touches outside the dialog do not close it either.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * The forced variant shows both message lines and labels the other button as close.
     */
    private void bindForceUpdateViews() {
        mTitleView.setText(R.string.dialog_force_update_title);
        mMsg1View.setText(R.string.dialog_force_update_msg_1);
        mMsg2View.setText(R.string.dialog_force_update_msg_2);
        mOtherButton.setText(R.string.dialog_update_button_close);
    }

    /**
     * The regular variant hides the first message line and labels the other button as later.
     */
    private void bindRegularUpdateViews() {
        mTitleView.setText(R.string.dialog_regular_update_title);
        mMsg1View.setVisibility(View.GONE);
        mMsg2View.setText(R.string.dialog_regular_update_msg);
        mOtherButton.setText(R.string.dialog_update_button_later);
    }

    @OnClick(R.id.update)
    public void onUpdateClick() {
        // Only ActivityNotFoundException is caught and logged, for example when no app can view
        // the URL. The dialog stays open in either case.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(updateUrl)));
        } catch (ActivityNotFoundException e) {
            Logger.logThrowable(e);
        }
    }

    @OnClick(R.id.other)
    public void onOtherClick() {
        // In forced mode the dialog stays up and a DialogState event is posted on the default
        // EventBus.
        if (TextUtils.equals(updateType, "F")) {
            EventBus.getDefault().post(new DialogState());
        } else {
            dismiss();
        }
    }
}
