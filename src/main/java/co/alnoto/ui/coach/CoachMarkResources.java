/*
 * Maps each CoachMarkType to the help content shown for it: a title and a message string read from
 * the Context's resources, and a fixed video Uri parsed once when the class loads. The
 * dialog-level strings (title suffix, body, retry and confirm labels) are the same for every type.
 * All methods are static and the only state is the six Uri constants, so the dialog, video and
 * view classes can call them in any order.
 */
package co.alnoto.ui.coach;

import android.content.Context;
import android.net.Uri;

import co.alnoto.R;

public class CoachMarkResources {
    /* Resources */
    public static final Uri deleteShareVideoUri = Uri.parse("android.resource://co.alnoto/2131099649");
    public static final Uri attachTagVideoUri = Uri.parse("android.resource://co.alnoto/2131099651");
    public static final Uri selectPhotoVideoUri = Uri.parse("android.resource://co.alnoto/2131099653");
    public static final Uri lockPhotoVideoUri = Uri.parse("android.resource://co.alnoto/2131099650");
    public static final Uri duplicateDeleteVideoUri = Uri.parse("android.resource://co.alnoto/2131099648");
    public static final Uri quickTagVideoUri = Uri.parse("android.resource://co.alnoto/2131099652");


    /**
     * Returns the localized title for the type; for example, LockPhoto resolves
     * help_title_lock_photo. Every enum constant has a case, so the null start value is returned
     * only if a constant is added without a case, and a null type throws NullPointerException at
     * the switch.
     */
    public static String getTitle(Context context, CoachMarkType type) {
        String t = null;
        switch (type) {
            case QuickTag:
                t = context.getString(R.string.help_title_quick_tag);
                break;
            case Delete_Share:
                t = context.getString(R.string.help_title_delete_and_share_photo);
                break;
            case AttachTag:
                t = context.getString(R.string.help_title_attach_tag);
                break;
            case SelectPhoto:
                t = context.getString(R.string.help_title_select_photo);
                break;
            case LockPhoto:
                t = context.getString(R.string.help_title_lock_photo);
                break;
            case DuplicateDelete:
                t = context.getString(R.string.help_title_duplicate_delete_photo);
                break;
        }
        return t;
    }

    /**
     * Uses the same mapping as getTitle but needs no Context because the Uris are already built;
     * QuickTag, for example, yields quickTagVideoUri.
     */
    public static Uri getVideoUri(CoachMarkType type) {
        Uri u = null;
        switch (type) {
            case QuickTag:
                u = CoachMarkResources.quickTagVideoUri;
                break;
            case Delete_Share:
                u = deleteShareVideoUri;
                break;
            case AttachTag:
                u = attachTagVideoUri;
                break;
            case SelectPhoto:
                u = selectPhotoVideoUri;
                break;
            case LockPhoto:
                u = lockPhotoVideoUri;
                break;
            case DuplicateDelete:
                u = duplicateDeleteVideoUri;
                break;
        }
        return u;
    }

    /**
     * Message resource names do not follow the title names (AttachTag reads help_msg_tagcapsul,
     * DuplicateDelete reads help_msg_clean), so both switches must be kept in step when a type is
     * added.
     */
    public static String getMessage(Context context, CoachMarkType type) {
        String m = null;
        switch (type) {
            case QuickTag:
                m = context.getString(R.string.help_msg_quicktag);
                break;
            case Delete_Share:
                m = context.getString(R.string.help_msg_delete);
                break;
            case AttachTag:
                m = context.getString(R.string.help_msg_tagcapsul);
                break;
            case SelectPhoto:
                m = context.getString(R.string.help_msg_select);
                break;
            case LockPhoto:
                m = context.getString(R.string.help_msg_lock);
                break;
            case DuplicateDelete:
                m = context.getString(R.string.help_msg_clean);
                break;
        }
        return m;
    }

    public static String getDialogTitle(Context context) {
        return context.getString(R.string.help_dialog_title);
    }

    public static String getDialogBody(Context context) {
        return context.getString(R.string.help_dialog_body);
    }

    public static String getRetryButtonText(Context context) {
        return context.getString(R.string.help_dialog_button_retry);
    }

    public static String getConfirmButtonText(Context context) {
        return context.getString(R.string.help_dialog_button_confirm);
    }

}
