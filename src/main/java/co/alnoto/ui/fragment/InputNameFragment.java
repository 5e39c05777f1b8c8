/*
 * Collects a user name and, through a chain of two server calls, moves the user on to the SMS
 * invite screen. On open it focuses the name field and forces the soft keyboard up. Submitting a
 * non-empty name saves it to LoginPrefs, then createUser runs a guest login whose success stores
 * the token and uid. Only after that does sendSmsInvite read the token back to send a status
 * update, and its success swaps in SignUpSmsInviteFragment through SignActivity. Each server error
 * or JSONException is shown as a short toast and leaves the user on this screen.
 */
package co.alnoto.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.alnoto.R;
import co.alnoto.api.model.BaseResponse;
import co.alnoto.api.model.GuestResponse;
import co.alnoto.prefs.LoginPrefs;
import co.alnoto.manager.UserManager;
import co.alnoto.ui.activity.SignActivity;

import org.json.JSONException;

import rx.functions.Action1;

public class InputNameFragment extends BaseFragment {

    @Bind(R.id.input_user_name_header_back)
    ImageView back_btn;

    @Bind(R.id.input_user_name_text)
    EditText input_name_text;

    @Bind(R.id.input_user_name_send_btn)
    FrameLayout ok_btn;

    @Bind(R.id.input_user_name_layout)
    LinearLayout layout;

    public InputNameFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_input_name, container, false);
        // Binding has to come first, because the lines below use input_name_text, which is null
        // until bound.
        ButterKnife.bind(this, view);

        input_name_text.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks for the keyboard to stay up until it is hidden explicitly; background
        // taps, back and submit each hide it through hideKeyboard.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);

        return view;
    }

    @OnClick(R.id.input_user_name_layout)
    public void onClickBackground() {
        hideKeyboard(getContext(), input_name_text);
    }

    @OnClick(R.id.input_user_name_header_back)
    public void onClickBack() {
        hideKeyboard(getContext(), input_name_text);
        // The keyboard is hidden before the pop, while input_name_text is still attached to its
        // window.
        getFragmentManager().popBackStack();
    }

    @OnClick(R.id.input_user_name_send_btn)
    public void onClickInputName() {
        // Only the exact empty string is rejected, so a name made of spaces passes and is saved.
        // The toast reuses the screen's title string as the prompt.
        if(input_name_text.getText().toString().equals("")) {
            Toast.makeText(getContext(), getString(R.string.input_user_name_title), Toast.LENGTH_SHORT).show();
        }
        else {
            // User name 전해주기
            LoginPrefs.getInstance().setUserName(input_name_text.getText().toString());
            // The name is already saved when the login starts, and nothing here clears it if the
            // login fails.
            createUser();
            hideKeyboard(getContext(), input_name_text);
        }
    }

    private void createUser() {
        // Each call makes a new UserManager and keeps nothing between attempts, so pressing submit
        // again starts a fresh login.
        final UserManager userManager = new UserManager();

        try {
            userManager.guestLogin(getContext(), new Action1() {
                @Override
                public void call(Object response) {
                    // The raw Action1 hands over an Object; the cast assumes guestLogin delivers a
                    // GuestResponse and throws ClassCastException otherwise.
                    onGuestResponse((GuestResponse)response);
                }
                public void onGuestResponse(GuestResponse response) {
                    if (response.success) {
                        // The token must be stored before sendSmsInvite runs, because that method
                        // reads it back from LoginPrefs instead of taking it as an argument.
                        LoginPrefs.getInstance().setToken(response.getUidToken().token);
                        LoginPrefs.getInstance().setUid(response.getUidToken().uid);
                        sendSmsInvite();
                    } else {
                        // String.valueOf turns a null message into the text "null" rather than
                        // throwing.
                        Toast.makeText(getContext(), String.valueOf(response.error.message), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }catch (JSONException e) {
            // A JSON error is printed and shown as a short message. The user stays on this screen.
            e.printStackTrace();
            Toast.makeText(getContext(), String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
        }
    }
    private void sendSmsInvite() {
        final UserManager userManager = new UserManager();

        // Reads the token saved on the guest-login success path; from any other caller it sends
        // whatever token LoginPrefs currently holds.
        String token = LoginPrefs.getInstance().getToken();

        try {
            userManager.updateStatus(getContext(), token, "I", new Action1() {
                @Override
                public void call(Object response) {
                    // The same raw-type cast as in createUser applies here, this time to
                    // BaseResponse.
                    onBaseResponse((BaseResponse)response);
                }
                public void onBaseResponse(BaseResponse response) {
                    if (response.success) {
                        // The host must be a SignActivity or the cast throws; false is passed
                        // straight through to its showFragment.
                        SignUpSmsInviteFragment fragment = new SignUpSmsInviteFragment();
                        ((SignActivity)getActivity()).showFragment(fragment, false);
                    } else {
                        Toast.makeText(getContext(), String.valueOf(response.error.message), Toast.LENGTH_SHORT).show();
                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Static, so it needs no fragment state: it hides the keyboard for the window that holds
     * editText, using that view's window token and flags 0.
     */
    public static void hideKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
