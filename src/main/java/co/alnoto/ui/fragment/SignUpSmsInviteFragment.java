/*
 * Shows a sign-up step with an intro pager and five page dots, a cover that hides or reveals a
 * bottom panel, and a list of call-log contacts for SMS invites. onCreateView binds the views and
 * wires the pager, the list and the search filter. It then calls loadFriendList: this reads the
 * top contacts and sends them to UserManager.friendsList, and the reply decides which contacts
 * fill the adapter. onStartAlnoto completes sign-up at once when nothing is selected; otherwise it
 * asks in a dialog, calls friendsAdd and then sends the SMS. completeSignUp sends a status update
 * and on success moves to SplashActivity and finishes the host activity.
 */
package co.alnoto.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.alnoto.App;
import co.alnoto.R;
import co.alnoto.api.model.BaseResponse;
import co.alnoto.config.local.AppConfigLoader;
import co.alnoto.manager.UserManager;
import co.alnoto.prefs.LoginPrefs;
import co.alnoto.ui.activity.SplashActivity;
import co.alnoto.ui.adapter.IntroPagerAdapter;
import co.alnoto.ui.adapter.InviteSmsFriendAdapter;
import co.alnoto.ui.adapter.DividerDecoration;
import co.alnoto.util.CallLogHelper;
import co.alnoto.util.Dialogs;
import co.alnoto.util.Logger;

import com.facebook.AccessToken;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Passed to the adapter as its selection listener, so onSelectionChanged runs whenever picks
 * change.
 */
public class SignUpSmsInviteFragment extends Fragment implements InviteSmsFriendAdapter.OnSelectionChangedListener{
    @Bind(R.id.f_sign_up_sms_invite_send) FrameLayout fSignUpInviteNext;
    @Bind(R.id.f_sign_up_sms_invite_send_bottom) FrameLayout fSignUpInviteNextBottom;
    @Bind(R.id.f_sign_up_sms_invite_bottom) RelativeLayout aSignUpInviteBottomLayout;
    @Bind(R.id.f_sign_up_sms_invite_header_back) ImageView fSignUpInviteHeaderBack;
    @Bind(R.id.f_sign_up_sms_invite_header_text) TextView fSignUpInviteHeaderText;
    @Bind(R.id.f_sign_up_sms_invite_header_layout)
    RelativeLayout aSignUpInviteHeaderLayout;
    @Bind(R.id.a_sign_up_sms_invite_search) EditText aSignUpInviteSearch;
    @Bind(R.id.a_sign_up_sms_invite_listview) RecyclerView aSignUpInviteListview;

    @Bind(R.id.f_sign_up_sms_invite_cover) RelativeLayout fSignUpInviteCover;
    @Bind(R.id.f_sign_up_sms_invite_send_bottom_txt)
    TextView fSignUpInviteSendBottomTxt;
    @Bind(R.id.f_sign_up_sms_invite_send_dummy) FrameLayout fSignUpInviteDummy;

    @Bind(R.id.invite_cover_btn0) Button bt0;
    @Bind(R.id.invite_cover_btn1) Button bt1;
    @Bind(R.id.invite_cover_btn2) Button bt2;
    @Bind(R.id.invite_cover_btn3) Button bt3;
    @Bind(R.id.invite_cover_btn4) Button bt4;
    /**
     * Filled in page order by initCircleButtons, so list index i matches pager position i.
     */
    private ArrayList<Button> circleButtons;
    /**
     * Set once the last page is selected and never cleared while this fragment instance lives.
     */
    private boolean lastPageReached = false;

    private InviteSmsFriendAdapter inviteAdapter;
    private com.facebook.CallbackManager callbackManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_up_sms_invite, container, false);
        ButterKnife.bind(this, view);

        ViewPager vp = (ViewPager) view.findViewById(R.id.pagerView);
        vp.setAdapter(new IntroPagerAdapter(getFragmentManager()));

        // set listener to listen for page selection
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Reads circleButtons, so initCircleButtons must have run before the first page
                // selection; it does so at the end of onCreateView.
                updatePageIndicator(position);
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}
            @Override
            public void onPageScrollStateChanged(int arg0) {}
        });

        // ButterKnife.bind made this view clickable when it attached the listener; this disables
        // it again until updatePageIndicator sees the last page.
        fSignUpInviteNext.setClickable(false);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        aSignUpInviteListview.setLayoutManager(mLayoutManager);
        // Passing this fragment makes it the adapter's selection listener.
        inviteAdapter = new InviteSmsFriendAdapter(getActivity(),this);

        aSignUpInviteListview.setItemAnimator(null);
        DividerDecoration dividerItemDecoration = new DividerDecoration(getContext(), R.drawable.divider);
        aSignUpInviteListview.addItemDecoration(dividerItemDecoration);
        aSignUpInviteListview.setAdapter(inviteAdapter);

        aSignUpInviteSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-filters on every keystroke using the field's full current text.
                String filterName = aSignUpInviteSearch.getText().toString();
                inviteAdapter.filter(filterName);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Sets the bottom label from the adapter's selection before any contacts are loaded.
        onSelectionChanged();
        // try export contacts and filter registered members
        loadFriendList();
        initCircleButtons();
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
    }

    /**
     * Any exception from reading the call log or starting the request is caught and ignored, which
     * leaves the list empty and the screen in place.
     */
    private void loadFriendList() {
        Logger.logDebug("getFriendList - " + AccessToken.getCurrentAccessToken());

        try {
            CallLogHelper logHelper = new CallLogHelper(getContext());
            ArrayList<CallLogHelper.CallEntry> contacts = logHelper.getTopContacts();
            // An empty call log completes sign-up at once, without passing the list on to the
            // filter below.
            if(contacts.size() == 0) {
                completeSignUp();
                return;
            }
            filterRegisteredFriends(contacts);
        }
        catch (Exception e) {
        }
    }

    private void filterRegisteredFriends(final ArrayList<CallLogHelper.CallEntry> contacts) {
        UserManager um = new UserManager();
        // The stored login token is sent as the key for the friends request.
        String centerKey = LoginPrefs.getInstance().getToken();

        try {
            um.friendsList(getContext(), centerKey, contacts, new rx.functions.Action1<BaseResponse>() {
                @Override
                public void call(BaseResponse response) {
                    handleFriendsResponse(response);
                }

                public void handleFriendsResponse(BaseResponse response) {
                    // The reply can arrive after the fragment has left its activity; it is dropped
                    // then, so getContext and the adapter are not used.
                    if (getActivity() == null) {
                        return;
                    }
                    if (response.success) {
                        ArrayList<CallLogHelper.CallEntry> registered = new ArrayList<CallLogHelper.CallEntry>();
                        // After starting completeSignUp, control still falls through and sets an
                        // empty list on the adapter while the status request is out.
                        if(response.result.data == null) {
                            completeSignUp();
                        } else {
                            // Each returned id is compared with every contact number by exact
                            // string equality, so results follow the server's order: ids
                            // "111","222" against contacts 222,111,333 give 111 then 222, and a
                            // number listed twice is added twice.
                            JsonArray arr = response.result.data.getAsJsonArray();
                            for(int i = 0; i < arr.size(); i++) {
                                String userId = arr.get(i).getAsString();
                                for(int j = 0; j < contacts.size(); j++) {
                                    if(contacts.get(j).getNumber().equals(userId)) {
                                        registered.add(contacts.get(j));
                                    }
                                }
                            }
                        }
                        // The data is set first, then the default selection, then one full redraw.
                        inviteAdapter.setContacts(registered);
                        inviteAdapter.selectDefault();
                        inviteAdapter.notifyDataSetChanged();
                    }
                    else {
                        // String.valueOf shows a null message as "null" instead of throwing.
                        Toast.makeText(getContext(), String.valueOf(response.error.message), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The server is told about the invites first; the SMS goes out and sign-up completes only if
     * that call succeeds.
     */
    private void sendInviteSms(final List<String> phoneNumbers) {
        UserManager um = new UserManager();
        String centerKey = LoginPrefs.getInstance().getToken();

        try {
            um.friendsAdd(getContext(), centerKey, phoneNumbers, new rx.functions.Action1<BaseResponse>() {
                @Override
                public void call(BaseResponse response) {
                    handleAddResponse(response);
                }

                public void handleAddResponse(BaseResponse response) {
                    if (getActivity() == null) {
                        return;
                    }
                    if (response.success) {

                        String alnotoName = LoginPrefs.getInstance().getUserName();
                        String playStoreUrl = AppConfigLoader.getInstance().getConfig().appLinkUrl;
                        // The invite text is the sms_invite_msg format filled with the user's name
                        // and the configured app link.
                        String message = App.getInstance().getString(R.string.sms_invite_msg, alnotoName, playStoreUrl);
                        CallLogHelper.sendSms(phoneNumbers, message);

                        completeSignUp();
                    }
                    else {
                        Toast.makeText(getContext(), String.valueOf(response.error.message), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.f_sign_up_sms_invite_header_back)
    public void onBack() {
        setCoverVisible(true);
        aSignUpInviteBottomLayout.setVisibility(View.GONE);

    }

    @OnClick(R.id.f_sign_up_sms_invite_send)
    public void onNext() {
        setCoverVisible(false);
        aSignUpInviteBottomLayout.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.f_sign_up_sms_invite_send_dummy)
    public void onDummyBtn() {
        Toast.makeText(getContext(), R.string.intro_toast_msg, Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.f_sign_up_sms_invite_send_bottom)
    public void onStartAlnoto() {
        // With no contact selected, the flow skips the dialog and finishes sign-up directly.
        if(inviteAdapter.getSelectedMap().size() == 0) {
            completeSignUp();
        } else {
            String message = getResources().getString(R.string.sms_invite_popup_msg);
            Dialogs.showSmsDialog(getContext(), message, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection map's values are passed on as phone numbers, in HashMap
                    // iteration order.
                    HashMap<String, String> selected = inviteAdapter.getSelectedMap();
                    ArrayList<String> names = new ArrayList<String>(selected.keySet());
                    ArrayList<String> values = new ArrayList<String>(selected.values());

                    sendInviteSms(values);
                }
            });
        }
    }

    /**
     * Both branches leave the cover VISIBLE: hiding fades it to alpha 0 and slides it down by its
     * own height, and showing animates back to alpha 1 and offset 0.
     */
    private void setCoverVisible(boolean b) {
        if(b) {
            fSignUpInviteCover.setVisibility(View.VISIBLE);
            fSignUpInviteCover.animate().alpha(1.0f).translationY(0f).start();
        } else {
            fSignUpInviteCover.setVisibility(View.VISIBLE);
            fSignUpInviteCover.animate().alpha(0.0f).translationY(fSignUpInviteCover.getHeight()).start();
        }
    }

    @Override
    public void onSelectionChanged() {

        Logger.logInfo("SignUpSmsInviteFragment, onChange()");
        // The label reads welcome_start when nothing is picked and sms_invite_list_title
        // otherwise.
        if(inviteAdapter.getSelectedMap().size() == 0) {
            fSignUpInviteSendBottomTxt.setText(getResources().getString(R.string.welcome_start));
        } else {
            fSignUpInviteSendBottomTxt.setText(getResources().getString(R.string.sms_invite_list_title));
        }
    }
    /**
     * Sends a status update with the value "D". On success it launches SplashActivity and finishes
     * the host activity, and a failure shows the server message as a toast.
     */
    private void completeSignUp() {

        UserManager um = new UserManager();
        String centerKey = LoginPrefs.getInstance().getToken();
        try {
            um.updateStatus(getContext(), centerKey, "D", new rx.functions.Action1<BaseResponse>() {
                @Override
                public void call(BaseResponse response) {
                    handleStatusResponse(response);
                }

                public void handleStatusResponse(BaseResponse response) {
                    // This is the same guard as the other callbacks: a reply that arrives after
                    // the fragment has left its activity is ignored.
                    if (getActivity() == null) {
                        return;
                    }
                    if (response.success) {
                        SplashActivity.launch(getActivity());
                        getActivity().finish();
                    }
                    else {
                        Toast.makeText(getContext(), String.valueOf(response.error.message), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.logDebug("onActivityResult - SignUpInviteFragment");
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void initCircleButtons() {
        circleButtons = new ArrayList<>();
        circleButtons.add(bt0);
        circleButtons.add(bt1);
        circleButtons.add(bt2);
        circleButtons.add(bt3);
        circleButtons.add(bt4);
    }

    private void updatePageIndicator(int index) {

        // The dot at the selected index gets the selected drawable and every other dot gets the
        // deselected one, all at the same size.
        for (int i = 0; i < circleButtons.size(); i++) {
            if (i == index) {
                styleCircleButton(circleButtons.get(i), 4, 15, R.drawable.circle_type_selected);
            } else {
                styleCircleButton(circleButtons.get(i), 4, 15, R.drawable.circle_type_deselected);
            }
        }

        // once the last page has been shown, the next button stays enabled
        if (index == circleButtons.size()-1) {
            // With five dots the last index is 4: after page 4 has been selected, going back to
            // page 2 keeps the next button enabled and the dummy hidden.
            lastPageReached = true;
        }
        if (lastPageReached) {
            fSignUpInviteDummy.setVisibility(View.GONE);
            fSignUpInviteNext.setClickable(true);
            fSignUpInviteNext.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.com_facebook_button_background_color));
        } else {
            fSignUpInviteDummy.setVisibility(View.VISIBLE);
            fSignUpInviteNext.setClickable(false);
            fSignUpInviteNext.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.intor_page_bottom_btn));
        }
    }

    /**
     * The px and py values are passed straight to setWidth and setHeight, which take pixels.
     */
    private void styleCircleButton(Button button, int px, int py, int resId) {
        button.setWidth(px);
        button.setHeight(py);
        button.setBackgroundResource(resId);
    }

}
