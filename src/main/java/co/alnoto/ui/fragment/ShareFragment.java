/*
 * Shows up to nine quick-app share buttons and a "more" button for the resources whose ids arrive
 * in the fragment arguments. Loading starts only when a sticky ItemKey event delivers a database.
 * The resource URIs are collected from that database, and the saved quick-app packages are matched
 * against the share targets for those URIs. If slot 0 is empty, the fragment goes back and hands
 * the URIs to shareImages instead. A tapped button sends the URIs as an image share intent.
 */
package co.alnoto.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import co.alnoto.R;
import co.alnoto.prefs.AppPrefs;
import co.alnoto.database.model.Resource;
import co.alnoto.event.ItemKey;
import co.alnoto.model.LabeledIcon;
import co.alnoto.ui.activity.MainActivity;
import co.alnoto.ui.widget.ShareButton;
import co.alnoto.util.CommonUtils;
import co.alnoto.util.Messages;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ShareFragment extends BaseFragment {

    /**
     * Nine saved package names, one per slot, read once in onCreate.
     */
    private String[] quickAppPackages;
    private ArrayList<Uri> shareUris;

    private int buttonPadding;
    private int spacing;

    /**
     * Event and view from the last load, compared by identity to skip repeat loads.
     */
    private ItemKey shownEvent;
    private View shownView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        buttonPadding =
                getResources().getDimensionPixelOffset(R.dimen.share_button_padding);
        quickAppPackages = loadQuickAppPackages();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share, container, false);
        ((MainActivity) this.getActivity()).updateLockState(true);
        ButterKnife.bind(this, view);
        return view;
    }

    private String[] loadQuickAppPackages() {
        String[] result = new String[9];
        for (int i = 0; i < 9; i++) {
            result[i] = AppPrefs.getInstance().getQuickApp(i);
        }
        return result;
    }

    private void loadShareTargets(View view) {

        shareUris = collectShareUris();

        // If slot 0 holds null or "", no buttons are built and the URIs go to shareImages.
        if (quickAppPackages[0] == null || quickAppPackages[0].equals("")) {
            goBack();
            shareImages(shareUris);
            return;
        }

        LabeledIcon[] resultApps = new LabeledIcon[9];
        ArrayList<LabeledIcon> appModels = findAppsForUris(shareUris);

        // Each slot takes the first target whose tag matches. A non-empty package still unmatched
        // at the last target triggers a toast and leaves its slot null. With no targets at all, no
        // toast appears and every slot stays null.
        for (int i = 0; i < resultApps.length; i++) {

            for (int j = 0; j < appModels.size(); j++) {

                if (quickAppPackages[i].equals(appModels.get(j).getTag())) {
                    resultApps[i] = appModels.get(j);
                    break;
                } else if (!quickAppPackages[i].equals("") && j == appModels.size() - 1) {
                    Messages.showToast(quickAppPackages[i] + " that don't support images are removed");
                }
            }
        }

        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.quick_apps);
        fillShareLayout(layout, resultApps);
    }

    private ArrayList<Uri> collectShareUris() {
        // resource ids to share are passed in the fragment arguments
        ArrayList<String> resList = getArguments().getStringArrayList("shareResources");
        ArrayList<Uri> result = new ArrayList<>();

        for (String id : resList) {
            Resource resource = database.getResources().get(id);
            if (resource != null) {
                result.add(resource.getUri());
            }
        }

        return result;
    }

    private ArrayList<LabeledIcon> findAppsForUris(ArrayList<Uri> uris) {
        return getShareTargets(uris);
    }

    private void fillShareLayout(RelativeLayout layout, LabeledIcon[] shares) {

        int[] screenSize = CommonUtils.getScreenSize(getActivity());
        int screenWidth = screenSize[0];
        int screenHeight = screenSize[1];

        layout.removeAllViews();

        layout.setPadding(0, screenHeight / 6, 0, 0);

        int unit = screenWidth / 10;
        int fourthApp = screenWidth / 5;
        // For a 1000 px wide screen: fourthApp = 200, oneApp = (1000 - 200) / 3 = 266, spacing =
        // 26 and innerApp = 240.
        int oneApp = (screenWidth - fourthApp) / 3;
        spacing = oneApp / 10;
        int innerApp = oneApp - spacing;

        // quick apps are laid out in rows of three
        for (int i = 0; i < shares.length; i++) {
            // i / 3 is the row and i % 3 the column. createShareButton passes verticalMargin as
            // leftMargin and horizontalMargin as topMargin, so with the widths above slot 4 sits
            // at left 266, top 240.
            int horizontalMargin = i / 3 * innerApp;
            int verticalMargin = i % 3 * oneApp;
            ShareButton app = createShareButton(
                    shares[i],
                    oneApp,
                    innerApp,
                    horizontalMargin,
                    verticalMargin);
            layout.addView(app);
        }

        // add "more" button to call chooser
        LabeledIcon moreIcon = new LabeledIcon(
                getResources().getDrawable(R.drawable.swipe_icon_share_more_noborder),
                null, "more");
        // Placed in column 1 of a fourth row, which is left 266, top 720 with the widths above.
        ShareButton moreBtn = createShareButton(
                moreIcon,
                oneApp,
                innerApp,
                innerApp * 3,
                oneApp * 1);
        layout.addView(moreBtn);
    }

    private ShareButton createShareButton(
            LabeledIcon model, int oneApp, int innerApp, int horizontalMargin, int verticalMargin) {
        ShareButton app = new ShareButton(getContext());
        RelativeLayout.LayoutParams params =
                createButtonParams(oneApp, innerApp, verticalMargin, horizontalMargin, buttonPadding);
        app.setLayoutParams(params);
        app.setShare(model);
        app.setOnClickListener(createShareClickListener());
        return app;
    }

    private RelativeLayout.LayoutParams createButtonParams(
            int width, int innerWidth, int leftMargin, int topMargin, int padding) {
        // Padding is subtracted from both sides. The height adds the spacing set just before in
        // fillShareLayout: 240 - 2*10 + 26 = 246.
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(
                        width - padding * 2,
                        innerWidth - padding * 2 + spacing);
        params.leftMargin = leftMargin;
        params.topMargin = topMargin;

        return params;
    }

    private View.OnClickListener createShareClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Slots with no matching app hold a null share, so taps on them do nothing.
                LabeledIcon share = ((ShareButton) view).getShare();
                if (share != null) {
                    shareTo(share);
                }
            }
        };
    }

    private void shareTo(LabeledIcon model) {

        if (shareUris == null || shareUris.size() == 0) {
            return;
        }

        Intent shareIntent = new Intent();

        // One URI is sent with ACTION_SEND as a single EXTRA_STREAM. Two or more URIs are sent as
        // a list with ACTION_SEND_MULTIPLE.
        if (shareUris.size() == 1) {
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, shareUris.get(0));
        } else {
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareUris);
        }

        // only accept image
        shareIntent.setType("image/*");
        // The more button sets no package, so the chooser offers every app that accepts images.
        if (!model.getTag().equals("more")) {
            shareIntent.setPackage(model.getTag());
        }

        startActivity(Intent.createChooser(shareIntent, "Share images to.."));
    }

    @OnClick(R.id.close)
    public void onClose() {
        goBack();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sticky registration delivers the last posted ItemKey immediately, even if it was posted
        // before this fragment started.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStop() {
        // After unregistering, every later onStart receives the sticky event again, and
        // onEventMainThread filters the repeats.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public void onEventMainThread(ItemKey event) {
        // Skips a repeat delivery of the same event to the same view. A new event or a recreated
        // view triggers a reload.
        if (event == shownEvent && getView() == shownView) {
            return;
        }
        // A null database skips loading and leaves shownEvent and shownView unchanged.
        database = event.getDatabase();
        if (database != null) {
            loadShareTargets(getView());
            shownEvent = event;
            shownView = getView();
        }
    }


    @Override
    public boolean onBackPressed() {
        goBack();
        return true;
    }
}
