/*
 * Static helpers that build and show Android dialogs from a Context: alert and message boxes, item
 * lists, a tag edit box with a "#" prefix, a tag delete prompt, confirmations, progress dialogs
 * and an SMS prompt from a layout. Each method shows its dialog at once. Only the progress helpers
 * return theirs, so callers must dismiss those and advance the determinate one. Button actions go
 * to the caller's listeners, and cancel buttons given a null listener just close the dialog.
 */
package co.alnoto.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.alnoto.R;
import co.alnoto.database.model.Tag;

public class Dialogs {

    /**
     * Passes -1 as the title, which showAlertDialog treats as no title.
     */
    public static void showMessageDialog(Context context, int messageId, int positive,
                                         int negative, DialogInterface.OnClickListener onClickListener) {
        showAlertDialog(context, -1, messageId, positive, negative, onClickListener);
    }

    /**
     * Title and message are string resource ids, and -1 for either leaves it unset; the negative
     * button has no listener, so it only closes the dialog.
     */
    public static void showAlertDialog(Context context, int title, int message,
                                       int positive, int negative, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != -1)
            builder.setTitle(title);

        if (message != -1)
            builder.setMessage(message);
        builder.setPositiveButton(positive, onClickListener).setNegativeButton(negative, null).show();
    }

    /**
     * The title argument is shown as the message; the single button is a negative one labelled by
     * ok that calls the listener.
     */
    public static void showResourceDialog(Context context, int title, int ok, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(title);
        builder.setNegativeButton(ok, onClickListener);
        builder.show();
    }

    /**
     * Same layout as showResourceDialog, but with literal text instead of a resource id.
     */
    public static void showStringDialog(Context context, String text, int ok, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(text);
        builder.setNegativeButton(ok, onClickListener);
        builder.show();
    }

    public static void showListDialog(Context context, String title, String[] items, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(context).setTitle(title).setItems(items, onClickListener).show();
    }

    /**
     * Has no title; the listener's which argument is the tapped index into items.
     */
    public static void showItemsDialog(Context context, String[] items, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(context).setItems(items, onClickListener).show();
    }

    /**
     * The caller owns editTagText and reads the typed tag from it inside okListener. The view is
     * added to a new container here, so it must not already have a parent, because Android rejects
     * adding a view that is attached elsewhere.
     */
    public static void showTagEditDialog(final Context context, final EditText editTagText, final DialogInterface.OnClickListener okListener) {
        TextView textView = new TextView(context);
        textView.setText("#");
        // The horizontal padding reuses the R.dimen.quick_tag_tags_text_size dimension.
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.quick_tag_tags_text_size);

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setPadding(padding, 0, padding, 0);
        container.addView(textView);
        container.addView(editTagText);

        // The field drops its background and fills the rest of the row after the "#" label.
        editTagText.setBackground(null);
        editTagText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        editTagText.addTextChangedListener(KeyboardUtils.createTextWatcher(editTagText));

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_change_tag_title)
                .setView(container)
                .setPositiveButton(R.string.ok, okListener)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel hides the soft keyboard through the field's window token before
                        // dismissing, because the dialog forces the keyboard visible.
                        InputMethodManager inputManager = (InputMethodManager)
                                context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(editTagText.getWindowToken(), 0);
                        dialog.dismiss();
                    }
                }).create();

        // Selecting everything on focus lets typing replace the current tag at once.
        editTagText.setSelectAllOnFocus(true);
        // getWindow() is used after create(), when the window exists; ALWAYS_VISIBLE opens the
        // keyboard as soon as the dialog appears.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Touches outside do not close it, so only the two buttons or back do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void showDeleteTagDialog(final Context context, Tag tag, final DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_delete_tag_alert_title)
                .setMessage(String.format(context.getString(R.string.dialog_delete_tag_alert_message), tag.getName()))
                .setPositiveButton(R.string.delete, okListener)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Returns a progress dialog that back and outside touches cannot close; the caller must
     * dismiss it.
     */
    public static ProgressDialog showProgress(Context context) {
        return showProgressDialog(context, false);
    }

    public static ProgressDialog showProgressDialog(Context context, boolean cancellable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.dialog_progress));

        // With cancellable true, the dialog keeps ProgressDialog's default cancel behaviour.
        if(!cancellable) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        dialog.show();
        return dialog;
    }

    public static void showDeleteConfirm(Context context, DialogInterface.OnClickListener okListener) {
        // R.string.delete serves both as the subject in the title and as the positive button
        // label.
        showConfirmDialog(context, R.string.delete, R.string.delete, okListener);
    }

    /**
     * stringResId is resolved and passed as the argument of the
     * R.string.dialog_are_you_sure_additional format; Cancel has no listener and only closes the
     * dialog.
     */
    public static void showConfirmDialog(Context context, int stringResId, int positiveText, DialogInterface.OnClickListener positive) {
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.dialog_are_you_sure_additional, context.getString(stringResId)))
                .setPositiveButton(positiveText, positive)
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Shows a horizontal bar from 0 to max that the user cannot close; the caller advances it with
     * setProgress on the returned dialog and dismisses it when done.
     */
    public static ProgressDialog showDeterminateProgress(Context context, String message, int max) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle("");
        dialog.setMessage(message);
        dialog.setIndeterminate(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMax(max);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.show();

        return dialog;
    }

    /**
     * The listener is set on the layout's send view rather than as a dialog button, so a click
     * does not close the dialog on its own.
     */
    public static void showSmsDialog(Context context, String message, View.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflate.inflate(R.layout.dialog_sms, null);

        TextView title = (TextView) rootView.findViewById(R.id.txt_dialog_title);
        FrameLayout sendBtn = (FrameLayout) rootView.findViewById(R.id.sms_send_btn);

        title.setText(message);
        sendBtn.setOnClickListener(listener);
        builder.setView(rootView);
        builder.show();
    }
}
