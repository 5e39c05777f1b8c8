/*
 * Shows the user's Facebook friends in a searchable, selectable list, then opens a Facebook share
 * dialog that tags the selected friends. onCreateView builds the adapter and list, and then starts
 * an asynchronous Graph request whose callback fills the adapter. The adapter reports selection
 * changes back through onSelectionChanged, which shows or hides the header's done button. A tap on
 * done creates a fresh callbackManager and opens the dialog; onActivityResult feeds the dialog's
 * result into that manager. A successful share sends the invite count to the server, stores it
 * locally, and restarts the app at the splash screen.
 */
package co.alnoto.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.alnoto.R;
import co.alnoto.api.model.BaseResponse;
import co.alnoto.config.local.AppConfigLoader;
import co.alnoto.data.FacebookGraphData;
import co.alnoto.manager.UserManager;
import co.alnoto.prefs.AppPrefs;
import co.alnoto.ui.adapter.DividerDecoration;
import co.alnoto.ui.adapter.InviteFacebookFriendAdapter;
import co.alnoto.ui.activity.SplashActivity;
import co.alnoto.util.Logger;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;

import rx.Observer;

/**
 * The fragment passes itself to the adapter as its selection listener, so selection changes from
 * the list reach onSelectionChanged.
 */
public class SignUpInviteFragment extends Fragment implements InviteFacebookFriendAdapter.OnSelectionChangedListener {

    @Bind(R.id.a_sign_up_invite_header_layout)
    RelativeLayout aSignUpInviteHeaderLayout;
    @Bind(R.id.a_sign_up_invite_search)
    EditText aSignUpInviteSearch;
    @Bind(R.id.a_sign_up_invite_listview)
    RecyclerView aSignUpInviteListview;

    /**
     * This is null until onCreateView runs, which is why onSelectionChanged checks it first.
     */
    private InviteFacebookFriendAdapter adapter;
    /**
     * This is null until the first share dialog opens, and each later dialog replaces it with a
     * new manager.
     */
    private CallbackManager callbackManager;

    @Bind(R.id.f_sign_up_invite_cover)
    RelativeLayout fSignUpInviteCover;
    @Bind(R.id.f_sign_up_invite_header_back)
    ImageView fSignUpInviteHeaderBack;
    @Bind(R.id.f_sign_up_invite_header_text)
    TextView fSignUpInviteHeaderText;
    @Bind(R.id.f_sign_up_invite_header_done)
    TextView fSignUpInviteHeaderDone;
    @Bind(R.id.f_sign_up_invite_send)
    FrameLayout fSignUpInviteNext;

    public  SignUpInviteFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_up_invite, container, false);

        // Binding must come first, because every line below reads the bound fields.
        ButterKnife.bind(this, view);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        aSignUpInviteListview.setLayoutManager(llm);
        adapter = new InviteFacebookFriendAdapter(getActivity(), this);
        aSignUpInviteListview.setItemAnimator(null);
        aSignUpInviteListview.addItemDecoration(new DividerDecoration(getContext(), R.drawable.divider));
        aSignUpInviteListview.setAdapter(adapter);

        aSignUpInviteSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The whole current query is read from the field on each change, not just the
                // edited part. Clearing the field therefore filters with an empty string.
                String text = aSignUpInviteSearch.getText().toString();
                adapter.filter(text);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // This runs after the adapter is assigned, so the null check in onSelectionChanged passes
        // and the done button starts out matching the adapter's current selection.
        onSelectionChanged();
        // The request runs asynchronously, so the list stays empty until the callback calls
        // setFriends.
        loadFriendList();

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

    private void loadFriendList() {
        Logger.logDebug("getFriendList - " + AccessToken.getCurrentAccessToken());
        // The request asks for the current user's taggable friends with whatever access token is
        // current when it runs.
        GraphRequest request = GraphRequest.newGraphPathRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/taggable_friends",
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        // An error is only logged; the list and the rest of the screen are left as
                        // they are.
                        if (response.getError() != null) {
                            if (!response.getError().getErrorMessage().isEmpty()) {
                                Logger.logDebug("omCompleted - " + response.getError().getErrorMessage());
                            }
                        }
                        if (response.getJSONObject() != null) {
                            Logger.logDebug("omCompleted - " + response.getJSONObject().toString());

                            try {
                                // The whole list is built before setFriends is called. If any
                                // element fails to parse, the adapter is not given a partial list.
                                ArrayList<FacebookGraphData> friends = new ArrayList<>();
                                JSONArray jsonArray = response.getJSONObject().getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    friends.add(new FacebookGraphData(jsonArray.getJSONObject(i)));
                                }
                                adapter.setFriends(friends);

                            } catch (Exception e) {

                            }
                        }

                    }
                });
        Bundle parameters = new Bundle();
        // The limit parameter asks for up to 1000 friends in one response.
        parameters.putString("limit", "1000");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * The cover is shown by fading it to full opacity and sliding it back to its resting position.
     */
    @OnClick(R.id.f_sign_up_invite_header_back)
    public void onBack() {
        animateCover(true);
    }

    /**
     * The cover is hidden by fading it out while sliding it down by its own height.
     */
    @OnClick(R.id.f_sign_up_invite_send)
    public void onNext() {
        Logger.logDebug("onClick invite");

        animateCover(false);
    }

    /**
     * Both branches set the view to VISIBLE and then animate alpha and translationY from their
     * current values. For example, on a cover 600 px tall, hiding ends at alpha 0 with
     * translationY 600, and showing returns to alpha 1 with translationY 0.
     */
    private void animateCover(final boolean show) {
            if (show) {
                fSignUpInviteCover.setVisibility(View.VISIBLE);
                fSignUpInviteCover.animate().alpha(1.0f).translationY(0).start();
            } else {
                fSignUpInviteCover.setVisibility(View.VISIBLE);
                fSignUpInviteCover.animate().alpha(0.0f).translationY(fSignUpInviteCover.getHeight()).start();
            }
    }

    @Override
    public void onSelectionChanged() {

        if (adapter != null) {

            // The click listener captures the set that is returned at this moment. The listener is
            // replaced on every qualifying change, so a tap uses the set from the latest change.
            final HashSet<String> selected = adapter.getSelectedIds();

            // the done button is offered only once at least three friends are selected
            if (selected.size() >= 3) {
                fSignUpInviteHeaderDone.setVisibility(View.VISIBLE);
                fSignUpInviteHeaderDone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showShareDialog(selected);
                    }
                });

            } else {
                // GONE also removes the button from the header's layout. Its old click listener
                // stays attached, but a hidden view cannot be tapped.
                fSignUpInviteHeaderDone.setVisibility(View.GONE);
            }
        }
    }

    private void showShareDialog(final HashSet<String> ids) {

        // The manager is created before the callback is registered. onActivityResult can forward
        // the dialog's result only to the most recent manager.
        callbackManager = CallbackManager.Factory.create();

        // The set is copied to a list, which setPeopleIds needs. Its size is the invite count, so
        // five selected friends report five.
        final List<String> idList = new ArrayList<>(ids);
        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager,  new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Logger.logDebug("showShareDialog - onSuccess");
                // The raw Observer gets untyped items, so onNext casts each one to BaseResponse.
                new UserManager().setInviteCount(idList.size(), new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.logDebug("setInviteCount - onError " + e.getMessage());
                        // The server reply can arrive after the fragment is detached. getContext
                        // is then null, and the toast is skipped.
                        if (getContext() != null) {
                            Toast.makeText(getContext(), String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNext(Object response) {
                        handleResponse((BaseResponse) response);
                    }

                    // On success, the count is stored, the splash screen is launched and this
                    // activity is finished. Otherwise a toast shows the error's message.
                    public void handleResponse(BaseResponse response) {
                        if (response.success) {
                            // The stored count is the same number that was sent to the server,
                            // taken from the same list.
                            AppPrefs.getInstance().setInitInviteCount(idList.size());
                            if (getActivity() != null) {
                                SplashActivity.launch(getActivity());
                                getActivity().finish();
                            }
                        } else if (getContext() != null) {
                            Toast.makeText(getContext(), String.valueOf(response.error.errorMsg), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }

            @Override
            public void onCancel() {
                Logger.logDebug("showShareDialog - onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                Logger.logDebug("showShareDialog - onError");
            }
        });

        // If the dialog cannot show link content, nothing is shown and no share callback fires.
        if (ShareDialog.canShow(ShareLinkContent.class)) {

            // The shared link comes from the app config's appLinkUrl, and the selected ids are
            // tagged as people on the post.
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(AppConfigLoader.getInstance().getConfig().appLinkUrl))
                    .setPeopleIds(idList)
                    .build();

            shareDialog.show(content);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The null check covers results that arrive before any share dialog has created a manager.
        super.onActivityResult(requestCode, resultCode, data);
        Logger.logDebug("onActivityResult - SignUpInviteFragment");
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

}
